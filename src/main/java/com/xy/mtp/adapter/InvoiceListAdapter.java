/*
 * Lists invoice titles, marking the default one and showing a choose marker on every row when a
 * source is set. The page hands over its list and source through setData. The adapter keeps that
 * same list reference, so later changes the page makes to it appear after notifyDataSetChanged.
 * Rows reuse views through a ViewHolder stored as each view's tag.
 */
package com.xy.mtp.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.bean.profile.invoice.InvoiceListBean;

import java.util.List;

// 发票抬头列表；source不为空时是为订单选择发票
public class InvoiceListAdapter extends BaseAdapter {

    private List<InvoiceListBean> invoices;
    /**
     * Null or empty means plain listing; any non-empty value shows the choose marker on all rows
     * alike.
     */
    private String source;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        return (invoices == null || invoices.size() == 0) ? 0 : invoices.size();
    }

    @Override
    public Object getItem(int position) {
        return invoices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Created once from the first parent and reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_invoice_list_item, parent, false);
            holder = new ViewHolder(convertView);
            // Keeping the holder in the tag lets a recycled view skip the findViewById lookups on
            // later binds.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InvoiceListBean item = invoices.get(position);
        if (item != null) {
            holder.title.setText(item.getInvoiceTitle());
            // GONE rather than INVISIBLE, so rows that are not the default take no space for the
            // label.
            holder.defaultView.setVisibility(item.isDefault() ? View.VISIBLE : View.GONE);
            // Set on every bind because a recycled view may have been bound before setData changed
            // the source.
            holder.chooseView.setVisibility(TextUtils.isEmpty(source) ? View.GONE : View.VISIBLE);
        }
        return convertView;
    }

    // 保留同一个列表对象：页面直接增删这个列表后只调用notifyDataSetChanged
    public void setData(List<InvoiceListBean> invoices, String source) {
        this.invoices = invoices;
        this.source = source;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private TextView title;
        private TextView defaultView;
        private TextView chooseView;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.invoice_item_title);
            defaultView = (TextView) view.findViewById(R.id.invoice_item_default);
            chooseView = (TextView) view.findViewById(R.id.invoice_item_choose);
        }
    }
}
