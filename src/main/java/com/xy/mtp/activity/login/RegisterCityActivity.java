/*
 * Dialog-style picker that lists genders or cities from string arrays, depending on whether the
 * "gender" extra equals "gender". A tap returns the chosen value both as a result Intent ("gender"
 * or "city", plus "from") and as a UserBean posted on the default EventBus, tagged "gender" or
 * "city", then closes. initData and onItemClick use the same test, so tapped positions index the
 * list that is shown.
 */
package com.xy.mtp.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.adapter.login.PickerAdapter;
import com.xy.mtp.bean.account.UserBean;
import com.xy.mtp.util.ScreenUtil;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

/**
 * The type Register city activity.
 */
public class RegisterCityActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private String pickType;
    private ListView cityList;
    private PickerAdapter listAdapter;
    private List<String> genderItems,cityItems;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_city_layout;
    }

    @Override
    public boolean shouldSkipStatusBar() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window is sized from the screen width: its height equals the width, and its width is
        // 78% of that. For example, a 1080-pixel-wide screen gives 1080 tall and 842 wide, since
        // 842.4 is truncated.
        layoutParams.height = ScreenUtil.getScreenWidth(this);
        layoutParams.width = (int) ((layoutParams.height)*0.78);
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.CENTER);
        // Any value other than "gender", including a missing extra, selects the city list.
        pickType = getIntent().getStringExtra("gender");
        cityList = (ListView) findViewById(R.id.register_list);
        genderItems = Arrays.asList(getResources().getStringArray(R.array.gender));
        cityItems = Arrays.asList(getResources().getStringArray(R.array.city));
        listAdapter = new PickerAdapter();
        cityList.setAdapter(listAdapter);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        cityList.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        if (TextUtils.equals("gender", pickType)) {
            listAdapter.setData(genderItems);
        } else {
            listAdapter.setData(cityItems);
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (TextUtils.equals("gender", pickType)) {
            Intent intent = new Intent();
            intent.putExtra("gender",genderItems.get(position));
            // "from" echoes the pick type and is null when the extra was absent.
            intent.putExtra("from", pickType);
            setResult(RESULT_OK, intent);
            UserBean userBean = new UserBean();
            userBean.setGender(genderItems.get(position));
            userBean.setTag("gender");
            // Subscribers tell the two kinds of pick apart by the bean's tag, which mirrors the
            // result key.
            EventBus.getDefault().post(userBean);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("city",cityItems.get(position));
            intent.putExtra("from", pickType);
            setResult(RESULT_OK, intent);
            UserBean userBean = new UserBean();
            userBean.setAddress(cityItems.get(position));
            userBean.setTag("city");
            EventBus.getDefault().post(userBean);
            finish();
        }
    }
}
