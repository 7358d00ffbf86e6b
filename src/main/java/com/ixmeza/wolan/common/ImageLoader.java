package com.ixmeza.wolan.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Loads pictures into views with Glide. A picture is given as a full URL, a local file path or
 * content Uri, or the bare OSS name the server stores (e.g. "<uuid>_0.jpg"), which is read from
 * the bucket's picture folder.
 */
public class ImageLoader {

    private static final String PICTURE_HOST = "http://txwg.oss-cn-shenzhen.aliyuncs.com/picture/";

    /**
     * A key with a scheme ("http", "content:", "file:") or a local path is used as it is; any
     * other key is an OSS name.
     */
    private static String toUrl(String key) {
        if (key == null || key.startsWith("http") || key.startsWith("/") || key.contains("://")) {
            return key;
        }
        return PICTURE_HOST + key;
    }

    /**
     * Loads a local Uri afresh each time: the photo screens crop into the same file again and
     * again.
     */
    public static void loadUri(Context context, Uri uri, ImageView imageView) {
        Glide.with(context)
                .load(uri)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    public static void loadUrl(Context context, Uri uri, ImageView imageView) {
        loadUri(context, uri, imageView);
    }

    public static void loadUrl(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(toUrl(url))
                .into(imageView);
    }

    public static void loadAvatar(Context context, String key, ImageView imageView) {
        Glide.with(context)
                .load(toUrl(key))
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Like loadAvatar, but does nothing for an empty key or for a screen that is already
     * finishing, where Glide refuses to start a load.
     */
    public static void loadAvatarSafe(Context context, String key, ImageView imageView) {
        if (key == null || key.isEmpty()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        loadAvatar(context, key, imageView);
    }
}
