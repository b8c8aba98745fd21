/*
 * Consult tab screen that, the first time it becomes visible, issues a banner request and a
 * category request one after the other. Banner results size the dot indicator, install a
 * BannerPagerAdapter2 and start three-second auto-scrolling when there is more than one image, and
 * onPause and onResume stop and restart that scrolling. Category results become one
 * ConsultItemFragment per category, each given its id as an argument, shown through a tab
 * indicator bound to an inner ViewPager. The titles, imageUrls and fragments lists are shared
 * state read by the indicator and ConsultPagerAdapter, so they are rebuilt together.
 */
package com.xy.mtp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.mtp.R;
import com.xy.mtp.adapter.BannerPagerAdapter2;
import com.xy.mtp.adapter.consult.ConsultListAdapter;
import com.xy.mtp.api.config.ArticleBanner;
import com.xy.mtp.api.config.ArticleConsult;
import com.xy.mtp.bean.banner.BannerDataBean;
import com.xy.mtp.bean.banner.BannerRowListBean;
import com.xy.mtp.bean.consult.ClassifyListInfo;
import com.xy.mtp.fragment2.LazyFragment;
import com.xy.mtp.http.request.JsonRequests.JsonCallback;
import com.xy.mtp.util.ScreenUtil;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.banner.ADViewPager;
import com.xy.mtp.widget.banner.DotViews;
import com.xy.mtp.widget.banner.MyViewPagerIndicator;
import com.xy.mtp.widget.listview.OnListScrollListener;
import com.xy.mtp.widget.listview.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsultFragment extends LazyFragment implements OnListScrollListener {

    private ProgressLayout progressLayout;
    private PullRefreshListView listView;
    private ConsultListAdapter adapter;
    private BannerDataBean bannerData;
    private ADViewPager bannerPager;
    private DotViews dotViews;

    /**
     * Set as soon as the first load is issued, so later loadData calls do nothing, even when a
     * request failed.
     */
    private boolean loaded;

    /**
     * Replaced by each successful category response; its order decides both tab order and child
     * fragment order.
     */
    List<ClassifyListInfo> classifyList;

    private List<String> titles = new ArrayList<>();
    private List<String> imageUrls = new ArrayList<>();

    /**
     * Backing list for ConsultPagerAdapter; it stays the same length as titles so tabs and pages
     * line up.
     */
    private List<Fragment> fragments;

    private MyViewPagerIndicator indicator;
    private ViewPager viewPager;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        bannerData = new BannerDataBean();

        fragments = new ArrayList<>();

        indicator = (MyViewPagerIndicator) rootView.findViewById(R.id.viewpager_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.my_viewpager);

        bannerPager = (ADViewPager) rootView.findViewById(R.id.consult_banner_viewpager);
        dotViews = (DotViews) rootView.findViewById(R.id.consult_banner_dots);

        // Banner height is 7/16 of the screen width, e.g. a 1080 px wide screen gives 472.5,
        // truncated to 472 px.
        int screenWidth = ScreenUtil.getScreenWidth(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout
                .LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (screenWidth * 7 / 16f));
        bannerPager.setLayoutParams(layoutParams);
    }

    @Override
    protected void initArguments() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_layout;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onListScrolled(AbsListView view) {

    }

    @Override
    protected void loadData() {
        // visible and initialized come from LazyFragment; the guard makes the two requests run
        // only the first time both hold.
        if (visible && initialized && !loaded) {
            loadBanner();
            loadCategories();
            loaded = true;
        }
    }

    private void loadCategories() {
        ArticleConsult.fetchCategories(getActivity(), new JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    // Only rc equal to "1" counts as success; any other value shows the server msg
                    // as a long toast.
                    if (TextUtils.equals(response.optString("rc"), "1")) {
                        JSONArray array = response.optJSONArray("data");
                        if (classifyList != null) {
                            classifyList.clear();
                        }
                        Gson gson = new Gson();
                        // Gson builds a new list from the data array, so the old list that was
                        // just cleared is simply replaced.
                        classifyList = gson.fromJson(array.toString(), new TypeToken<List<ClassifyListInfo>>() {
                        }.getType());
                        // 在这边需要更新各个模块数据
                        if (classifyList != null) {
                            // An empty result keeps the previous titles and fragments, which are
                            // still rebound to the indicator and pager below.
                            if (classifyList.size() != 0) {
                                titles.clear();
                                imageUrls.clear();
                                fragments.clear();
                                for (int i = 0; i < classifyList.size(); i++) {
                                    titles.add(classifyList.get(i).getName());
                                    imageUrls.add(classifyList.get(i).getImage());
                                    ConsultItemFragment itemFragment = new ConsultItemFragment();
                                    Bundle args = new Bundle();
                                    // Key read back by ConsultItemFragment.initArguments to pick
                                    // which category's articles it loads.
                                    args.putString("classify_consult_id", classifyList.get(i).getId());
                                    itemFragment.setArguments(args);
                                    fragments.add(itemFragment);
                                }
                            }
                            // Order matters: titles go to the indicator first, then the pager gets
                            // a fresh adapter, and only then is the indicator attached starting at
                            // page 0.
                            indicator.setTabItemTitles(titles, imageUrls);
                            viewPager.setAdapter(new ConsultPagerAdapter(getChildFragmentManager()));
                            indicator.setViewPager(viewPager, 0, true);
                        }

                    } else {
                        ToastUtil.showLongToast(getActivity(), response.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtil.showLongToast(getActivity(), error_msg);
            }
        });
    }

    /**
     * Serves pages straight from the shared fragments list, so its count and items follow whatever
     * loadCategories last built.
     */
    class ConsultPagerAdapter extends FragmentPagerAdapter {

        public ConsultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private void initBannerPageListener(final int count) {
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps a pager position onto a dot; e.g. with 3 banners, position 7 selects dot 1
                // (7 % 3).
                int index = position % count;
                dotViews.selectDot(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onPause() {
        // Stops banner auto-scrolling while the fragment is not in the foreground.
        if (bannerPager.isAutoScrolling()) {
            bannerPager.stopAutoScroll();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts scrolling at a 3000 ms interval only when there is more than one dot, the same
        // condition loadBanner uses.
        if (!bannerPager.isAutoScrolling() && dotViews.getDotCount() > 1) {
            bannerPager.startAutoScroll(3000);
        }
    }

    private void loadBanner() {
        ArticleBanner.loadBanner(getActivity(), new JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    if (TextUtils.equals(response.optString("rc"), "1")) {
                        JSONObject data = response.optJSONObject("data");
                        Gson gson = new Gson();
                        // Replaces the empty BannerDataBean made in initView with the parsed
                        // response.
                        bannerData = gson.fromJson(data.toString(), BannerDataBean.class);
                        // 在这边需要更新各个模块数据
                        if (bannerData != null && bannerData.getRows().size() > 0) {
                            // 开始轮播效果
                            dotViews.setSize(bannerData.getRows().size());
                            // The row count passed here is the modulo base for dot selection, so
                            // it matches the list given to the adapter.
                            initBannerPageListener(bannerData.getRows().size());
                            List<BannerRowListBean> list = bannerData.getRows();
                            BannerPagerAdapter2 adapter = new BannerPagerAdapter2(
                                    getActivity(), list, "consult");
                            bannerPager.setAdapter(adapter);
                            // A single banner does not scroll; two or more rotate every 3000 ms.
                            if (bannerData.getRows().size() > 1) {
                                bannerPager.startAutoScroll(3000);
                            } else {
                                bannerPager.stopAutoScroll();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Both network callbacks report failures only by toast; the banner area keeps its
                // prior state.
                ToastUtil.showLongToast(getActivity(), error_msg);
            }
        });
    }
}
