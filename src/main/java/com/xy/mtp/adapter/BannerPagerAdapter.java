/*
 * Supplies a pager with one GuideFragment per banner row, passing every fragment the whole row
 * list plus its own position.
 */
package com.xy.mtp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.xy.mtp.bean.banner.BannerRowListBean;
import com.xy.mtp.fragment.GuideFragment;

import java.util.List;

// 帮助页轮播，每页一个GuideFragment
public class BannerPagerAdapter extends FragmentPagerAdapter {

    private List<BannerRowListBean> rows;

    public BannerPagerAdapter(FragmentManager fm, List<BannerRowListBean> rows) {
        super(fm);
        this.rows = rows;
    }

    @Override
    public Fragment getItem(int position) {
        return GuideFragment.newInstance(rows, position);
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero pages, so getItem is never called for a position.
        return (rows == null || rows.size() == 0) ? 0 : rows.size();
    }
}
