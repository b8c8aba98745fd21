/*
 * Shows a splash screen for a fixed four seconds, then opens TabMainActivity and closes itself.
 * initData starts two independent things: an asynchronous carousel request, and a one-shot
 * CountDownTimer. If the carousel reply arrives and is successful, its first row's image is loaded
 * into splashImage. The timer alone drives navigation, so a slow or failed request never delays or
 * extends the splash. releaseResources cancels the pending request and finish cancels the timer,
 * so neither outlives the screen.
 */
package com.xy.mtp.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.bean.banner.BannerBaseBean;
import com.xy.mtp.config.RetrofitClient;
import com.xy.mtp.image.ImageLoader;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppSplashActivity extends BaseActivity {
    Call<BannerBaseBean> request;
    /**
     * Milliseconds; used both as the total time and as the tick interval, and onTick does nothing,
     * so only onFinish matters.
     */
    private final int duration = 4000;
    private boolean skipped = false;
    private CountDownTimer timer;
    private ImageView splashImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_splash_layout;
    }

    @Override
    protected void initData() {


        Map<String, String> params = RetrofitClient.buildCommonParams();
        // Shared request parameters plus a module filter; from the carousel rows that come back,
        // only the first is used.
        params.put("module", "4");
        request = RetrofitClient.memberShopService.getCarousels(params);
        request.enqueue(new Callback<BannerBaseBean>() {
            @Override
            public void onResponse(Call<BannerBaseBean> call, Response<BannerBaseBean> response) {
                if (response.body() != null) {


                    BannerBaseBean baseBean = response.body();
                    // A reply counts as success only when rc equals "1"; any other code leaves
                    // splashImage as the layout set it.
                    if (baseBean != null && TextUtils.equals(baseBean.getRc(), "1")) {
                        // Each level (data, rows, non-empty list) is checked before row 0 is read,
                        // so an empty carousel never throws.
                        if (response.body().getData() != null && baseBean.getData().getRows() != null && baseBean.getData().getRows().size() > 0) {
                            // Appending "" turns a null image field into the text "null" instead
                            // of passing null to the loader.
                            ImageLoader.loadSplashImage(AppSplashActivity.this, baseBean.getData().getRows().get(0).getImage() + "", splashImage);
                        }
                    }
                }
            }

            // Failure is ignored on purpose in effect: the timer still navigates after four
            // seconds.
            @Override
            public void onFailure(Call<BannerBaseBean> call, Throwable t) {
            }
        });




        timer = new CountDownTimer(duration, duration) {
            @Override
            public void onTick(long millisUntilFinished) {}
            @Override
            public void onFinish() {
                timer.cancel();
                Intent intent = new Intent(AppSplashActivity.this, TabMainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing TabMainActivity in the task has the
                // activities above it closed instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Removes the splash from the back stack, so Back on the main screen does not
                // return here.
                finish();
            }
        };
        timer.start();
    }

    @Override
    protected void releaseResources() {
        // request is null if releaseResources runs before initData assigned it.
        if(request != null) {
            request.cancel();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        splashImage = (ImageView) findViewById(R.id.app_splash_img);
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    protected boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user cannot leave during the splash; all other keys keep their
        // default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    public void finish() {
        // Cancelling here covers every way the screen finishes, so onFinish cannot start
        // TabMainActivity after the splash is already gone.
        if(timer != null) {
            timer.cancel();
        }
        super.finish();
    }
}
