/*
 * A fragment base that builds its view once and reloads data when it becomes visible. onCreateView
 * inflates the layout and runs the subclass hooks in a fixed order the first time only;
 * setUserVisibleHint tracks visibility and calls loadData again on each show once the view exists.
 */
package com.xy.mtp.fragment2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyFragment extends Fragment {


    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initArguments();

    protected abstract int getLayoutId();

    protected abstract void initListener();

    protected abstract void loadData();



    protected boolean visible;


    protected boolean initialized;


    protected View rootView;

    protected Bundle bundle;


    /**
     * Fires on every visibility change, possibly before onCreateView; loadData then waits for
     * onCreateView, which calls it once the views are set up.
     */
    @Override

    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        if(getUserVisibleHint()) {


            visible = true;

            onVisible();

        } else {

            visible = false;

            onInvisible();

        }

    }


    /**

     * 根视图只创建一次，之后复用并从原父布局中移除

     */

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {

            rootView = inflater.inflate(getLayoutId(), container, false);

            bundle = getArguments();

            if (bundle != null) {

                initArguments();

            }

            initView();

            initListener();

            // Set before initData and loadData; a visible hint arriving before this point only
            // records visibility, and the loadData call below covers it.
            initialized = true;

            initData();

            loadData();

        }

        ViewGroup parent = (ViewGroup) rootView.getParent();

        if (parent != null) {

            // A reused view may still sit in its old container, and a view can have only one
            // parent, so it is detached first.
            parent.removeView(rootView);

        }

        return rootView;

    }


    /**

     * 不可见

     */

    private void onInvisible() {

    }


    /**

     * 显示到用户界面

     */

    private void onVisible() {

        // Each later show calls loadData again, so subclasses see repeated loads.
        if (initialized) {

            loadData();

        }

    }

}
