// Stand-in for the Umeng share SDK's image (com.umeng.socialize.media.UMImage): not the SDK.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;

    public UMImage(Context context, int resId) {
        // Keeps the id; loads nothing.
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
