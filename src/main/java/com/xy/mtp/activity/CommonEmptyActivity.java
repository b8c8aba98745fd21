/*
 * Generic empty-state screen that reads a title, an image resource, a caller tag and tip text from
 * the launching Intent in initViews. It shows them and wires a single button. The caller tag
 * decides what that button does. forwardToCartList is a public handler taking a View: it sends
 * logged-out users to login and everyone else to the cart.
 */
package com.xy.mtp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.activity.cart.GoodsCartActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.image.ImageLoader;

public class CommonEmptyActivity extends BaseActivity implements View.OnClickListener {

    private String fromTag;
    private String title;
    private int imageRes;
    private String tip;

    private TextView titleView;
    private ImageView emptyImage;
    private TextView emptyTips;
    private Button toShoppingButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_empty_layout;
    }

    @Override
    protected void initData() {}

    @Override
    protected void releaseResources() {}

    @Override
    protected void initViews() {
        super.initViews();
        title = getIntent().getStringExtra("");
        // Defaults to 0 when the extra is missing, and that 0 is passed on to ImageLoader as the
        // resource id.
        imageRes = getIntent().getIntExtra("", 0);
        // empty_from is the caller tag compared with "message" here and in onClick; when it is
        // absent it is null, which TextUtils.equals treats as not equal.
        fromTag = getIntent().getStringExtra("empty_from");
        tip = getIntent().getStringExtra("empty_empty_tip");

        titleView = (TextView) findViewById(R.id.empty_title);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        emptyTips = (TextView) findViewById(R.id.common_empty_tips);
        toShoppingButton = (Button) findViewById(R.id.emtpy_to_shopping);

        titleView.setText(title);
        ImageLoader.loadResourceImage(this, imageRes, emptyImage);
        emptyTips.setText(tip);

        if(TextUtils.equals("message", fromTag)) {
            toShoppingButton.setText("");
        }else {
            toShoppingButton.setText("");
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Needs toShoppingButton already bound by initViews, or this call fails on null.
        toShoppingButton.setOnClickListener(this);
    }

    /**到购物车界面*/
    public void forwardToCartList(View view){
        // 如果未登录
        if(!MtpApplication.isLoggedIn()){
            // return stops the cart launch for logged-out users.
            goToLogin();
            return;
        }

        Intent intent = new Intent(this, GoodsCartActivity.class);
        // CLEAR_TOP reuses an existing cart screen in the task, closing whatever sits above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.emtpy_to_shopping) {
            // For the message tag the button only closes this screen; otherwise TabMainActivity is
            // started without flags and this screen stays in the back stack.
            if(TextUtils.equals("message", fromTag)) {
                finish();
            }else {
                startActivity(new Intent(this, TabMainActivity.class));
            }
        }
    }
}
