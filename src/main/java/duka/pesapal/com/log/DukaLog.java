/*
 * Writes error-level messages to the Android log under one fixed tag.
 */
package duka.pesapal.com.log;

import android.util.Log;

public class DukaLog {

    public static void logError(String msg){
        Log.e("dukaManager", msg+"");
    }
}
