package common.library.android.util;

import android.widget.ImageView;

import com.ralreza.news.zhenbaoxie.R;

import common.infra.base.util.ImageFetcher;

import javax.inject.Inject;

/**
 * Shows an image from a URL in an ImageView.
 */
public final class ImageLoader {

    @Inject
    public ImageLoader() {
    }

    public static void loadImage(ImageView view, String url) {
        // Tagged before the empty check, so an earlier fetch for this view is dropped even when
        // the new URL is null or empty.
        view.setTag(R.id.image_url, url);
        if (url == null || url.isEmpty()) {
            return;
        }
        ImageFetcher.fetch(url, (bitmap, exception) -> {
            // Only the URL tagged last on the view is shown; a failed fetch leaves the current
            // image.
            if (bitmap != null && url.equals(view.getTag(R.id.image_url))) {
                view.setImageBitmap(bitmap);
            }
        });
    }

    /** A list row's picture. */
    public static void loadThumb(ImageView view, String url) {
        loadImage(view, url);
    }

    /** An icon or an avatar: a small image. */
    public static void loadIcon(ImageView view, String url) {
        loadImage(view, url);
    }
}
