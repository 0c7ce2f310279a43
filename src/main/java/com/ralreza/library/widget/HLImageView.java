/*
 * An image view that may carry a Badge, created on the first getBadge() call and drawn over the
 * image after the parent paints.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HLImageView extends ImageView {

    private Badge badge;

    public HLImageView(Context context) {
        super(context);
    }

    public HLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Badge getBadge() {
        if (badge == null) {
            badge = new Badge(this);
        }
        return badge;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A view that never asked for a badge draws nothing extra.
        if (badge != null) {
            badge.draw(canvas);
        }
    }
}
