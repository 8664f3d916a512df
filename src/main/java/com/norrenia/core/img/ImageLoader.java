package com.norrenia.core.img;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

/**
 * 图片加载
 */
public interface ImageLoader {
    /**
     * Glide实现的图片加载
     */
    static ImageLoader getDefault() {
        return new GlideImageLoader();
    }

    /**
     * 加载图片
     *
     * @param imageView 目标View
     * @param resId     drawable resource id
     */
    void loadImage(ImageView imageView, @DrawableRes int resId);

    /**
     * 加载图片
     *
     * @param imageView    目标View
     * @param resId        drawable resource id
     * @param imageOptions 配置
     */
    void loadImage(ImageView imageView, @DrawableRes int resId, ImageOptions imageOptions);

    /**
     * 加载图片
     *
     * @param imageView 目标View
     * @param url       资源地址
     */
    void loadImage(ImageView imageView, String url);

    /**
     * 加载图片
     *
     * @param imageView    目标View
     * @param url          资源地址
     * @param imageOptions 配置
     */
    void loadImage(ImageView imageView, String url, ImageOptions imageOptions);


    default boolean isGif(String url) {
        if (!TextUtils.isEmpty(url) && url.lastIndexOf(".") > -1) {
            String ext = url.substring(url.lastIndexOf(".")).toLowerCase();
            return ext.contains("gif");
        }
        return false;
    }
}
