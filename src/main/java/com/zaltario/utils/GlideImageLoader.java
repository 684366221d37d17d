/*
 * Loads banner images with Glide, giving each ImageView 20 pixels of left and right padding before
 * loading the given path into it.
 */
package com.zaltario.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Glide 图片加载工具类  条幅广告使用
 */

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        //Glide 加载图片简单用法
        imageView.setPadding(20, 0, 20, 0);
        Glide.with(context).load(path).into(imageView);
    }

}
