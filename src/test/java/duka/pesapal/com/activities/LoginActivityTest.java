package duka.pesapal.com.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import duka.pesapal.com.Accounts;
import duka.pesapal.com.activities.DashBoard.DashBoardHost;
import merchantapi.MerchantApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private MerchantApiServer api;

    @Before
    public void startApi() throws Exception {
        api = Accounts.startApi();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** A merchant logs in with phone and password and reaches the dashboard. */
    @Test
    public void merchantLogsIn() throws Exception {
        Activity dashboard = Accounts.loginMerchant();
        assertEquals(DashBoardHost.class, dashboard.getClass());
    }
}
