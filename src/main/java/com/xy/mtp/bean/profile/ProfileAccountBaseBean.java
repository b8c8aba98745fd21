/*
 * Carries a list of AccountListBean entries as its data payload on top of BaseBean; the getter
 * returns the stored list reference itself, which is null until setData is called.
 */
package com.xy.mtp.bean.profile;

import com.xy.mtp.bean.BaseBean;

import java.util.List;

/**
 * description: 账户安全父类
 */

public class ProfileAccountBaseBean extends BaseBean{

    private static final long serialVersionUID = -8308653225365086283L;

    private List<AccountListBean> data;

    public List<AccountListBean> getData() {
        return data;
    }

    public void setData(List<AccountListBean> data) {
        this.data = data;
    }


    @Override
    public String toString() {
        return "ProfileAccountBaseBean{" +
                "data=" + data +
                '}';
    }
}
