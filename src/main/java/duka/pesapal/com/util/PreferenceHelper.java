/*
 * Opens one app-private SharedPreferences store under a fixed name, so every caller reads and
 * writes the same store.
 */
package duka.pesapal.com.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper
{
    public static SharedPreferences getPreferences(Context context)
    {
        String preferenceId = "dpcpkP";
        return context.getSharedPreferences(preferenceId, context.MODE_PRIVATE);
    }
}
