/*
 * Drives the shopping-cart list. With no items it shows a single empty-cart row whose button
 * returns to TabMainActivity. Otherwise every item but the last is bound into an item row, and the
 * last item is bound into a footer row that also shows the totals of the selected items. Each row
 * kind keeps its holder under a tag keyed by its own layout id, so a recycled view of another kind
 * is detected and replaced. Row actions are not handled here but forwarded to the
 * CartActionListener with the item and its position, so setListener must be called before any row
 * is clicked.
 */
package com.xy.mtp.cart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.TabMainActivity;
import com.xy.mtp.bean.cart.CartItemListInfo;
import com.xy.mtp.image.ImageLoader;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class CartAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private List<CartItemListInfo> cartItems;
    private CartActionListener listener;

    public void setCartItems(List<CartItemListInfo> cartItems)
    {
        // A null list is ignored and the previous items stay shown, so an empty cart has to be
        // passed as an empty list to switch to the empty-cart row.
        if (cartItems != null)
        {
            this.cartItems = cartItems;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        // Reports one row for a null or empty list so the empty-cart row can be displayed;
        // otherwise one row per item, the last of which is the footer.
        return (cartItems == null || cartItems.size() == 0) ? 1 : cartItems.size();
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

    /**
     * 1.检查有没有数据
     * 2.降低view的创建
     * 3.不同的item
     */

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, final ViewGroup parent)
    {
        if (inflater == null)
            inflater = LayoutInflater.from(parent.getContext());

        // The three branches pick the row kind: empty cart, ordinary item for every position but
        // the last, or footer for the last position. With three items, positions 0 and 1 become
        // item rows and position 2 becomes the footer.
        if (cartItems == null || cartItems.size() == 0)
        {
            EmptyCartViewHolder holder;
            // The tag is looked up by layout id; a recycled view built for another row kind has no
            // tag under this key, so a new empty-cart view is inflated instead.
            if (convertView != null && convertView.getTag(R.layout.common_cart_empty_layout) != null)
            {
                holder = (EmptyCartViewHolder) convertView.getTag(R.layout.common_cart_empty_layout);
            } else
            {
                convertView = inflater.inflate(R.layout.common_cart_empty_layout, parent, false);
                holder = new EmptyCartViewHolder(convertView);
                convertView.setTag(R.layout.common_cart_empty_layout, holder);
            }
            // Reattached on every bind. The parent's context starts the activity, and CLEAR_TOP
            // finishes the activities above an existing TabMainActivity instead of stacking a new
            // one.
            holder.shopButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(parent.getContext(), TabMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    parent.getContext().startActivity(intent);
                }
            });

        } else if (position != cartItems.size() - 1)
        {
            CartItemViewHolder holder;
            if (convertView != null && convertView.getTag(R.layout.adapter_cart_item) != null)
            {
                holder = (CartItemViewHolder) convertView.getTag(R.layout.adapter_cart_item);
            } else
            {
                convertView = inflater.inflate(R.layout.adapter_cart_item, null);
                holder = new CartItemViewHolder(convertView);
                convertView.setTag(R.layout.adapter_cart_item, holder);
            }
            bindItem(position, parent, holder);
        } else
        {
            CartFooterViewHolder holder;
            if (convertView != null && convertView.getTag(R.layout.activity_cart_footerview) != null)
            {
                holder = (CartFooterViewHolder) convertView.getTag(R.layout.activity_cart_footerview);
            } else
            {
                convertView = inflater.inflate(R.layout.activity_cart_footerview, null);
                holder = new CartFooterViewHolder(convertView);
                convertView.setTag(R.layout.activity_cart_footerview, holder);
            }
            // The footer always binds the last item whatever position it was asked for, so its
            // data comes straight from the end of the list.
            bindFooter(parent, holder, cartItems.get(cartItems.size() - 1));
        }

        return convertView;
    }

    /**
     * Caches the views of an ordinary item row. The footer holder repeats these fields because the
     * footer layout carries its own copy of an item row plus the total fields, with different ids
     * for the check and attribute views.
     */
    private class CartItemViewHolder
    {
        /**
         * 商品图片
         */
        private ImageView logoView;
        private TextView descView;
        private TextView numView;
        private TextView priceView; // 单价
        private Button deleteButton;
        private ImageView checkView;
        private TextView attrView;

        public CartItemViewHolder(View root)
        {
            logoView = (ImageView) root.findViewById(R.id.cart_goods_logo);
            descView = (TextView) root
                    .findViewById(R.id.cart_goods_desc);
            numView = (TextView) root.findViewById(R.id.goods_num_edt);
            priceView = (TextView) root.findViewById(R.id.cart_goods_price);
            deleteButton = (Button) root.findViewById(R.id.cart_detele_goods);
            checkView = (ImageView) root.findViewById(R.id.activity_shopping_item_child_check);
            attrView = (TextView) root.findViewById(R.id.goods_attr);
        }
    }

    private class CartFooterViewHolder
    {

        private TextView totalNumView;
        private TextView totalPriceView;
        private TextView totalAllPriceView;
        /**
         * 商品图片
         */
        private ImageView logoView;
        private TextView descView;
        private TextView numView;
        private TextView priceView; // 单价
        private Button deleteButton;
        private ImageView checkView;
        private TextView attrView;

        public CartFooterViewHolder(View root)
        {
            totalNumView = (TextView) root.findViewById(R.id.goods_all_num);
            totalPriceView = (TextView) root.findViewById(R.id.goods_all_price);
            totalAllPriceView = (TextView) root.findViewById(R.id.goods_all_price_all);
            logoView = (ImageView) root.findViewById(R.id.cart_goods_logo);
            descView = (TextView) root
                    .findViewById(R.id.cart_goods_desc);
            numView = (TextView) root.findViewById(R.id.goods_num_edt);
            priceView = (TextView) root.findViewById(R.id.cart_goods_price);
            deleteButton = (Button) root.findViewById(R.id.cart_detele_goods);
            checkView = (ImageView) root.findViewById(R.id.activity_shopping_cart_child_check);
            attrView = (TextView) root.findViewById(R.id.goods_attr_last);
        }
    }

    /**
     * Binds the last item the same way bindItem binds an ordinary one, reporting cartItems.size()
     * - 1 as its position, then recomputes the footer totals from the whole list.
     */
    private void bindFooter(final ViewGroup parent, CartFooterViewHolder holder, final CartItemListInfo itemListInfo)
    {
        if (itemListInfo != null)
        {
            ImageLoader.loadImageOnMainThread(parent.getContext(), "" + itemListInfo.getProductImage(), holder.logoView); // 加载
            holder.descView.setText(itemListInfo.getProductFullName()); // 描述
            if (!TextUtils.isEmpty(itemListInfo.getQuantity()))
            {
                // Quantities of 100000 or more show as blank; a quantity that is not a whole
                // number makes parseInt throw NumberFormatException while the row is being bound.
                if (Integer.parseInt(itemListInfo.getQuantity()) >= 100000)
                {
                    holder.numView.setText("");
                } else
                {
                    holder.numView.setText(itemListInfo.getQuantity()); // 数量
                }
            } else
            {
                holder.numView.setText("");
            }
            holder.attrView.setText(itemListInfo.getSpecification() + "");
            // Listeners are reassigned on every bind because the holder's views are reused; each
            // closure captures the item bound now, so a click reports that item rather than one
            // shown earlier in the same view.
            holder.numView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // An empty quantity is reported to the listener as 0.
                    listener.onQuantityEdit(TextUtils.isEmpty(itemListInfo.getQuantity()) ? 0 : Integer.parseInt(itemListInfo.getQuantity()), cartItems.size() - 1, itemListInfo);
                }
            });
            holder.priceView.setText("" + itemListInfo.getPrice());// 价格
            holder.deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onDelete(cartItems.size() - 1, itemListInfo);
                }
            });
            // Mirrors the item's isSelect flag onto the check view's selected state.
            if (itemListInfo.isSelect())
            {
                holder.checkView.setSelected(true);
                itemListInfo.setSelect(true);
            } else
            {
                holder.checkView.setSelected(false);
                itemListInfo.setSelect(false);
            }
            holder.checkView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Passes the current flag, not its inverse; toggling and any redraw are left
                    // to the listener.
                    listener.onSelectChanged(cartItems.size() - 1, itemListInfo, itemListInfo.isSelect());
                }
            });

            // Only selected items with both a price and a quantity count toward the totals;
            // productCount sums quantities and productCountPrice sums price times quantity.
            double totalPrice = 0;
            int selectNum = 0;
            double productCountPrice = 0;
            int productCount = 0;
            for (CartItemListInfo cart : cartItems)
            {
                if (cart.isSelect())
                {
                    selectNum = selectNum + 1;
                    if (!TextUtils.isEmpty(cart.getPrice()) && !TextUtils.isEmpty(cart.getQuantity()))
                    {
                        totalPrice = totalPrice + Double.valueOf(cart.getPrice());
                        productCount = productCount + Integer.parseInt(cart.getQuantity());
                        productCountPrice = productCountPrice + (Double.valueOf(cart.getPrice())) * (Integer.parseInt(cart.getQuantity()));
                    }
                }
            }

            // The sum is rounded half-up to two decimals and turned back into a double, so
            // trailing zeros drop. For example, a price of 12.50 with quantity 3 gives 37.5 and
            // shows as 37.5. A price of 0.1 with quantity 3 gives the double 0.30000000000000004,
            // which rounds to 0.3.
            BigDecimal bg = new BigDecimal(productCountPrice);
            double price = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            // Both price fields receive the same rounded value, and the count field receives the
            // summed quantity.
            holder.totalPriceView.setText("" + price);
            holder.totalAllPriceView.setText(price + "");
            holder.totalNumView.setText(productCount + "");

        }
    }

    /**
     * Holds only the button of the empty-cart row.
     */
    private class EmptyCartViewHolder
    {

        private Button shopButton;

        public EmptyCartViewHolder(View root)
        {
            this.shopButton = (Button) root.findViewById(R.id.to_shopping);
        }
    }

    /**
     * Binds the item at the given position into an ordinary row; its click handlers report that
     * same position to the listener.
     */
    private void bindItem(final int position, final ViewGroup parent, CartItemViewHolder holder)
    {
        // 内容填充
        final CartItemListInfo itemListInfo = cartItems.get(position);
        // A null entry skips binding, so a recycled row keeps its earlier content and listeners.
        if (itemListInfo != null)
        {
            ImageLoader.loadImageOnMainThread(parent.getContext(), "" + itemListInfo.getProductImage(), holder.logoView); // 加载
            holder.descView.setText(itemListInfo.getProductFullName()); // 描述
            if (!TextUtils.isEmpty(itemListInfo.getQuantity()))
            {
                if (Integer.parseInt(itemListInfo.getQuantity()) >= 100000)
                {
                    holder.numView.setText("");
                } else
                {
                    holder.numView.setText(itemListInfo.getQuantity()); // 数量
                }
            } else
            {
                holder.numView.setText("");
            }
            holder.attrView.setText(itemListInfo.getSpecification() + "");
            holder.numView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onQuantityEdit(TextUtils.isEmpty(itemListInfo.getQuantity()) ? 0 : Integer.parseInt(itemListInfo.getQuantity()), position, itemListInfo);
                }
            });
            holder.priceView.setText("" + itemListInfo.getPrice());// 价格
            holder.deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onDelete(position, itemListInfo);
                }
            });
            if (itemListInfo.isSelect())
            {
                holder.checkView.setSelected(true);
                itemListInfo.setSelect(true);
            } else
            {
                holder.checkView.setSelected(false);
                itemListInfo.setSelect(false);
            }

            // As in the footer, the handler passes the item's current selection flag rather than
            // the new one.
            holder.checkView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onSelectChanged(position, itemListInfo, itemListInfo.isSelect());
                }
            });
        }
    }

    /**
     * Callbacks the hosting screen implements; this adapter calls only onQuantityEdit,
     * onSelectChanged and onDelete.
     */
    public interface CartActionListener
    {
        void onQuantityEdit(int quantity, int position, CartItemListInfo cartItemListInfo);

        public void onSelectChanged(int position, CartItemListInfo cartItemListInfo, boolean isSelect);

        void onAttributesChanged(int newQuantity, int position, Map<String, String> attributes);

        void onSettlementChanged(boolean include, double price, int selectedQuantity);

        void onDelete(int position, CartItemListInfo cartItemListInfo);
    }

    /**
     * The click handlers read this field when a click happens, so a new listener also applies to
     * handlers that are already attached.
     */
    public void setListener(CartActionListener listener)
    {
        this.listener = listener;
    }
}
