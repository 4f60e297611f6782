/*
 * Turns every broadcast it receives into a start of SynchronizeIntentService, whatever the action
 * or extras.
 */
package duka.pesapal.com.util.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class SyncReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serv = new Intent(context, SynchronizeIntentService.class);
        // An SDK_INT above N_MR1 means Android 8.0 (API 26) or later, where a service started from
        // the background must go through startForegroundService.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
            context.startForegroundService(serv);
        } else {
            context.startService(serv);
        }
    }
}
