/*
 * Base for cart screens that adds a chat entry point, forwardToSercive, which takes a View so a
 * layout click can call it.
 */
package com.xy.mtp.activity.cart;

import android.view.View;

import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.util.ChatHelper;

public abstract class CartBaseActivity extends BaseActivity {

    /**
     * 启动聊天
     */
    public void forwardToSercive(View view) {
        // Logged-in users request a chat token with their id and name; anyone else connects with a
        // fixed IntentKeys value.
        if (MtpApplication.isLoggedIn()) {
            ChatHelper.requestToken(this, MtpApplication.getCurrentUserId(), MtpApplication.getUsername());
        } else {
            ChatHelper.connectRongIM(IntentKeys.encodedValue, this);
        }
    }

}
