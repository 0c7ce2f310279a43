package com.ralreza.library.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A dot drawn over its owner view; the setters take effect on apply().
 */
public class Badge {

    private final View owner;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean visible;
    private int padding;
    private int textSize;
    private float offsetX;
    private float offsetY;

    /**
     * Red until setColor is called.
     */
    public Badge(View owner) {
        this.owner = owner;
        paint.setColor(Color.RED);
    }

    public Badge setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public Badge setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public Badge setColor(int color) {
        paint.setColor(color);
        return this;
    }

    public Badge setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /**
     * Where the dot's centre stands, as fractions of the owner's half width and half height from
     * its centre: (1, -1) is the top right corner.
     */
    public Badge setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }

    /**
     * Setters only store values; the new look shows once the owner redraws.
     */
    public void apply() {
        owner.invalidate();
    }

    /**
     * The owner calls this after its own drawing, so the dot sits on top.
     */
    void draw(Canvas canvas) {
        if (visible) {
            // With offset (1, -1) on a 100 by 60 view the centre is x = 50 * 2 = 100, y = 30 * 0 =
            // 0; the radius is padding plus half the text size, e.g. 4 + 12 / 2 = 10.
            canvas.drawCircle(owner.getWidth() / 2f * (1 + offsetX),
                    owner.getHeight() / 2f * (1 + offsetY), padding + textSize / 2f, paint);
        }
    }
}
