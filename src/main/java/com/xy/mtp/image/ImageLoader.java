/*
 * Static helpers that load images into ImageViews with Glide and forward lifecycle and memory
 * events to it. Every load method binds to the application object from MtpApplication, so its
 * requests follow the application's lifecycle rather than a screen's. Each applies centre crop
 * plus its own placeholder, error drawable and fade. The pause, resume, trim and clear methods act
 * only when called on the main thread.
 */
package com.xy.mtp.image;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xy.mtp.R;
import com.xy.mtp.application.MtpApplication;

public class ImageLoader
{

    // =========================================================================
    // 加载Activity中的图片
    // =========================================================================
    public static void loadImage(Activity activity, String url, ImageView imageView)
    {
        // The later crossFade(1000) replaces the default fade, so the image fades in over one
        // second; the placeholder shape shows while loading and again on failure.
        Glide.with(MtpApplication.getInstance()).load(url)
                .placeholder(R.drawable.shape_place_holder_drawable)
                .error(R.drawable.shape_place_holder_drawable)
                .centerCrop().crossFade()
                .crossFade(1000)
                .into(imageView);
    }

    // =========================================================================
    // 在主线程中加载图片
    // =========================================================================
    public static void loadImageOnMainThread(final Context context, final String url, final ImageView imageView)
    {
        // Glide's into must run on the main thread, so the request is posted to the main looper;
        // even from the main thread it runs on a later pass of the message loop.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Glide.with(MtpApplication.getInstance()).load(url)
                        .placeholder(R.drawable.shape_place_holder_drawable)
                        .error(R.drawable.shape_place_holder_drawable)
                        .centerCrop().crossFade()
                        .crossFade(1000)
                        .into(imageView);
            }
        });
    }

    // =========================================================================
    // 加载Fragment中的图片
    // =========================================================================
    public static void loadImageForFragment(Fragment fragment, String url, ImageView imageView)
    {
        // Same placeholder, error shape and one-second fade as loadImage.
        Glide.with(MtpApplication.getInstance()).load(url)
                .placeholder(R.drawable.shape_place_holder_drawable)
                .error(R.drawable.shape_place_holder_drawable)
                .centerCrop().crossFade()
                .crossFade(1000)
                .into(imageView);
    }

    // =========================================================================
    // 加载启动图
    // =========================================================================
    public static void loadSplashImage(Activity activity, String url, ImageView imageView)
    {
        // Only the default crossFade applies here, and the splash logo doubles as placeholder and
        // error image.
        Glide.with(MtpApplication.getInstance()).load(url)
                .placeholder(R.mipmap.app_splash_logo)
                .error(R.mipmap.app_splash_logo)
                .centerCrop().crossFade()
                .into(imageView);
    }

    // =========================================================================
    // 加载资源文件图片
    // =========================================================================
    public static void loadResourceImage(Context context, int resourceId, ImageView imageView)
    {
        // The resource is not written to the disk cache; it is decoded from the app's resources
        // again whenever it is not held in memory.
        Glide.with(MtpApplication.getInstance()).load(Integer.valueOf(resourceId))
                .centerCrop().crossFade()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .crossFade(1000)
                .into(imageView);
    }

    // =========================================================================
    // 加载Activity中的头像
    // =========================================================================
    public static void loadAvatar(Activity activity, String url, ImageView imageView)
    {
        // No placeholder is set, unlike loadAvatarForFragment; the default avatar appears only
        // when the load fails.
        Glide.with(MtpApplication.getInstance()).load(url)
                .error(R.mipmap.default_avatar_icon)
                .centerCrop()
                .crossFade(1000)
                .into(imageView);
    }

    // =========================================================================
    // 加载Context中的头像
    // =========================================================================
    public static void loadAvatarForContext(Context context, String url, ImageView imageView)
    {
        Glide.with(MtpApplication.getInstance()).load(url)
                .error(R.mipmap.default_avatar_icon)
                .centerCrop().crossFade().crossFade(1000)
                .into(imageView);
    }

    // =========================================================================
    // 加载Fragment中的头像
    // =========================================================================
    public static void loadAvatarForFragment(Fragment fragment, String url, ImageView imageView)
    {
        // Here the default avatar also serves as placeholder, so it shows while loading.
        Glide.with(MtpApplication.getInstance()).load(url)
                .placeholder(R.mipmap.default_avatar_icon)
                .error(R.mipmap.default_avatar_icon)
                .centerCrop().crossFade()
                .crossFade(1000)
                .into(imageView);
    }

    // =========================================================================
    // pauseRequests
    // =========================================================================
    public static void pauseRequests(Activity activity)
    {
        // Calls from a background thread return without effect rather than reaching Glide.
        if (Util.isOnMainThread())
        {
            Glide.with(activity).pauseRequests();
        }
    }

    // =========================================================================
    // resumeRequests
    // =========================================================================
    public static void resumeRequests(Activity activity)
    {
        // Pairs with pauseRequests; requests held while paused start again.
        if (Util.isOnMainThread())
        {
            Glide.with(activity).resumeRequests();
        }
    }

    // =========================================================================
    // 清除内存中不需要的加载的图片
    // =========================================================================
    public static void trimLowMemory(Context context)
    {
        if (Util.isOnMainThread())
        {
            // Passes the low-memory event to the request manager for this context so Glide can
            // free its memory caches.
            Glide.with(context).onLowMemory();
        }
    }

    public static void trimMemory(Context context, int level)
    {
        if (Util.isOnMainThread())
        {
            // level is passed through unchanged, e.g. a ComponentCallbacks2 trim level from the
            // caller's onTrimMemory.
            Glide.with(context).onTrimMemory(level);
        }
    }

    // =========================================================================
    // 清除内存中不需要的加载的图片
    // =========================================================================
    public static void clearMemory(Context context)
    {
        // Glide's clearMemory must run on the main thread, hence the guard; it empties the
        // in-memory cache and bitmap pool but not the disk cache.
        if (Util.isOnMainThread())
        {
            Glide.get(context).clearMemory();
        }
    }
}
