package com.alvefen.phantom.utils;

import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Image URLs for Picasso. Images on Qiniu are asked for at the size of the view that shows them.
 */
public class PicassoUtil {

    /**
     * Returns the url with Qiniu's thumbnail parameters for the view's size once it is laid out,
     * the url as is before that, and null for an empty url (Picasso then shows nothing).
     */
    public static String transformerRequestForQiniu(ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0 || url.contains("?")) {
            return url;
        }
        return url + "?imageView2/1/w/" + width + "/h/" + height;
    }
}
