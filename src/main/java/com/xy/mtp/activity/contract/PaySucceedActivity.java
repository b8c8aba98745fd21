/*
 * Shows the outcome of a payment and offers a return to the main tabs or a chat with customer
 * service. initViews reads the result code from the intent. The succeed value selects the status
 * image, and any other non-empty value deselects it and replaces both tip texts with a failure
 * message. A missing or empty value leaves the layout exactly as designed.
 */
package com.xy.mtp.activity.contract;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.TabMainActivity;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.util.ChatHelper;

/**
 * @description 支付结果
 */
public class PaySucceedActivity extends BaseActivity {


    //订单状态
    private String resultStatus;
    //状态图标
    private ImageView resultImage;
    //提示文字1
    private TextView resultTips1;

    //提示文字2
    private TextView resultTips2;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_paysucceed_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {
        super.initViews();

        //状态码
        resultStatus = getIntent().getStringExtra(IntentKeys.payResultKey);

        //状态图标
        resultImage = (ImageView) findViewById(R.id.pay_result_image);

        //提示文字1
        resultTips1 = (TextView) findViewById(R.id.pay_result_tips1);

        //提示文字2
        resultTips2 = (TextView) findViewById(R.id.pay_result_tips2);

        if (!TextUtils.isEmpty(resultStatus)){
            if (TextUtils.equals(resultStatus, IntentKeys.succeedValue) ){

                // Success only sets the image selected and keeps the layout's own tip texts.
                resultImage.setSelected(true);

            }else {//失败
                resultImage.setSelected(false);
                resultTips1.setText("支付失败，请确认所填");
                resultTips2.setText("信息或支付方式是否正确");
            }
        }
    }

    /**
     * 继续购物
     *
     * @param v
     */
    public void forwardToShop(View v) {

        Intent intent = new Intent(this, TabMainActivity.class);

        //清除主界面之上的界面
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    /**
     * 客服
     *
     * @param v
     */
    public void forwardToSercive(View v) {

        // For logged-out users this button does nothing; the chat token is requested only with a
        // current user id and username.
        if (MtpApplication.isLoggedIn()) {//登陆

            ChatHelper.requestToken(this, MtpApplication.getCurrentUserId(), MtpApplication.getUsername());

        }
    }

}
