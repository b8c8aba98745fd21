package com.xy.mtp.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.f;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.xy.mtp.R;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * 会话界面
 */
public class ConversationActivity extends f {

    private static final String TAG = ConversationActivity.class.getSimpleName();
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        c().a("");
        c().c(getResources().getDrawable(R.drawable.shape_action_bar_drawable));
        c().c(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().a(R.id.conversationFragment);
        boolean consume = fragment.onBackPressed();

        if (consume) {
            return;
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
