package duka.pesapal.com;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that tells its host when its drop-down opens and closes, so the host can hide the
 * search icon while the list is showing and bring it back afterwards.
 */
public class CustomSpinner extends AppCompatSpinner {

    public interface SpinnerCallback {
        // false when the drop-down opens, true when it closes.
        void setSearchIconVisible(boolean visible);
    }

    private SpinnerCallback callback;
    private boolean opened;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpInterface(SpinnerCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        opened = true;
        if (callback != null) {
            callback.setSearchIconVisible(false);
        }
        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The drop-down takes the window focus while it shows; getting it back means it closed.
        if (opened && hasWindowFocus) {
            opened = false;
            if (callback != null) {
                callback.setSearchIconVisible(true);
            }
        }
    }
}
