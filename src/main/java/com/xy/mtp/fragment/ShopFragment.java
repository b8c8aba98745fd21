/*
 * Shop tab screen built on a lazy-loading fragment base: initView finds the banner pager with its
 * dots, the hot-sell grid, the featured-goods grid and the classify grid with its ViewFlipper
 * marquee, and binds empty adapters to the grids. loadData sends four kinds of request (two banner
 * types, two goods lists and the classify list) only once, when the fragment is initialized,
 * visible and not yet requested; pull-to-refresh sends them again unconditionally. Every callback
 * clears the progress and refresh indicators, then either fills its section from the "data" field
 * when "rc" equals "1" or toasts the server "msg" or error. onPause and onResume stop and restart
 * banner auto-scroll and marquee flipping.
 */
package com.xy.mtp.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.mtp.R;
import com.xy.mtp.adapter.BannerPagerAdapter2;
import com.xy.mtp.adapter.shop.ClassifyAdapter;
import com.xy.mtp.adapter.shop.CommentGoodsAdapter;
import com.xy.mtp.adapter.shop.HotSellAdapter;
import com.xy.mtp.activity.consult.ConsultDetailActivity;
import com.xy.mtp.activity.goods.GoodsAttentionActivity;
import com.xy.mtp.activity.goods.GoodsDetailActivity;
import com.xy.mtp.api.cart.ClassifyApi;
import com.xy.mtp.api.cart.GoodsHotApi;
import com.xy.mtp.home.ShopBanner;
import com.xy.mtp.bean.banner.BannerDataBean;
import com.xy.mtp.bean.banner.BannerRowListBean;
import com.xy.mtp.bean.goods.GoodsDataBean;
import com.xy.mtp.bean.shop.ClassifyListBean;
import com.xy.mtp.constants.IntentKeys;
import com.xy.mtp.fragment2.LazyFragment;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.image.ImageLoader;
import com.xy.mtp.util.ScreenUtil;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.NoScrollGridView;
import com.xy.mtp.widget.ProgressLayout;
import com.xy.mtp.widget.banner.ADViewPager;
import com.xy.mtp.widget.banner.DotViews;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//商城页面
public class ShopFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Passed as the keyword argument to both fetchGoodsHot calls.
     */
    private final String keyword = "";
    /**
     * Sent as the third fetchGoodsHot argument by loadGoods; loadFeaturedGoods sends "5" in that
     * same position.
     */
    private final String pageSize = "8";
    private ProgressLayout progressLayout;
    private SwipeRefreshLayout refreshLayout;
    private ScrollView scrollView;
    private List<ClassifyListBean> classifyList;
    private BannerDataBean bannerData;
    private View classifySection;
    private TextView tipsView;
    private Button allGoodsButton;
    private NoScrollGridView classifyGrid;
    private ClassifyAdapter classifyAdapter;
    private View bannerSection;
    private ADViewPager bannerPager;
    private DotViews bannerDots;
    /**
     * Set to true right after each request is queued, not when it succeeds, so once loadData has
     * run, a failed load is retried only by pull-to-refresh, which ignores this flag.
     */
    private boolean requested;
    private View commentSection;
    private View hotSellSection;
    private NoScrollGridView hotSellGrid;
    private NoScrollGridView commentGrid;
    private CommentGoodsAdapter commentAdapter;
    private HotSellAdapter hotSellAdapter;
    /**
     * Written by both the hot-sell and the featured-goods callbacks, so it holds whichever of the
     * two responses arrived last.
     */
    private GoodsDataBean goodsData;
    private ViewFlipper flipperView;
    /**
     * The marquee click listeners read this field at click time, so after a refresh they index
     * into the newest rows.
     */
    private BannerDataBean flipperData;
    private Button commentAllButton;
    private Button hotSellAllButton;
    /**
     * Used without a null check in onClick, so it must be set through setHeaderListener before the
     * classify header tips can be tapped.
     */
    private ShopHeaderListener headerListener;
    private ImageButton backTopButton;

    @Override
    protected void initData() {
    }

    /**
     * The adapters are created before the init*Layout calls because those methods attach them to
     * their grids; a grid given a null adapter would not show the data that the loaders later push
     * into these adapters.
     */
    @Override
    protected void initView() {
        classifyList = new ArrayList<>();
        bannerData = new BannerDataBean();
        classifyAdapter = new ClassifyAdapter();
        commentAdapter = new CommentGoodsAdapter();
        hotSellAdapter = new HotSellAdapter();
        progressLayout = (ProgressLayout) rootView.findViewById(R.id.shopping_progress);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
        refreshLayout.setOnRefreshListener(this);
        scrollView = (ScrollView) rootView.findViewById(R.id.shop_scrolll_view);
        backTopButton = (ImageButton) rootView.findViewById(R.id.activity_top);
        initBannerLayout();
        initHotSellLayout();
        initCommentLayout();
        initClassifyLayout();
        // Starts the page scrolled to the top.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    @Override
    protected void initArguments() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_layout;
    }

    /**
     * Needs initView to have run first, since these buttons are only assigned in
     * initHotSellLayout, initCommentLayout and the top-button lookup.
     */
    @Override
    protected void initListener() {
        commentAllButton.setOnClickListener(this);
        hotSellAllButton.setOnClickListener(this);
        backTopButton.setOnClickListener(this);
    }

    /**
     * Runs the whole first load only once: requested blocks later calls even when the first
     * responses failed.
     */
    @Override
    protected void loadData() {
        if (initialized && visible && !requested) {
            // The spinner stays up until the first of the five callbacks, success or failure,
            // calls showContent.
            progressLayout.showProgress();
            //跑马灯
            String shopBannerType = "2";
            // Both banner kinds go through the same loader; the type string decides whether the
            // response feeds the marquee ("2") or the pager ("0").
            loadBanners(shopBannerType);
            //banner
            shopBannerType = "0";
            loadBanners(shopBannerType);
            loadGoods();
            loadClassify();
            loadFeaturedGoods();
        }
    }

    /**
     * Any callback that returns first turns the spinner off, even while the other four requests
     * are still pending.
     */
    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        //跑马灯
        String shopBannerType = "2";
        loadBanners(shopBannerType);
        //banner
        shopBannerType = "0";
        loadBanners(shopBannerType);

        loadGoods();
        loadClassify();
        loadFeaturedGoods();
    }

    /**
     * Parses the "data" array into classifyList and hands it to classifyAdapter; a null parse
     * result leaves the adapter's current data untouched.
     */
    private void loadClassify() {
        //商品分类
        ClassifyApi.fetchClassify(getActivity(), new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                progressLayout.showContent();
                refreshLayout.setRefreshing(false);
                if (response != null) {
                    if (TextUtils.equals(response.optString("rc"), "1")) {//请求成功
                        JSONArray classifyArray = response.optJSONArray("data");
                        Gson classifyGson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic type
                        // List<ClassifyListBean>, which erasure would otherwise drop, so Gson
                        // builds ClassifyListBean elements.
                        Type classifyType = new TypeToken<List<ClassifyListBean>>() {
                        }.getType();
                        classifyList = classifyGson.fromJson(classifyArray.toString(), classifyType);
                        if (classifyList != null) {
                            classifyAdapter.setData(classifyList);
                        }
                    } else {//失败提示
                        ToastUtil.showLongToast(getActivity(), response.optString("msg"));
                    }
                }

            }

            @Override
            public void onFailure(int code, String error) {
                refreshLayout.setRefreshing(false);
                progressLayout.showContent();
                //Toast 提示
                ToastUtil.showLongToast(getActivity(), error);
            }
        });
        // Marks the screen as loaded as soon as the request is queued.
        requested = true;
    }

    /**
     * Deserializes the "data" object into a BannerDataBean and routes it by type: "0" rebuilds the
     * pager, its dots and page listener, "2" stores the rows and rebuilds the marquee.
     */
    private void loadBanners(final String type) {
        ShopBanner.loadShopBanner(getActivity(), type, new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                refreshLayout.setRefreshing(false);
                progressLayout.showContent();
                if (response != null) {
                    if (TextUtils.equals(response.optString("rc"), "1")) {//请求成功
                        JSONObject banners = response.optJSONObject("data");
                        //banner
                        if (TextUtils.equals("0", type)) {
                            bannerData = new Gson().fromJson(banners.toString(), BannerDataBean.class);
                            // Only a non-empty row list touches the pager, so an empty response
                            // keeps the previous banners on screen.
                            if (bannerData != null && bannerData.getRows().size() > 0) {
                                // Dot count, page listener modulus and adapter are all sized from
                                // the same row count, so they stay in step.
                                bannerDots.setSize(bannerData.getRows().size());
                                setupPageListener(bannerData.getRows().size());
                                List<BannerRowListBean> rowsList = bannerData.getRows();
                                BannerPagerAdapter2 bannerAdapter2 = new BannerPagerAdapter2(getActivity(), rowsList, "shop");
                                bannerPager.setAdapter(bannerAdapter2);
                                // Auto-scroll runs only with more than one page; with 3 rows it
                                // starts at a 3000 interval, with 1 row it is stopped. onResume
                                // applies the same more-than-one rule through the dot count.
                                if (bannerData.getRows().size() > 1) {
                                    bannerPager.startAutoScroll(3000);
                                } else {
                                    bannerPager.stopAutoScroll();
                                }
                            }
                        }
                        //如果是跑马灯的数据
                        if (TextUtils.equals("2", type)) {
                            flipperData = new Gson().fromJson(banners.toString(), BannerDataBean.class);
                            if (flipperData != null && flipperData.getRows() != null) {
                                showFlipperItems();
                            }
                        }

                    } else {//请求失败
                        //失败提示
                        ToastUtil.showShortToast(getActivity(), response.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(int code, String error) {
                refreshLayout.setRefreshing(false);
                progressLayout.showContent();
                ToastUtil.showShortToast(getActivity(), error);
            }
        });
        requested = true;
    }

    /**
     * Clears the flipper, then inflates one view_flipper_item per row, filling its image and title
     * and giving its layout a click handler.
     */
    private void showFlipperItems() {
        //刷新时先清掉旧的跑马灯条目
        flipperView.removeAllViews();
        int viewFlipperCount = flipperData.getRows().size();
        for (int i = 0; i < viewFlipperCount; i++) {
            // This local shadows the field of the same name, which is why the item is added
            // through this.flipperView below.
            View flipperView = LayoutInflater.from(getActivity()).inflate(R.layout.view_flipper_item, null);
            ImageView flipperImage = (ImageView) flipperView.findViewById(R.id.view_flipper_image);
            TextView flipperTips = (TextView) flipperView.findViewById(R.id.view_flipper_tips);
            LinearLayout flipperLayout = (LinearLayout) flipperView.findViewById(R.id.view_flipper_item_layout);
            // The string concatenation turns the image value into a String; a null image becomes
            // the text "null".
            ImageLoader.loadImage(getActivity(), "" + flipperData.getRows().get(i).getImage(), flipperImage);
            flipperTips.setText(flipperData.getRows().get(i).getTitle());
            // A final copy of the loop index is captured because the anonymous listener cannot use
            // the changing i.
            final int position = i;
            flipperLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info("跳转的类型：" + flipperData.getRows().get(position).getLinkModule());
                    // A linkModule of "0" opens the consult detail screen with the row's id and
                    // url; any other value, null included, opens goods detail with the url under
                    // "shop_url".
                    if (TextUtils.equals(flipperData.getRows().get(position).getLinkModule(), "0")) {
                        Intent consultIntent = new Intent(getActivity(), ConsultDetailActivity.class);
                        consultIntent.putExtra(IntentKeys.consultDetailIdKey, flipperData.getRows().get(position).getId());
                        consultIntent.putExtra(IntentKeys.consultDetailUrlKey, flipperData.getRows().get(position).getUrl());
                        consultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().startActivity(consultIntent);
                    } else {
                        Intent detailIntent = new Intent(getActivity(), GoodsDetailActivity.class);
                        detailIntent.putExtra("shop_url", flipperData.getRows().get(position).getUrl());
                        detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().startActivity(detailIntent);
                    }
                }
            });
            // Adds the item to the flipper field, not to the shadowing local.
            this.flipperView.addView(flipperView);
        }
    }

    //评论列表
    private void loadFeaturedGoods() {
        String indextype = "5";
        GoodsHotApi.fetchGoodsHot(getActivity(), keyword, indextype, new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                refreshLayout.setRefreshing(false);
                progressLayout.showContent();
                if (response != null) {
                    if (TextUtils.equals(response.optString("rc"), "1")) {//请求成功
                        JSONObject goodsObj = response.optJSONObject("data");
                        Gson goodsGson = new Gson();
                        goodsData = goodsGson.fromJson(goodsObj.toString(), GoodsDataBean.class);
                        if (goodsData != null && goodsData.getRows() != null) {
                            commentAdapter.setData(goodsData.getRows());
                        }
                    } else {//请求失败
                        //失败提示
                        ToastUtil.showShortToast(getActivity(), response.optString("msg"));
                    }
                }

            }

            @Override
            public void onFailure(int code, String error) {
                refreshLayout.setRefreshing(false);
                progressLayout.showContent();
                ToastUtil.showLongToast(getActivity(), error);
            }
        });
        requested = true;
    }

    /**
     * Fills the hot-sell grid; only goodsData is null-checked, so a null rows list is passed
     * straight to the adapter.
     */
    private void loadGoods() {
        GoodsHotApi.fetchGoodsHot(getActivity(), keyword, pageSize, new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                progressLayout.showContent();
                refreshLayout.setRefreshing(false);
                if (response != null) {
                    if (TextUtils.equals(response.optString("rc"), "1")) {//请求成功
                        JSONObject goodsObj = response.optJSONObject("data");
                        Gson goodsGson = new Gson();
                        goodsData = goodsGson.fromJson(goodsObj.toString(), GoodsDataBean.class);
                        if (goodsData != null) {
                            hotSellAdapter.setData(goodsData.getRows());
                        }
                    } else {//请求失败
                        //失败提示
                        ToastUtil.showShortToast(getActivity(), response.optString("msg"));
                    }
                }

            }

            @Override
            public void onFailure(int code, String error) {
                progressLayout.showContent();
                refreshLayout.setRefreshing(false);
                ToastUtil.showLongToast(getActivity(), error);
            }
        });
        requested = true;
    }

    /**
     * Replaces any previous page listener each time banners load, using the new row count as the
     * modulus.
     */
    private void setupPageListener(final int pageCount) {
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The modulo maps a pager position onto a dot index: with 3 pages, position 7
                // selects dot 1 (7 % 3).
                int targetPosition = position % pageCount;
                bannerDots.selectDot(targetPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Stops timers before the base class pauses, so pager and flipper do not advance while the
     * screen is hidden.
     */
    @Override
    public void onPause() {
        if(bannerPager.isAutoScrolling()){
            bannerPager.stopAutoScroll();
        }
        if(flipperView != null){
            flipperView.stopFlipping();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dot count holds the current banner row count, so this repeats the rule used at load
        // time: a single banner never auto-scrolls.
        if(!bannerPager.isAutoScrolling() && bannerDots.getDotCount() > 1){
            bannerPager.startAutoScroll(3000);
        }
        if(flipperView != null){
            flipperView.startFlipping();
        }
    }

    /**
     * Each id is tested separately; the three "show all" buttons all open GoodsAttentionActivity
     * with FLAG_ACTIVITY_CLEAR_TOP.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.show_all_goods) {
            Intent allgoodsintent = new Intent(getActivity(), GoodsAttentionActivity.class);
            allgoodsintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(allgoodsintent);
        }
        if (v.getId() == R.id.show_all_goods_btn) {
            Intent allgoodsintent = new Intent(getActivity(), GoodsAttentionActivity.class);
            allgoodsintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(allgoodsintent);
        }
        if (v.getId() == R.id.hot_sell_allgoods) {
            Intent allgoodsintent = new Intent(getActivity(), GoodsAttentionActivity.class);
            allgoodsintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(allgoodsintent);
        }
        if (v.getId() == R.id.activity_top) {
            if (scrollView != null) {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }
        if (v.getId() == R.id.mtp_head_tips) {
            // Hands the tips click to whoever set the header listener.
            headerListener.onHeadTipsClick();
        }
    }

    /**
     * Finds the featured grid and its "show all" button inside the comment section, then attaches
     * commentAdapter.
     */
    private void initCommentLayout() {
        commentSection = rootView.findViewById(R.id.shop_comment_layout);
        commentGrid = (NoScrollGridView) commentSection.findViewById(R.id.goods_display_gridview);
        commentAllButton = (Button) commentSection.findViewById(R.id.show_all_goods_btn);
        commentGrid.setAdapter(commentAdapter);
    }

    /**
     * Finds the hot-sell grid and its "show all" button inside the hot-sell section, then attaches
     * hotSellAdapter.
     */
    private void initHotSellLayout() {
        hotSellSection = rootView.findViewById(R.id.shop_hot_sell);
        hotSellGrid = (NoScrollGridView) hotSellSection.findViewById(R.id.shop_hot_sell_gridview);
        hotSellAllButton = (Button) hotSellSection.findViewById(R.id.hot_sell_allgoods);
        hotSellGrid.setAdapter(hotSellAdapter);
    }

    /**
     * Unlike the other sections, the classify section registers its own click listeners here
     * instead of in initListener; the marquee flipper also lives inside this section.
     */
    private void initClassifyLayout() {
        classifySection = rootView.findViewById(R.id.shop_classify_layout);
        tipsView = (TextView) classifySection.findViewById(R.id.mtp_head_tips);
        allGoodsButton = (Button) classifySection.findViewById(R.id.show_all_goods);
        classifyGrid = (NoScrollGridView) classifySection.findViewById(R.id.gv_cargo_special_all_banner_list);
        classifyGrid.setAdapter(classifyAdapter);
        allGoodsButton.setOnClickListener(this);
        tipsView.setOnClickListener(this);
        flipperView = (ViewFlipper) classifySection.findViewById(R.id.view_flipper);
    }

    /**
     * Finds the pager and dots inside the banner section and sizes the pager's height to a fixed
     * aspect ratio.
     */
    private void initBannerLayout() {
        bannerSection = rootView.findViewById(R.id.shop_banner_layout);
        bannerPager = (ADViewPager) bannerSection.findViewById(R.id.shop_banner_viewpager);
        bannerDots = (DotViews) bannerSection.findViewById(R.id.shop_banner_dots);
        // The height is screen width × 7/16, truncated to int: a 1080 wide screen gives 472.5,
        // stored as 472.
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (ScreenUtil.getScreenWidth(getActivity()) * 7.f / 16));
        bannerPager.setLayoutParams(bannerParams);
    }

    /**
     * Must be called before the header tips view can be clicked, since onClick calls the listener
     * without a null check.
     */
    public void setHeaderListener(ShopHeaderListener listener) {
        headerListener = listener;
    }

    /**
     * Callback for clicks on the tips text in the classify section header.
     */
    public interface ShopHeaderListener {
        void onHeadTipsClick();
    }
}
