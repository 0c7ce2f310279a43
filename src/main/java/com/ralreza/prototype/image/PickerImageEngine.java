/*
 * Image engine for the Matisse album picker that sets each image on the view straight from its
 * URI, with no image-loading library or resizing.
 */
package com.ralreza.prototype.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Shows the album picker's images.
 */
public class PickerImageEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, ImageView imageView, Uri uri) {
        imageView.setImageURI(uri);
    }
}
