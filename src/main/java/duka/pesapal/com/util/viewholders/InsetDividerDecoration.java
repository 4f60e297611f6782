/*
 * Draws the line_divider drawable under each visible RecyclerView child, spanning the parent's
 * width inside its padding and shifted right by an extra left inset.
 */
package duka.pesapal.com.util.viewholders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import duka.pesapal.com.R;

public class InsetDividerDecoration extends RecyclerView.ItemDecoration{

    private Drawable divider;
    /**
     * Added to the parent's left padding; nothing here assigns it, so it stays 0.
     */
    private int insetLeft = 0;

    public InsetDividerDecoration(Context context){
        divider = ContextCompat.getDrawable(context, R.drawable.line_divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + insetLeft;
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // RecyclerView children carry RecyclerView.LayoutParams, which extends
            // MarginLayoutParams, so the bottom margin can be read.
            final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            // The divider starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height; e.g. bottom 200, margin 8 and height 1 give a top of 208 and a
            // bottom of 209.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = divider.getIntrinsicHeight() + top;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

}
