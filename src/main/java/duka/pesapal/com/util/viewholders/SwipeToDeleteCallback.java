/*
 * Lets RecyclerView rows be swiped but not dragged, and reports each swipe with its adapter
 * position to a SwipeListener. While a row moves, a separate deleting layout is drawn behind it at
 * the row's exact bounds. The row fades as it travels.
 */
package duka.pesapal.com.util.viewholders;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import duka.pesapal.com.R;

public class SwipeToDeleteCallback extends ItemTouchHelper.Callback {

    private SwipeListener listener;

    public SwipeToDeleteCallback(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false refuses every move, matching the zero drag flags.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can return RecyclerView.NO_POSITION if the item has already left the
        // adapter.
        listener.onItemSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // no drag flags, swipe flag 8 only
        return makeMovementFlags(0, 8);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // draw the deleting layout on the canvas
        View itemView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_cart_deleting, null);
        View row = viewHolder.itemView;
        // Measured with EXACTLY specs so the background takes the row's width and height.
        itemView.measure(View.MeasureSpec.makeMeasureSpec(row.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(row.getHeight(), View.MeasureSpec.EXACTLY));
        itemView.layout(row.getLeft(), row.getTop(), row.getRight(), row.getBottom());
        c.save();
        // draw paints from the canvas origin, so the canvas is shifted to the row's corner and
        // restored before the row itself is drawn.
        c.translate(row.getLeft(), row.getTop());
        itemView.draw(c);
        c.restore();

        // fade the item out while it is being swiped
        if (actionState == 1) {
            // 1 equals ItemTouchHelper.ACTION_STATE_SWIPE. At dX 270 in a list 1080 pixels wide,
            // the alpha is 0.75.
            final float alpha = 1.0f - Math.abs(dX) / (float) recyclerView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
        }

        // super then moves the row by dX over the background.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public interface SwipeListener {
        void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
