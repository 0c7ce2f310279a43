/*
 * Builds one inflated tab per channel inside a horizontal LinearLayout and keeps the tabs'
 * selected state in step with a ViewPager in both directions. Callers set the item layout, call
 * init to put the strip in place, and attach the pager and the widget listener before passing the
 * channels. setItems reads the pager's current item, so setViewPager must come first.
 */
package com.ralreza.prototype.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.data.proto.FeedProto.Channel;

import java.util.List;

/**
 * The strip of channel tabs over a view pager: a tab selects its page, the page marks its tab.
 * A channel with a widget has its tab handed to the widget listener.
 */
public class NavigationLayout extends HorizontalScrollView {

    public interface OnLoadWidgetListener {
        void onLoadWidget(View itemView, Channel.Widget widget, int position);
    }

    private final LinearLayout strip;
    private int itemLayoutId;
    private ViewPager viewPager;
    private OnLoadWidgetListener widgetListener;

    public NavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The strip is created once and reused, and init attaches it as the single child that a
        // HorizontalScrollView allows.
        strip = new LinearLayout(context);
        setHorizontalScrollBarEnabled(false);
    }

    public void setItemLayoutId(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    public void init() {
        // Clears any earlier child before adding the strip, since a HorizontalScrollView holds
        // only one child and adding a second one throws.
        removeAllViews();
        strip.removeAllViews();
        addView(strip);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Each call adds another page listener, and listeners added earlier stay registered.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    /** The video tab host's strip is dark. */
    public void setArticleCateType(Channel.Type type) {
        setBackgroundResource(type == Channel.Type.video ? R.color.videoBar : R.color.white);
    }

    public void setOnLoadWidgetListener(OnLoadWidgetListener listener) {
        widgetListener = listener;
    }

    public void setItems(List<Channel> channels) {
        strip.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            View item = inflater.inflate(itemLayoutId, strip, false);
            ((TextView) item.findViewById(R.id.cate_name)).setText(channel.getName());
            // A copy of i, because the lambda needs an effectively final value.
            int position = i;
            item.setOnClickListener(v -> viewPager.setCurrentItem(position));
            strip.addView(item);
            // A widget listener set after setItems misses the tabs that are already built.
            if (channel.hasWidget() && widgetListener != null) {
                widgetListener.onLoadWidget(item, channel.getWidget(), i);
            }
        }
        // Marks the tab for the pager's current page, so when the channels are set again while
        // page 2 is showing, tab 2 stays selected.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Exactly one tab is selected when the position is in range; an out-of-range position
            // leaves every tab unselected.
            strip.getChildAt(i).setSelected(i == position);
        }
    }
}
