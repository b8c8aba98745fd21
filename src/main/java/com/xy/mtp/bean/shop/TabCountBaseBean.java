/*
 * Response wrapper extending BaseBean whose data field holds one TagCountDataBean; the accessors
 * pass it through unchanged and toString prints it.
 */
package com.xy.mtp.bean.shop;

import com.xy.mtp.bean.BaseBean;

public class TabCountBaseBean extends BaseBean {
    private static final long serialVersionUID = -948885742305477967L;

    private TagCountDataBean data;

    public TagCountDataBean getData() {
        return data;
    }

    public void setData(TagCountDataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "TabCountBaseBean{" +
                "data=" + data +
                '}';
    }
}
