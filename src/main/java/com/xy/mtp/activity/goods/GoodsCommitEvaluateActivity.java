/*
 * Lets the user rate a bought product in whole stars and write a comment, then sends both to the
 * server. initViews reads the product bean, its id and the order id from the launching Intent, and
 * initData then shows the product image and name, so the "goods_info" extra must be present.
 * forwardToCommit is a click handler that checks the text is not empty and posts the comment with
 * the current user id and the rating. When the reply has rc "1" it opens
 * OrderRefundSucceedActivity with tag as the "tag" extra. releaseResources cancels the request
 * through ProductCommentAdd.
 */
package com.xy.mtp.activity.goods;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.activity.profile.order.OrderRefundSucceedActivity;
import com.xy.mtp.api.goods.ProductCommentAdd;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.goods.GoodsRowListBean;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.image.ImageLoader;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;

import org.json.JSONObject;

/**
 * Description: submit a goods evaluation
 */
public class GoodsCommitEvaluateActivity extends BaseActivity {

    /**
     * Value sent under the "tag" extra when the success screen is opened.
     */
    public static String tag = "GoodsCommitEvaluateActivity";
    private RatingBar  ratingBar;
    private EditText   contentEdit;
    private TextView   evaluateHint;
    private String     content     = "";
    private String orderId;
    private String goodsId;
    private GoodsRowListBean goods;
    private ImageView         goodsImage;
    private TextView          goodsDesc;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commit_evaluate_layout;
    }

    @Override
    protected void initData() {
        // String concatenation converts getImage() to text, so a null image becomes the string
        // "null" rather than a null argument.
        ImageLoader.loadImage(this, "" + goods.getImage(),
                goodsImage);
        goodsDesc.setText(goods.getFullName());
    }

    @Override
    protected void releaseResources() {
        ProductCommentAdd.cancelRequest();
    }

    @Override
    protected void initViews() {
        super.initViews();
         // initData reads this bean directly, so the launching Intent must carry it under
         // "goods_info".
         goods = (GoodsRowListBean) getIntent().getSerializableExtra(
                "goods_info");
        goodsId =getIntent().getStringExtra("goods_id");
        orderId =getIntent().getStringExtra("order_id");
        ratingBar = (RatingBar) findViewById(R.id.rating);
        contentEdit = (EditText) findViewById(R.id.evaluate_content);
        evaluateHint = (TextView) findViewById(R.id.goods_evaluate_show);
        goodsImage = (ImageView)findViewById(R.id.goods_image);
        goodsDesc = (TextView)findViewById(R.id.goods_evaluate_desc);
        evaluateHint.setText("");
        // The listener fires for user changes and for programmatic ones, including the setRating
        // call it makes itself.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating == 1) {
                    evaluateHint.setText("");
                    content = "";
                }
                if (rating == 2) {
                    evaluateHint.setText("");
                    content = "";
                }
                if (rating == 3) {
                    evaluateHint.setText("");
                    content = "";
                }
                if (rating == 4) {
                    evaluateHint.setText("");
                    content = "";
                }
                if (rating == 5) {
                    evaluateHint.setText("");
                    content = "";
                }
                // The rating never goes below one star
                if (rating < 1) {
                    evaluateHint.setText("");
                    // Setting the rating to 1 re-enters this listener with rating 1, which then
                    // takes the one-star branch.
                    ratingBar.setRating(1);
                    content = "";
                }
            }
        });
    }

    /**
     * Public with a single View parameter, the form Android requires for a click handler named in
     * a layout's onClick attribute.
     */
    public void forwardToCommit(View view) {

        String text = contentEdit.getText().toString();
        // Only zero-length text is rejected; text made only of spaces still passes.
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showLongToast(this, "");
        } else {
            Logger.debug("" + orderId + ""+ goodsId);

            // The cast to int drops any fraction, so a rating of 3.5 is sent as "3".
            ProductCommentAdd.addProductComment(this, MtpApplication.getCurrentUserId(),
                    orderId,goodsId, String.valueOf((int) ratingBar.getRating()), text, new JsonRequests
                            .JsonCallback() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            if (json != null) {
                                // Only rc "1" opens the success screen; this activity is not
                                // finished here, so it stays on the back stack.
                                if (TextUtils.equals(json.optString("rc"), "1")) {
                                    Intent intent = new Intent(
                                            GoodsCommitEvaluateActivity.this,
                                            OrderRefundSucceedActivity.class);
                                    intent.putExtra("tag", tag);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showShortToast(
                                            GoodsCommitEvaluateActivity.this,
                                            json.optString("msg"));
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            // Network failures show the message from JsonRequests and leave the
                            // entered text in place for another try.
                            ToastUtil.showShortToast(GoodsCommitEvaluateActivity.this, msg);
                        }
                    });
        }
    }
}
