/*
 * Binds each OpenSourceItem to one row_about row showing its name, link and content text, using a
 * single view type. The adapter keeps the passed list itself rather than a copy, and that list's
 * size is the row count.
 */
package com.welvarex.victoglobal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvarex.victoglobal.DB.OpenSourceItem;

import java.util.List;

public class AboutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    List<OpenSourceItem> openSourceItems;

    public AboutAdapter(Context context, List<OpenSourceItem> openSourceItems) {
        this.mContext = context;
        this.openSourceItems = openSourceItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_about, parent, false);

        return new AboutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row comes from onCreateViewHolder as an AboutViewHolder, so this cast holds.
        AboutViewHolder curHolder = (AboutViewHolder) holder;
        curHolder.sourceNameInAbout.setText(openSourceItems.get(position).getName());
        curHolder.sourceLinkInAbout.setText(openSourceItems.get(position).getLink());
        curHolder.sourceInAbout.setText(openSourceItems.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        return openSourceItems.size();
    }

    /**
     * Looks up the three text views once per row so that binding does not search the layout again.
     */
    class AboutViewHolder extends RecyclerView.ViewHolder {
        TextView sourceNameInAbout;
        TextView sourceLinkInAbout;
        TextView sourceInAbout;

        public AboutViewHolder(View itemView) {
            super(itemView);
            sourceNameInAbout = itemView.findViewById(R.id.sourceNameInAbout);
            sourceLinkInAbout = itemView.findViewById(R.id.sourceLinkInAbout);
            sourceInAbout = itemView.findViewById(R.id.sourceInAbout);
        }
    }
}
