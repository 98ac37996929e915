/*
 * Draws a divider drawable under every visible row of a RecyclerView except the last one, inset 72
 * dp from the left and running to the right padding edge. It draws over the rows after layout,
 * placing each line at the row's bottom edge plus its bottom margin.
 */
package com.rentevan.jokhana.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rentevan.jokhana.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration
{

    Drawable divider;
    Context  context;

    public DividerItemDecoration(Context context)
    {
        divider = ContextCompat.getDrawable(context, R.drawable.divider);
        this.context = context;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        // Converts 72 dp to pixels and rounds to the nearest pixel; at density 2.0 this is 144.5,
        // truncated to 144.
        int left = (int)(72 * context.getResources().getDisplayMetrics().density + 0.5f);
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Stopping at childCount - 1 leaves the last visible row without a divider.
        for (int i = 0; i < childCount - 1; i++)
        {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
