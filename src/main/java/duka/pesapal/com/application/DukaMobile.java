/*
 * Holds the running Application in a static field so other code can reach the application context
 * and store or read int values in one private preferences file. Every static helper goes through
 * that field, so onCreate must have run before any of them is called.
 */
package duka.pesapal.com.application;

import android.content.Context;
import android.content.SharedPreferences;

import android.app.Application;

public class DukaMobile extends Application {

    private static DukaMobile instance;

    // Get Application Context
    public static Context getAppContext(){
        return instance.getApplicationContext();
    }

    // Save Int preference
    public static void putPrefInt(String key, int value){
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences("dpcpkP", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getPrefInt call right after already sees the new value.
        editor.apply();
    }

    // Get Int preference
    public static int getPrefInt(String key, int defaultValue){
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences("dpcpkP", MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
