/*
 * Unlike its sibling wrappers, it has no data field; it carries a total point count and a
 * ProfilePageInfo page object alongside whatever BaseBean provides.
 */
package com.xy.mtp.bean.profile.point;

import com.xy.mtp.bean.BaseBean;

/**
 * description: point
 */

public class ProfilePointBaseInfo extends BaseBean{

    private static final long serialVersionUID = 6452221713736530014L;

    /**
     * The field is a primitive int, so it reads 0, not null, when it was never set.
     */
    private int totalPoint;
    private ProfilePageInfo page;

    public int getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }

    public ProfilePageInfo getPage() {
        return page;
    }

    public void setPage(ProfilePageInfo page) {
        this.page = page;
    }

    @Override
    public String toString() {
        return "ProfilePointBaseInfo{" +
                "totalPoint=" + totalPoint +
                ", page=" + page +
                '}';
    }
}
