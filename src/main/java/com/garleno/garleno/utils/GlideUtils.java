package com.garleno.garleno.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * model may be a url String, a drawable resource id or a File; the placeholder also shows on
 * failure.
 */
public class GlideUtils {

    /**
     * 居中裁剪加载
     */
    public static void loadImgWithGlide(Context context, Object model, int placeholder, ImageView imageView) {
        Glide.with(context).load(model).placeholder(placeholder).error(placeholder).centerCrop().into(imageView);
    }

    /**
     * 完整显示加载
     */
    public static void loadImgWithGlideFitCenter(Context context, Object model, int placeholder, ImageView imageView) {
        Glide.with(context).load(model).placeholder(placeholder).error(placeholder).fitCenter().into(imageView);
    }

    /**
     * 不做变换，按ImageView自身的scaleType显示
     */
    public static void loadImgWithGlideNoType(Context context, Object model, int placeholder, ImageView imageView) {
        Glide.with(context).load(model).placeholder(placeholder).error(placeholder).into(imageView);
    }

}
