/*
 * Lists Product rows for a ListView from the list it is given, without copying it, so later
 * changes show after notifyDataSetChanged.
 */
package com.welmelor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.entity.Product;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private final List<Product> list;

    public OrderAdapter(List<Product> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Product getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row; a reused row gets all three texts
        // overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_product, parent, false);
        }
        // For num 2 and price "3.5" the row reads "x2" and "¥ 3.5"; the price is not reformatted.
        Product product = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(product.getName());
        ((TextView) convertView.findViewById(R.id.tv_count)).setText("x" + product.getNum());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("¥ " + product.getPrice());
        return convertView;
    }
}
