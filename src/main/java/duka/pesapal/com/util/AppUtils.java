package duka.pesapal.com.util;

import android.content.Context;

/**
 * Hooks run after local data changes.
 */
public class AppUtils {

    /**
     * Called once stock rows have changed; starts a sync so the change reaches the server.
     */
    public static void onStockChanged(Context context) {
        ReceiptUtils.startSync(context);
    }
}
