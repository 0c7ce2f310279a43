/*
 * An adapter over a fixed list of flipper items that shows one text line per item and reuses the
 * recycled view when it is given one.
 */
package com.ralreza.prototype.ui.fragment.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreza.news.zhenbaoxie.R;
import com.ralreza.prototype.base.AppHelper;
import com.ralreza.prototype.data.model.MineModels.FlipperItem;

import java.util.List;

/**
 * The flipper's lines; a tap opens the line's route, if it has one.
 */
class FlipperAdapter extends BaseAdapter {

    private final AppHelper navigator;
    private final List<FlipperItem> items;

    FlipperAdapter(AppHelper navigator, List<FlipperItem> items) {
        this.navigator = navigator;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FlipperItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id keeps pointing at the same item only while the
        // list stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view still carries its old text and listener until the next two lines
        // overwrite them.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater
                .from(parent.getContext()).inflate(R.layout.item_flipper, parent, false));
        FlipperItem item = getItem(position);
        view.setText(item.getText());
        // Setting null clears any listener left on a recycled view, so tapping a routeless item
        // never opens another item's route.
        view.setOnClickListener(item.hasRoute() ? v -> navigator.openRoute(v.getContext(), item.getRoute()) : null);
        return view;
    }
}
