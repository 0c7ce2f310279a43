package com.ralreza.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A title bar whose children are its items: the title first, then the buttons, each a TextView.
 */
public class HLActionBar extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public static class Item {

        private final TextView view;

        Item(TextView view) {
            this.view = view;
        }

        public Item setIcon(int drawableRes) {
            view.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
            return this;
        }
    }

    public HLActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Item getItem(int index) {
        // Wraps the child anew on each call; index 0 is the title, and a child that is not a
        // TextView throws ClassCastException.
        return new Item((TextView) getChildAt(index));
    }

    /** Taps on the buttons; the title's pass to the bar. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Starts at 1 to skip the title; children added after this call get no listener.
        for (int i = 1; i < getChildCount(); i++) {
            // A copy fixed per pass, so each button reports its own index.
            int index = i;
            getChildAt(i).setOnClickListener(v -> listener.onItemClick(index));
        }
    }

    public void setOnActionListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }
}
