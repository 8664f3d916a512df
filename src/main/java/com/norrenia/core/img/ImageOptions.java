/*
 * Holds the settings the image loader reads: placeholder and error drawables, a cache flag, bitmap
 * transformations and a size. A lazily created shared default uses the default drawable for both
 * placeholder and error and has caching on. Builder collects custom values, and build starts from
 * those same defaults and overrides only what was set. Because the setters are private, instances
 * can only be configured through Builder.
 */
package com.norrenia.core.img;

import android.graphics.Bitmap;
import android.util.Size;

import com.bumptech.glide.load.Transformation;
import com.norrenia.core.R;

import java.util.ArrayList;

/**
 * 图片加载的配置
 */
public class ImageOptions {
    /**
     * volatile together with the double check in getDefaultOptions lets other threads see a fully
     * constructed instance without locking on every read.
     */
    private static volatile ImageOptions defaultOptions;
    private int placeholderId;
    private int errorId;
    private boolean isCache;
    /**
     * Stays null when no transformations were added, and the loader's null check treats that as
     * none.
     */
    private Transformation<Bitmap>[] transformations;
    private Size size;

    public static ImageOptions getDefaultOptions() {
        if (defaultOptions == null) {
            synchronized (ImageOptions.class) {
                if (defaultOptions == null) {
                    defaultOptions = new ImageOptions();
                }
            }
        }
        return defaultOptions;
    }

    private void init() {
        this.placeholderId = R.drawable.glide_default_image;
        this.errorId = R.drawable.glide_default_image;
        this.isCache = true;
    }

    private ImageOptions() {
        init();
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public int getErrorId() {
        return errorId;
    }

    public boolean isCache() {
        return isCache;
    }

    public Transformation<Bitmap>[] getTransformations() {
        return transformations;
    }

    private void setPlaceholderId(int placeholderId) {
        this.placeholderId = placeholderId;
    }

    private void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    private void setCache(boolean cache) {
        isCache = cache;
    }

    /**
     * A null or empty list leaves the field untouched, so the array is never empty, only null or
     * filled.
     */
    private void setTransformations(ArrayList<Transformation> transformationArrayList) {
        if (transformationArrayList != null && transformationArrayList.size() > 0) {
            transformations = new Transformation[transformationArrayList.size()];
            transformationArrayList.toArray(transformations);
        }
    }

    public static class Builder {
        private int placeholderId;
        private int errorId;
        /**
         * Defaults to true so that a builder that never calls setCache keeps caching, matching the
         * shared default.
         */
        private boolean isCache = true;
        private ArrayList<Transformation> transformations;
        private Size size;

        public Builder() {
        }

        public Builder setPlaceholderId(int placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }

        public Builder setErrorId(int errorId) {
            this.errorId = errorId;
            return this;
        }

        public Builder setCache(boolean cache) {
            isCache = cache;
            return this;
        }

        public Builder setSize(Size size) {
            this.size = size;
            return this;
        }

        public Builder addTransformation(Transformation transformation) {
            if (transformations == null) {
                transformations = new ArrayList<>();
            }
            transformations.add(transformation);
            return this;
        }

        /**
         * Zero ids are skipped, so new Builder().setErrorId(0).build() still uses
         * glide_default_image for errors; the defaults cannot be cleared to 0 through the builder.
         */
        public ImageOptions build() {
            ImageOptions imageOptions = new ImageOptions();
            if (this.placeholderId != 0) {
                imageOptions.setPlaceholderId(this.placeholderId);
            }
            if (this.errorId != 0) {
                imageOptions.setErrorId(errorId);
            }
            imageOptions.setCache(isCache);
            imageOptions.setTransformations(transformations);
            if (this.size != null) {
                imageOptions.size = this.size;
            }
            return imageOptions;
        }
    }

}
