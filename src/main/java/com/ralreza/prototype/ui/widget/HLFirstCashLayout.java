package com.ralreza.prototype.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.data.proto.CashProto.FirstCashInfo.Cash;

import java.util.List;

/**
 * The acts that earn the first withdrawal, side by side; each child is tagged (first_cash_tag)
 * with its act and tells the child click listener of a tap.
 */
public class HLFirstCashLayout extends LinearLayout {

    private OnClickListener childClickListener;

    public HLFirstCashLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set this before setActs. Children take the listener when they are built, and a later call
     * does not reach them.
     */
    public void setOnChildClickListener(OnClickListener listener) {
        childClickListener = listener;
    }

    public void setActs(List<Cash> acts) {
        removeAllViews();
        for (Cash act : acts) {
            TextView child = new TextView(getContext());
            child.setText(act.getTitle());
            child.setGravity(Gravity.CENTER);
            // 24 px above and below, since setPadding takes pixels.
            child.setPadding(0, 24, 0, 24);
            child.setTextColor(getResources().getColor(R.color.accent));
            child.setTag(R.id.first_cash_tag, act);
            child.setOnClickListener(childClickListener);
            // Width 0 with weight 1 splits the row evenly: three acts get a third each.
            addView(child, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
