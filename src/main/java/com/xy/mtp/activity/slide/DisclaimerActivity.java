/*
 * Displays an article as HTML text. initViews reads the title from the launching intent and shows
 * it. initData uses that same title as the key for the article request, so the title must be read
 * first. When the reply's "rc" is "1", its "data" string is rendered as HTML into a scrolling text
 * view; other replies and failures leave the view unchanged.
 */
package com.xy.mtp.activity.slide;

import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.user.ArticleData;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.http.request.JsonRequests.JsonCallback;

import org.json.JSONObject;

/*
 *  读取文章数据
 */

public class DisclaimerActivity extends BaseActivity {

    private TextView htmlView;

    /**
     * Read from the intent extra under slideTitleKey; it is null when the extra is absent and is
     * passed to requestArticleData as it is.
     */
    private String title;

    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_disclaimer_layout;
    }

    @Override
    protected void initData() {
        ArticleData.requestArticleData(this, title, new JsonCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    if (TextUtils.equals(response.optString("rc"), "1")) {
                        String data = response.optString("data");
                        // The scrolling movement method lets the TextView itself scroll text
                        // taller than its bounds.
                        htmlView.setMovementMethod(ScrollingMovementMethod.getInstance());
                        htmlView.setText(Html.fromHtml(data));
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
            }

        });
    }

    @Override
    protected void releaseResources() {
        ArticleData.cancelRequest();
    }

    @Override
    protected void initViews() {
        super.initViews();
        title = getIntent().getStringExtra(IntentKeys.slideTitleKey);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        htmlView = (TextView) findViewById(R.id.show_html_tips);
    }

}
