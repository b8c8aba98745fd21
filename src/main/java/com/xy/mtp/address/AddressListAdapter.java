/*
 * Shows a list of receiver addresses, one row per ReceiversListInfo with consignee, phone,
 * address, area name and a marker for the default entry. setAddresses swaps in the whole list and
 * triggers a redraw; getView then inflates or recycles a row and binds it through an
 * AddressViewHolder kept in the row's tag. The inflater is created lazily from the context of the
 * first parent that asks for a row.
 */
package com.xy.mtp.address;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.bean.settle.ReceiversListInfo;

import java.util.List;

public class AddressListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private List<ReceiversListInfo> addresses;

    @Override
    public int getCount()
    {
        // A null or empty list yields zero rows, so getView is never asked to read from a null
        // list.
        return (addresses == null || addresses.size() == 0) ? 0 : addresses
                .size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The adapter is built without a Context, so the first parent's context is the earliest
        // one available to create the inflater from.
        if (inflater == null)
        {
            inflater = LayoutInflater.from(parent.getContext());
        }
        AddressViewHolder addressViewHolder;

        // A fresh row stores its holder as the plain tag, so a recycled row hands back the same
        // view lookups without repeating findViewById.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.adapter_address_list_layout, parent, false);
            addressViewHolder = new AddressViewHolder(convertView);
            convertView.setTag(addressViewHolder);
        } else
        {
            addressViewHolder = (AddressViewHolder) convertView.getTag();
        }
        ReceiversListInfo receiversListInfo = addresses.get(position);
        // A null entry skips binding, so a recycled row keeps whatever it last showed.
        if (receiversListInfo != null)
        {
            addressViewHolder.nameView.setText(receiversListInfo.getConsignee());
            addressViewHolder.phoneView.setText(receiversListInfo.getPhone());
            addressViewHolder.tipsView.setText(receiversListInfo.getAddress());
            addressViewHolder.areaView.setText(receiversListInfo.getAreaName());
            if (receiversListInfo.isDefault())
            {
                addressViewHolder.defaultImage.setVisibility(View.VISIBLE);
            } else
            {
                // INVISIBLE rather than GONE keeps the marker's space, so rows lay out the same
                // whether or not they are the default.
                addressViewHolder.defaultImage.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    public void setAddresses(List<ReceiversListInfo> addresses)
    {
        // The list is kept by reference, so later changes to it only appear after another
        // notifyDataSetChanged.
        this.addresses = addresses;
        this.notifyDataSetChanged();
    }

    private static class AddressViewHolder
    {
        private TextView tipsView;
        private TextView nameView;
        private TextView phoneView;
        private TextView areaView;
        private ImageView defaultImage;

        public AddressViewHolder(View root)
        {
            nameView = (TextView) root.findViewById(R.id.address_name);
            phoneView = (TextView) root.findViewById(R.id.address_phone);
            tipsView = (TextView) root.findViewById(R.id.address_tips_last);
            areaView = (TextView) root.findViewById(R.id.address_area);
            defaultImage = (ImageView) root.findViewById(R.id.address_isdefult_image);
        }
    }
}
