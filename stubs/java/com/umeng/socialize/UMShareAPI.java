// Stand-in for the Umeng share SDK's entry point (com.umeng.socialize.UMShareAPI): not the SDK.
// No platform app is ever called here, so there is no activity result to handle.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        // The context is ignored; the SDK initializes with it.
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
