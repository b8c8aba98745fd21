/*
 * Wraps a single ProfileAboutInfo in the data field of a BaseBean subclass, with plain accessors
 * and a toString that prints only that field.
 */
package com.xy.mtp.bean.profile;

import com.xy.mtp.bean.BaseBean;

/**
 * description: 关于我们信息
 */

public class ProfileAboutBaseInfo extends BaseBean {

    private static final long serialVersionUID = -5940816290304434629L;

    private ProfileAboutInfo data;

    public ProfileAboutInfo getData() {
        return data;
    }

    public void setData(ProfileAboutInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ProfileAboutBaseInfo{" +
                "data=" + data +
                '}';
    }
}
