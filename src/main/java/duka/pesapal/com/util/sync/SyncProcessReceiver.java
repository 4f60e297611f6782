/*
 * Listens for broadcasts carrying the sync action and writes their "msg" extra to the error log
 * with a receiver prefix; broadcasts with any other action are ignored.
 */
package duka.pesapal.com.util.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import duka.pesapal.com.log.DukaLog;

public class SyncProcessReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("duka.pesapal.com.sync.action")) {
            final String message = intent.getStringExtra("msg");

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            DukaLog.logError("SyncProcessReceiver >> "+message);

        }
    }
}
