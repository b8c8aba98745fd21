/*
 * Holds one ProfileMessageDataInfo as the data payload of a BaseBean subclass; setData replaces
 * the field directly, and toString prints it without any fields inherited from BaseBean.
 */
package com.xy.mtp.bean.profile.message;

import com.xy.mtp.bean.BaseBean;

/**
 * description: 消息中心base
 */

public class ProfileMessageBaseInfo extends BaseBean{

    private static final long serialVersionUID = -9204476706759381977L;

    private ProfileMessageDataInfo data;

    public ProfileMessageDataInfo getData() {
        return data;
    }

    public void setData(ProfileMessageDataInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ProfileMessageBaseInfo{" +
                "data=" + data +
                '}';
    }
}
