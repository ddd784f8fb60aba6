/*
 * Renders each SkuItem as a row_store row showing its product id, description and price. It reads
 * from the list StoreActivity fills, so rows follow that list after notifyDataSetChanged.
 */
package com.welvarex.victoglobal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvarex.victoglobal.DB.SkuItem;

import java.util.ArrayList;
import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;

    List<SkuItem> skuItems;

    /**
     * The list reference is stored as given, so the activity's later additions are visible here.
     */
    public StoreAdapter(Context mContext, ArrayList<SkuItem> skuItems) {
        this.mContext = mContext;
        this.skuItems = skuItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_store, parent, false);

        return new StoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StoreViewHolder curHolder = (StoreViewHolder) holder;
        String coinStr = skuItems.get(position).getPrice();
        curHolder.storeExplainTV.setText(skuItems.get(position).getProductId());
        curHolder.subExplainTVInStore.setText(skuItems.get(position).getDescription());
        curHolder.costCoinTV.setText(coinStr);

    }

    @Override
    public int getItemCount() {
        return skuItems.size();
    }

    /**
     * Looks up the row's three text views once per inflated row, so each bind only sets their
     * text.
     */
    class StoreViewHolder extends RecyclerView.ViewHolder {
        TextView storeExplainTV;
        TextView costCoinTV;
        TextView subExplainTVInStore;

        public StoreViewHolder(View itemView) {
            super(itemView);
            storeExplainTV = itemView.findViewById(R.id.storeExplainTV);
            costCoinTV = itemView.findViewById(R.id.costCoinTV);
            subExplainTVInStore = itemView.findViewById(R.id.subExplainTVInStore);
        }
    }

}
