/*
 * Shows the success page after a refund, a return of goods or an evaluation, and picks its wording
 * from the "tag" extra. No tag means refund. A value equal to GoodsCommitEvaluateActivity.tag
 * means evaluation and also hides the second and third tip lines. Any other value means a return
 * of goods. forwardToProfile leaves this page for TabMainActivity.
 */
package com.xy.mtp.activity.profile.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.TabMainActivity;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.activity.goods.GoodsCommitEvaluateActivity;

public class OrderRefundSucceedActivity extends BaseActivity {

    private String sourceTag;

    private TextView tipView1;
    private TextView tipView2;
    private TextView tipView3;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund_succeed_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    public void forwardToProfile(View view) {
        Intent intent = new Intent(this, TabMainActivity.class);
        // CLEAR_TOP reuses a TabMainActivity already in the task and finishes the screens above
        // it, so the success page is not left on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TAG", "refund_succeed");
        startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();

        sourceTag = getIntent().getStringExtra("tag");

        tipView1 = (TextView) findViewById(R.id.pay_result_tips1);
        tipView2 = (TextView) findViewById(R.id.pay_result_tips2);
        tipView3 = (TextView) findViewById(R.id.pay_result_tips3);

        // no tag: opened after a refund
        if (TextUtils.isEmpty(sourceTag)) {
            tipView1.setText(getResources().getText(R.string.succeed_refund));
        } else if (TextUtils.equals(sourceTag, GoodsCommitEvaluateActivity.tag)) {
            // INVISIBLE keeps the space of the two hidden lines in the layout, so the remaining
            // text does not move.
            tipView2.setVisibility(View.INVISIBLE);
            tipView3.setVisibility(View.INVISIBLE);
            tipView1.setText(getResources().getText(R.string.succeed_evaluate));
        } else {
            tipView1.setText(getResources().getText(R.string.succeed_return_goods));
        }

    }
}
