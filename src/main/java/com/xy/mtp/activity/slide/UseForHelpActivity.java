/*
 * Shows help pages as a swipeable banner pager. initData requests banners with
 * ShopBanner.loadShopBanner, passing the type "3". When the reply's "rc" is "1", Gson parses the
 * "data" object into BannerDataBean and its rows feed a BannerPagerAdapter that is set on the
 * pager. initViews must have found the pager before a reply arrives. initEvents registers this
 * activity as the page-change listener, and its callbacks do nothing.
 */
package com.xy.mtp.activity.slide;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.adapter.BannerPagerAdapter;
import com.xy.mtp.home.ShopBanner;
import com.xy.mtp.bean.banner.BannerDataBean;
import com.xy.mtp.http.request.JsonRequests.JsonCallback;

import org.json.JSONObject;

public class UseForHelpActivity extends BaseActivity implements OnPageChangeListener {

    private ViewPager pager;

    /**
     * Holds the last parsed banner data and is replaced on each successful reply.
     */
    private BannerDataBean banner;

    private BannerPagerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_for_help_layout;
    }

    @Override
    protected void initData() {
        ShopBanner.loadShopBanner(this, "3", new JsonCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    if (TextUtils.equals(response.optString("rc"), "1")) {
                        banner = new Gson().fromJson(response.optJSONObject("data").toString(), BannerDataBean.class);
                        // A null bean, null rows or an empty list leaves the pager without an
                        // adapter, so nothing is shown.
                        if (banner != null && banner.getRows() != null && banner.getRows().size() != 0) {
                            adapter = new BannerPagerAdapter(getSupportFragmentManager(), banner.getRows());
                            pager.setAdapter(adapter);
                        }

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

    }

    @Override
    protected void initViews() {
        super.initViews();
        pager = (ViewPager) findViewById(R.id.activity_guide_view_pager);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        pager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
