package com.xy.mtp.image;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.h.h;
import com.bumptech.glide.l;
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
        l.c(MtpApplication.getInstance()).a(url)
                .g(R.drawable.shape_place_holder_drawable)
                .h(R.drawable.shape_place_holder_drawable)
                .e().g()
                .b(1000)
                .a(imageView);
    }

    // =========================================================================
    // 在主线程中加载图片
    // =========================================================================
    public static void loadImageOnMainThread(final Context mtpApplication, final String url, final ImageView imageView)
    {
        // Posting to the main looper lets callers on any thread use this; the load runs later,
        // after this method returns.
        final Handler localHandler = new Handler(Looper.getMainLooper());
        localHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                l.c(MtpApplication.getInstance()).a(url)
                        .g(R.drawable.shape_place_holder_drawable)
                        .h(R.drawable.shape_place_holder_drawable)
                        .e().g()
                        .b(1000)
                        .a(imageView);
            }
        });
    }

    // =========================================================================
    // 加载Fragment中的图片
    // =========================================================================
    public static void loadImageForFragment(Fragment fragment, String url, ImageView imageView)
    {
        l.c(MtpApplication.getInstance()).a(url)
                .g(R.drawable.shape_place_holder_drawable)
                .h(R.drawable.shape_place_holder_drawable)
                .e().g()
                .b(1000)
                .a(imageView);
    }

    // =========================================================================
    // 加载启动图
    // =========================================================================
    public static void loadSplashImage(Activity activity, String url, ImageView imageView)
    {
        l.c(MtpApplication.getInstance()).a(url)
                .g(R.mipmap.app_splash_logo)
                .h(R.mipmap.app_splash_logo)
                .e().g()
                .a(imageView);
    }

    // =========================================================================
    // 加载资源文件图片
    // =========================================================================
    public static void loadResourceImage(Context context, int resourceId, ImageView imageView)
    {
        // DiskCacheStrategy.NONE keeps bundled resource images out of the disk cache, since they
        // are already on the device.
        l.c(MtpApplication.getInstance()).a(Integer.valueOf(resourceId))
                .e().g()
                .a(DiskCacheStrategy.NONE)
                .b(1000)
                .a(imageView);
    }

    // =========================================================================
    // 加载Activity中的头像
    // =========================================================================
    public static void loadAvatar(Activity activity, String url, ImageView imageView)
    {
        l.c(MtpApplication.getInstance()).a(url)
                .h(R.mipmap.default_avatar_icon)
                .e()
                .b(1000)
                .a(imageView);
    }

    // =========================================================================
    // 加载Context中的头像
    // =========================================================================
    public static void loadAvatarForContext(Context context, String url, ImageView imageView)
    {
        l.c(MtpApplication.getInstance()).a(url)
                .h(R.mipmap.default_avatar_icon)
                .e().g().b(1000)
                .a(imageView);
    }

    // =========================================================================
    // 加载Fragment中的头像
    // =========================================================================
    public static void loadAvatarForFragment(Fragment fragment, String url, ImageView imageView)
    {
        l.c(MtpApplication.getInstance()).a(url)
                .g(R.mipmap.default_avatar_icon)
                .h(R.mipmap.default_avatar_icon)
                .e().g()
                .b(1000)
                .a(imageView);
    }

    // =========================================================================
    // pauseRequests
    // =========================================================================
    public static void pauseRequests(Activity activity)
    {
        if (h.c())
        {
            l.a(activity).c();
        }
    }

    // =========================================================================
    // resumeRequests
    // =========================================================================
    public static void resumeRequests(Activity activity)
    {
        if (h.c())
        {
            l.a(activity).d();
        }
    }

    // =========================================================================
    // 清除内存中不需要的加载的图片
    // =========================================================================
    public static void trimLowMemory(Context context)
    {
        if (h.c())
        {
            l.c(context).a();
        }
    }

    public static void trimMemory(Context context, int level)
    {
        if (h.c())
        {
            l.c(context).a(level);
        }
    }

    // =========================================================================
    // 清除内存中不需要的加载的图片
    // =========================================================================
    public static void clearMemory(Context context)
    {
        if (h.c())
        {
            l.c(context).g();
        }
    }
}
