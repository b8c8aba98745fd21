/*
 * Holds one FavoriteDataInfo as the data payload of a BaseBean subclass; the accessors read and
 * write the field directly, and toString reports only that field.
 */
package com.xy.mtp.bean.profile.favorite;

import com.xy.mtp.bean.BaseBean;

/**
 * description: 收藏
 */

public class FavoriteBaseInfo extends BaseBean{

    private static final long serialVersionUID = -664122371628786441L;

    private FavoriteDataInfo data;

    public FavoriteDataInfo getData() {
        return data;
    }

    public void setData(FavoriteDataInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "FavoriteBaseInfo{" +
                "data=" + data +
                '}';
    }
}
