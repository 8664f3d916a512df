/*
 * Loads drawable resources or URL strings into ImageViews with Glide. Each overload without
 * options falls back to the shared default ImageOptions. Every path goes through getRequest, which
 * picks the request type and applies the options before load and into run on the result.
 */
package com.norrenia.core.img;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Glide图片加载实现方式
 */
class GlideImageLoader implements ImageLoader {
    @Override
    public void loadImage(ImageView imageView, @DrawableRes int resId) {
        loadImage(imageView, resId, ImageOptions.getDefaultOptions());
    }

    @Override
    public void loadImage(ImageView imageView, @DrawableRes int resId, ImageOptions imageOptions) {
        getRequest(imageView.getContext(), resId, imageOptions).load(resId).into(imageView);
    }

    @Override
    public void loadImage(ImageView imageView, String url) {
        loadImage(imageView, url, ImageOptions.getDefaultOptions());
    }

    @Override
    public void loadImage(ImageView imageView, String url, ImageOptions imageOptions) {
        getRequest(imageView.getContext(), url, imageOptions).load(url).into(imageView);
    }

    /**
     * Only String sources can become GIF requests: isGif looks at the text from the last dot, so
     * "a.GIF" and "a.gif?x=1" load as GIFs, while resource ids always decode as bitmaps.
     */
    private GlideRequest getRequest(Context context, Object obj, ImageOptions imageOptions) {
        GlideRequest glideRequest;
        if (obj instanceof String && isGif((String) obj)) {
            glideRequest = GlideApp.with(context).asGif();
        } else {
            glideRequest = GlideApp.with(context).asBitmap();
        }
        if (imageOptions.getTransformations() != null && imageOptions.getTransformations().length > 0) {
            glideRequest = glideRequest.transforms(imageOptions.getTransformations());
        }

        // When caching is turned off, both the memory cache and the disk cache are bypassed, so
        // each load fetches and decodes again.
        if (!imageOptions.isCache()) {
            glideRequest = glideRequest.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        // An id of 0 means unset, so the error and placeholder drawables are applied only when
        // they are nonzero.
        if (imageOptions.getErrorId() != 0) {
            glideRequest = glideRequest.error(imageOptions.getErrorId());
        }

        if (imageOptions.getPlaceholderId() != 0) {
            glideRequest = glideRequest.placeholder(imageOptions.getPlaceholderId());
        }

        return glideRequest;
    }

}
