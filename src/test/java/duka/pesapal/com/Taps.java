package duka.pesapal.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: taps on popup menus, dialogs and the dashboard's tabs. */
public final class Taps {
    private Taps() {
    }

    /** Taps the item with the given title in the popup menu on show. */
    public static void pick(String title) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) list.performItemClick(null, i, i);
        }
        Screens.idle(1);
    }

    /** Taps the positive button of the dialog on show. */
    public static void confirm() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(1);
    }

    /** Selects a tab of the dashboard's bottom navigation. */
    public static void tab(Activity dashboard, int id) {
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_nav)).setSelectedItemId(id);
        Screens.idle(1);
    }

    /** From the dashboard's account tab, taps an item and opens the screen it starts. */
    public static Activity fromAccount(Activity dashboard, int item) {
        tab(dashboard, R.id.account);
        dashboard.findViewById(item).performClick();
        return Screens.open(Screens.nextStarted());
    }
}
