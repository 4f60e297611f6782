/*
 * Holds the shared preferences and the "pust" value read from them for the dashboard host; both
 * getters return null until loadPushStatus has been called with a context.
 */
package duka.pesapal.com.activities.DashBoard;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import duka.pesapal.com.util.PreferenceHelper;

public class DashBoardViewModel extends ViewModel {

    private SharedPreferences prefs;
    private String pushStatus;

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public String getPushStatus() {
        return pushStatus;
    }

    public void loadPushStatus(Context context){
        prefs = PreferenceHelper.getPreferences(context);
        pushStatus = prefs.getString("pust", "");
    }

}
