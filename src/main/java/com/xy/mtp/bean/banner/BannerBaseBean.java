/*
 * Reply for the banner request: BaseBean's rc and msg plus data, whose rows are the banners. Its
 * toString prints only data.
 */
package com.xy.mtp.bean.banner;

import com.xy.mtp.bean.BaseBean;

public class BannerBaseBean extends BaseBean {
    private static final long serialVersionUID = 6983885102923041804L;

    private BannerDataBean data;

    public BannerDataBean getData() {
        return data;
    }

    public void setData(BannerDataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BannerBaseBean{" +
                "data=" + data +
                '}';
    }
}
