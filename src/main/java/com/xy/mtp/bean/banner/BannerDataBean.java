/*
 * Data part of the banner reply, holding the banner rows. ignoreUnknown lets Jackson skip any
 * other keys in it instead of failing.
 */
package com.xy.mtp.bean.banner;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerDataBean implements Serializable {
    private static final long serialVersionUID = -158092847045414605L;

    /**
     * Null when the reply has no rows key.
     */
    private List<BannerRowListBean> rows;

    public List<BannerRowListBean> getRows() {
        return rows;
    }

    public void setRows(List<BannerRowListBean> rows) {
        this.rows = rows;
    }

    @Override
    public String toString() {
        return "BannerDataBean{" +
                "rows=" + rows +
                '}';
    }
}
