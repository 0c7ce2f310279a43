package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Stand-in for Matisse's image engine (see Matisse).
 */
public interface ImageEngine {
    /**
     * Matisse's loadImage also takes a resize width and height.
     */
    void loadImage(Context context, ImageView imageView, Uri uri);
}
