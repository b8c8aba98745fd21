/*
 * Main screen with a ViewPager of three fragment tabs (profile, shop, consult), a side drawer, and
 * badges for unread messages and cart items. initViews builds the pages and opens on the shop tab.
 * For logged-in users, initData, onResume and onNewIntent call loadTabCounts, whose reply is
 * stored in tagCount and drawn by showTabCounts. EventBus events delivered on the main thread keep
 * the drawer's user data and the message badge current, with AccountListBean subtracting from the
 * stored message count. releaseResources unregisters from EventBus and cancels the pending count
 * request and the tabs' requests.
 */
package com.xy.mtp.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.UpdateActivity;
import com.xy.mtp.activity.cart.GoodsCartActivity;
import com.xy.mtp.activity.goods.SearchGoodsActivity;
import com.xy.mtp.activity.profile.message.ProfileMessageActivity;
import com.xy.mtp.api.cart.ClassifyApi;
import com.xy.mtp.api.cart.GoodsHotApi;
import com.xy.mtp.api.config.ArticleBanner;
import com.xy.mtp.api.config.ArticleConsult;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.account.UserBean;
import com.xy.mtp.bean.profile.AccountListBean;
import com.xy.mtp.bean.shop.TabCountBaseBean;
import com.xy.mtp.bean.shop.TagCountDataBean;
import com.xy.mtp.config.RetrofitClient;
import com.xy.mtp.fragment.ConsultFragment;
import com.xy.mtp.fragment.ProfileFragment;
import com.xy.mtp.fragment.ShopFragment;
import com.xy.mtp.home.ShopBanner;
import com.xy.mtp.user.ProfileCount;
import com.xy.mtp.util.ScreenUtil;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.TamMainSlideLayout;
import com.xy.mtp.widget.ViewPagerIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TabMainActivity extends UpdateActivity implements View.OnClickListener, ShopFragment.ShopHeaderListener {


    private LinearLayout searchLayout;
    private LinearLayout tabLayout;

    /**
     * Holds only the latest count request; each loadTabCounts call overwrites it, so
     * releaseResources cancels just that one.
     */
    private Call<TabCountBaseBean> tabCountCall ;

    private ViewPagerIndicator indicator;
    private ViewPager viewPager;

    private List<String> tabTitles;
    private List<Fragment> fragments;

    private ProfileFragment profileFragment;
    private ShopFragment shopFragment;
    private ConsultFragment consultFragment;
    private TextView messageNumView;
    private TextView cartNumView;
    private LinearLayout menuLayout;
    private DrawerLayout drawerLayout;
    private TamMainSlideLayout slideLayout;
    /**
     * Last successful count reply; it stays null until one arrives, and the AccountListBean
     * handler does nothing while it is null.
     */
    private TagCountDataBean tagCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        super.initData();

        //如果已经登录
        if(MtpApplication.isLoggedIn()){



            loadTabCounts();
        }else {
            // Logged out: the badges are hidden with INVISIBLE, so they keep their layout space.
            // This needs the views bound in initViews.
            cartNumView.setVisibility(View.INVISIBLE);
            messageNumView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void initViews() {
        super.initViews();

        // Paired with unregister in releaseResources; the onEventMainThread methods below are the
        // receivers.
        EventBus.getDefault().register(this);
        slideLayout = (TamMainSlideLayout) findViewById(R.id.tab_slde_layout);
        cartNumView = (TextView) findViewById(R.id.tab_cart_num);
        messageNumView = (TextView) findViewById(R.id.tab_message_num);
        indicator = (ViewPagerIndicator) findViewById(R.id.viewpager_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_tab_main_drawerlayout);
        menuLayout = (LinearLayout) findViewById(R.id.activity_tab_main_menu_layout);
        tabLayout = (LinearLayout) findViewById(R.id.tab_layout);

        // Replaces tabLayout's params with full-size DrawerLayout params and a top margin equal to
        // the status bar height, so the tab content starts below the status bar.
        DrawerLayout.LayoutParams layoutParams = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
        tabLayout.setLayoutParams(layoutParams);

        searchLayout = (LinearLayout) findViewById(R.id.tab_main_search_layout);

        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        consultFragment = new ConsultFragment();
        shopFragment = new ShopFragment();
        profileFragment = new ProfileFragment();
        tabTitles.add("");
        tabTitles.add("");
        tabTitles.add("");
        // This order fixes the page indexes: 0 profile, 1 shop, 2 consult. The setViewPager calls
        // in onNewIntent and onHeadTipsClick rely on these indexes.
        fragments.add(profileFragment);
        fragments.add(shopFragment);
        fragments.add(consultFragment);
        indicator.setTabItemTitles(tabTitles);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // Opens on index 1, the shop page.
        indicator.setViewPager(viewPager, 1,true);



        if(MtpApplication.isLoggedIn()){
            slideLayout.setData(MtpApplication.getCurrentUser());
        }
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);

        if(tabCountCall != null){
            tabCountCall.cancel();

        }
        // the tabs' requests, so that no late answer reaches a fragment that a turn has detached
        ShopBanner.cancelRequest();
        GoodsHotApi.cancelRequest();
        ClassifyApi.cancelRequest();
        ProfileCount.cancelRequest();
        ArticleConsult.cancelRequest();
        ArticleBanner.cancelRequest();

    }

    @Override
    protected void initEvents() {
        super.initEvents();
        searchLayout.setOnClickListener(this);
        // Set on the instance created in initViews; onAttachFragment repeats this for any
        // ShopFragment the manager attaches.
        shopFragment.setHeaderListener(this);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // after a turn the shop tab shows the fragment that the fragment manager brings back
        if (fragment instanceof ShopFragment) {
            ((ShopFragment) fragment).setHeaderListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tab_main_search_layout) {
            startActivity(new Intent(this, SearchGoodsActivity.class));
        }
    }

    //返回键先关闭侧滑菜单
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back with the drawer open only closes the drawer and is consumed; with the
        // drawer closed, exitOnDoubleBack decides the result.
        if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if(drawerLayout.isDrawerOpen(menuLayout)) {
                drawerLayout.closeDrawer(menuLayout);
                return true;
            }
            return exitOnDoubleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent == null) {return;}

        String tag = intent.getStringExtra("TAG");

        // A non-empty TAG extra jumps to page 0. Otherwise the pager goes to the shop page and the
        // counts and drawer data are refreshed, and the drawer is cleared with null when logged
        // out.
        if(!TextUtils.isEmpty(tag)) {
            indicator.setViewPager(viewPager,0,true);

        }else {
            indicator.setViewPager(viewPager,1,true);
            if(MtpApplication.isLoggedIn()){
                loadTabCounts();
                slideLayout.setData(MtpApplication.getCurrentUser());
            }else {

                slideLayout.setData(null);
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        if(MtpApplication.isLoggedIn()){

            // Reloads the badges each time the screen comes back, so counts changed on other
            // screens show on return.
            loadTabCounts();


        }

    }

    /**到购物车界面*/
    public void forwardToCartList(View view){
        // 如果未登录
        if(!MtpApplication.isLoggedIn()){
           goToLogin();
            return;
        }


        Intent intent = new Intent(this, GoodsCartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**消息主界面*/
    public void TabToMessage(View view) {

        // 如果未登录
        if(!MtpApplication.isLoggedIn()){
            goToLogin();
            return;
        }


        startActivity(new Intent(this, ProfileMessageActivity.class));
    }

    public void ShowSlide(View view) {

        // Toggles the drawer, so the same button both opens and closes the menu.
        if(drawerLayout.isDrawerOpen(menuLayout)) {
            drawerLayout.closeDrawer(menuLayout);
        }else {
            drawerLayout.openDrawer(menuLayout);
        }

    }


    @Override
    public void onHeadTipsClick() {

        // The shop header's tip jumps to page 2, the consult tab.
        indicator.setViewPager(viewPager,2,true);
    }



    public void onEventMainThread(TagCountDataBean bean) {
    }

    public void onEventMainThread(AccountListBean bean) {
        if(bean != null && tagCount != null) {

            // The event's count text is parsed as an int and subtracted from the stored message
            // count. For example, 12 unread minus "5" shows 7 and stores 7. Minus "15" would go
            // below zero, so the badge shows 0 and tagCount keeps 12.
            if (tagCount.getMsgCount()-Integer.parseInt(bean.getCount())<0){
                messageNumView.setText("0");
            }else {
                messageNumView.setText((tagCount.getMsgCount()-Integer.parseInt(bean.getCount()))+"");
               int num= tagCount.getMsgCount()-Integer.parseInt(bean.getCount());
                tagCount.setMsgCount(num);

            }

        }
    }

    public void onEventMainThread(UserBean bean) {
        // Acts only while logged in, and reads the current user from MtpApplication rather than
        // from the event's bean.
        if(bean != null&&MtpApplication.isLoggedIn()){
            slideLayout.setData(MtpApplication.getCurrentUser());

        }
    }

    /**初始化数量*/
    private void loadTabCounts(){

        Map<String, String> params = RetrofitClient.buildCommonParams();
        params.put("userId", MtpApplication.getCurrentUserId());
        tabCountCall = RetrofitClient.memberShopService.getCartMsgCount(params);
        Logger.debug(params.toString());
        tabCountCall.enqueue(new Callback<TabCountBaseBean>() {
            @Override
            public void onResponse(Call<TabCountBaseBean> call, Response<TabCountBaseBean> response) {
                if (response.body() != null) {
                 // Only rc "1" updates tagCount and the badges; other codes leave the previous
                 // counts on screen.
                 if(TextUtils.equals(response.body().getRc(),"1")){
                     tagCount = response.body().getData();
                     if(tagCount!=null){
                         showTabCounts();
                     }
                 }
                }
            }

            @Override
            public void onFailure(Call<TabCountBaseBean> call, Throwable t) {
                // Network failures show the throwable's message as a short toast; the badges stay
                // as they were.
                ToastUtil.showShortToast(TabMainActivity.this, t.getMessage());
            }
        });
    }

    /**显示消息和购物车数量*/
    private void showTabCounts() {
        Logger.debug("shuliang" + tagCount.toString());
        messageNumView.setVisibility(View.VISIBLE);

        // Counts of 99 or more show "99", so 120 unread displays 99 while 42 displays 42; the cart
        // badge below follows the same rule.
        if(tagCount.getMsgCount()>=99){
            messageNumView.setText("99");
        }else {
            messageNumView.setText(tagCount.getMsgCount() + "");
        }

        cartNumView.setVisibility(View.VISIBLE);
        if(tagCount.getCartCount()>=99){
            cartNumView.setText("99");
        }else {
            cartNumView.setText(tagCount.getCartCount() + "");
        }
    }

    /**
     * FragmentPagerAdapter keeps each created page's fragment in the fragment manager, and calls
     * getItem only when the manager holds none for a position.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions index straight into fragments, so the list must be filled before
            // setAdapter, as initViews does.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
