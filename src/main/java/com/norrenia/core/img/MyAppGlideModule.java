package com.norrenia.core.img;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 这里是定义 Glide 的全局配置。
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
