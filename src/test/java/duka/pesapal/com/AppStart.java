package duka.pesapal.com;

import android.app.Activity;

import duka.pesapal.com.activities.SplashActivity;
import merchantapi.MerchantApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (`mvn -q test -Dtest=AppStart`), not a test: starts the merchant API
 * stand-in, launches the manifest's launcher activity, lets the app route on by its own code, prints
 * the texts of the screen it comes to and saves a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        MerchantApiServer api = new MerchantApiServer();
        System.setProperty("duka.api.url", api.start());
        Activity screen = Screens.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Screens.texts(screen)) System.out.println("  " + text);
        Screens.savePng(screen, "target/start.png");
        System.out.println("Picture: target/start.png");
        api.stop();
    }
}
