/*
 * Reuses PointListAdapter's rows and list handling and overrides only bind, so each entry shows
 * memo, remarks, a minus-signed amount and the consume date.
 */
package com.xy.mtp.adapter.point;

import com.xy.mtp.bean.profile.point.ProfilePointListInfo;

// 积分消费记录：说明、备注、积分、消费时间。行布局与积分获取记录相同
public class ConsumeListAdapter extends PointListAdapter {

    @Override
    void bind(ViewHolder holder, ProfilePointListInfo item) {
        holder.title.setText(item.getMemo());
        holder.detail.setText(item.getRemarks());
        holder.amount.setText("-" + item.getAmount());
        holder.date.setText(item.getConsumeDate());
    }
}
