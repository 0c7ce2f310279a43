/*
 * Clips an image view, badge included, to the largest circle centred in the view before it draws.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

public class HLCircleImageView extends HLImageView {

    private final Path circle = new Path();

    public HLCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw because the size may change; a 200×100 view gives a
        // radius-50 circle at (100, 50).
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
                Path.Direction.CW);
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
