// Stand-in for recyclerview-flexibledivider (com.yqritc:recyclerview-flexibledivider, not served by a registry here):
// FlexibleDividerDecoration, a RecyclerView item decoration that draws a divider of a size and colour after every item
// but the last.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {
    private static final int DEFAULT_SIZE = 2;
    private static final int DEFAULT_COLOR = 0xFFDDDDDD;

    protected final Paint paint = new Paint();
    protected final int size;

    protected FlexibleDividerDecoration(Builder<?> builder) {
        paint.setColor(builder.color);
        size = builder.size;
    }

    /** The rectangle the divider after child takes, within parent, with the child's adapter position. */
    protected abstract Rect getDividerBound(RecyclerView parent, View child);

    /** Sets the offset for the divider after an item of the list. */
    protected abstract void setItemOffsets(Rect outRect);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || isLast(position, state)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        setItemOffsets(outRect);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || isLast(position, state)) {
                continue;
            }
            c.drawRect(getDividerBound(parent, child), paint);
        }
    }

    private static boolean isLast(int position, RecyclerView.State state) {
        return position >= state.getItemCount() - 1;
    }

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {
        protected final Context context;
        int color = DEFAULT_COLOR;
        int size = DEFAULT_SIZE;

        protected Builder(Context context) {
            this.context = context;
        }

        public T color(int color) {
            this.color = color;
            return (T) this;
        }

        public T colorResId(int colorId) {
            return color(ContextCompat.getColor(context, colorId));
        }

        public T size(int size) {
            this.size = size;
            return (T) this;
        }

        public T sizeResId(int sizeId) {
            return size(context.getResources().getDimensionPixelSize(sizeId));
        }
    }
}
