/*
 * Adapts a list of store items to rows built from the store_item layout. getView loads an item's
 * texts lazily and labels the button owned, priced or buyable, in that order of precedence. It
 * routes clicks on the row or the button to the callback, but only for items that are not owned.
 */
package com.draralix.CameraApp.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.draralix.android.CameraMask.R;

import java.util.List;
import java.util.Locale;

/**
 * The store's rows: title, description and a buy button (with the price once billing knows it),
 * which reads "Owned" when owned. A click on a row not owned, or on its button, goes to the callback.
 */
public class ItemAdapter extends BaseAdapter {
    public List<? extends StoreItem> items;
    public StoreCallback callback;

    public ItemAdapter(List<? extends StoreItem> items, StoreCallback callback) {
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // A null list shows no rows. The subclass in the shop package starts out with a null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public StoreItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Context context = parent.getContext();
        // A recycled row is reused as it is. Every field below is set again, so no state carries
        // over from its previous item.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.store_item, parent, false);
        }
        final StoreItem item = getItem(position);
        // An item that has not been refreshed yet has no texts, so they are loaded here on first
        // display.
        if (item.title == null) {
            item.refreshState(context);
        }
        ((TextView) view.findViewById(R.id.itemTitle)).setText(item.title);
        ((TextView) view.findViewById(R.id.itemDescription)).setText(item.description);
        Button buy = view.findViewById(R.id.itemBuy);
        // Owned wins, then a known price, then the plain buy label. For example, price 1.99 with
        // currency USD reads "1.99 USD".
        buy.setText(item.owned ? context.getString(R.string.store_owned) : item.purchaseReady
                ? String.format(Locale.getDefault(), "%.2f %s", item.price, item.currencyCode)
                : context.getString(R.string.store_buy));
        buy.setEnabled(!item.owned);
        // Ownership is checked again at click time, so a row rebound before the item became owned
        // still ignores clicks.
        View.OnClickListener click = v -> {
            if (!item.owned && callback != null) {
                callback.onStoreItemClicked(item);
            }
        };
        // The same listener goes on the row and on the button, so either one requests the
        // purchase.
        view.setOnClickListener(click);
        buy.setOnClickListener(click);
        return view;
    }
}
