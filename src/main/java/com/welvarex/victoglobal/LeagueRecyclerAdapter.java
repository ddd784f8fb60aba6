/*
 * Shows league names with their icons, dimming and deselecting any league whose flag in
 * leagueHashMap is false. Both setters must run before display: the row count is zero until the
 * map is set and then comes from leagueList. Every listed league needs a map entry.
 */
package com.welvarex.victoglobal;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class LeagueRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    List<String> leagueList;
    /**
     * Maps each league name to whether it is selected; rows read it by name.
     */
    HashMap<String, Boolean> leagueHashMap;

    public LeagueRecyclerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(mContext)
                .inflate(R.layout.row_league_list, parent, false);
        return new LeagueViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders stay out of the recycled pool, so the alpha and selection set for one league are
        // not carried to another.
        holder.setIsRecyclable(false);
        LeagueViewHolder leagueViewHolder = (LeagueViewHolder) holder;
        leagueViewHolder.leagueNameInTB.setText(leagueList.get(position));

        String curLeagueStr = leagueList.get(position);
        // The icon is <league>.png from the hidden .aivic folder on external storage, else the
        // bundled default_league image.
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.aivic/";
        File leagueFile = new File(dirPath, curLeagueStr + ".png");
        if(leagueFile.exists()) {
            Picasso.with(mContext).load(leagueFile).into(leagueViewHolder.leagueImageInTB);
        }
        else {
            Picasso.with(mContext).load(R.drawable.default_league).into(leagueViewHolder.leagueImageInTB);
        }

        // A league missing from the map yields null, and unboxing it here throws
        // NullPointerException. Selected leagues show at full opacity, others at 0.4.
        if (leagueHashMap.get(curLeagueStr)) {
            leagueViewHolder.leagueImageInTB.setAlpha(1f);
            leagueViewHolder.leagueRowContainer.setSelected(true);
        } else {
            leagueViewHolder.leagueImageInTB.setAlpha(0.4f);
            leagueViewHolder.leagueRowContainer.setSelected(false);
        }

    }

    @Override
    public int getItemCount() {
        // Counts rows from leagueList only once the map is set, so the list must be set no later
        // than the map.
        return  (leagueHashMap == null) ? 0 : leagueList.size();
    }

    public void setLeagueList(List<String> leagueList) {
        this.leagueList = leagueList;
    }

    /**
     * Returns the same map the rows read, so changes to it show once the adapter is notified.
     */
    public HashMap<String, Boolean> getLeagueHashMap() {
        return leagueHashMap;
    }

    public void setLeagueHashMap(HashMap<String, Boolean> leagueHashMap) {
        this.leagueHashMap = leagueHashMap;
    }

    class LeagueViewHolder extends RecyclerView.ViewHolder {
        ImageView leagueImageInTB;
        TextView leagueNameInTB;
        LinearLayout leagueRowContainer;

        public LeagueViewHolder(View itemView) {
            super(itemView);
            leagueImageInTB = itemView.findViewById(R.id.leagueImageInTB);
            leagueNameInTB = itemView.findViewById(R.id.leagueNameInTB);
            leagueRowContainer = itemView.findViewById(R.id.leagueRowContainer);

        }
    }
}
