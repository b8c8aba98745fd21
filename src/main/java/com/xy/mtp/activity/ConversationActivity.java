/*
 * Hosts the io.rong.imkit ConversationFragment declared in the conversation layout and gives it an
 * action bar with an up arrow. Back presses go to the fragment first, and the activity finishes
 * only when the fragment does not consume them. Any options item, including the up arrow, finishes
 * the activity.
 */
package com.xy.mtp.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.xy.mtp.R;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * 会话界面
 */
public class ConversationActivity extends AppCompatActivity {

    private static final String TAG = ConversationActivity.class.getSimpleName();
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_action_bar_drawable));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // finish runs for every selected item, not only home, before the superclass handler.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversationFragment);
        // The cast assumes the layout holds a ConversationFragment under this id; a true result
        // means the fragment handled Back and the activity stays.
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
