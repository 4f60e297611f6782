/*
 * Walks the first-run path from the splash screen to login in Kiswahili. The splash activity is
 * built, and pending work is run so the language screen appears. Swahili is picked and Next
 * pressed, which must start RegistrationActivity and store "sw" under "en". Registration must then
 * show a Kiswahili tagline. Its login button leads through the settings screen to LoginActivity,
 * which must show "Ingia".
 */
package duka.pesapal.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import duka.pesapal.com.R;
import duka.pesapal.com.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** First run: the splash shows the language screen; the choice is kept, and registration and the login screen show Kiswahili. */
    @Test
    public void firstRunGoesThroughLanguageToRegistration() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The language view is checked only after idling, so the splash's queued work must have
        // run by then.
        Screens.idle(3);
        assertNotNull(splash.findViewById(R.id.language));
        splash.findViewById(R.id.sw).performClick();
        splash.findViewById(R.id.next).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        // The preferences file is opened directly by its name to confirm the choice was written
        // before registration opened.
        assertEquals("sw", splash.getSharedPreferences("dpcpkP", Context.MODE_PRIVATE).getString("en", ""));
        Activity registration = Screens.open(next);
        assertNotNull(registration.findViewById(R.id.content_frame));
        // The collected texts are passed as the failure message, so a mismatch shows everything
        // the screen held.
        assertTrue(Screens.texts(registration).toString(), Screens.texts(registration).contains("Uza bidhaa na huduma, na upokee malipo ya aina yoyote."));
        registration.findViewById(R.id.login).performClick();
        // The login button opens the settings screen first, and its Next button then leads to
        // LoginActivity.
        Activity settings = Screens.open(Screens.nextStarted());
        settings.findViewById(R.id.next).performClick();
        Activity login = Screens.open(Screens.nextStarted());
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(Screens.texts(login).toString(), Screens.texts(login).contains("Ingia"));
    }
}
