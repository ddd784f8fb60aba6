/*
 * Lists per-company odds for one match and skips the first entry of the given list, which the
 * caller shows separately. Each row shows the opening and closing win, draw and lose dividends as
 * text, and an arrow image that VictoImageFactory picks from each stream value. The row also shows
 * the company logo. getItemCount and onBindViewHolder share a one-position offset that has to stay
 * in step.
 */
package com.welvarex.victoglobal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvarex.victoglobal.DB.OddsItem;
import com.welvarex.victoglobal.DB.VictoImageFactory;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OddsCompanyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<OddsItem> oddsItems;
    Context mContext;


    public OddsCompanyAdapter(Context context, List<OddsItem> oddsItems) {
        mContext = context;
        this.oddsItems = oddsItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_odds_company, parent, false);
        return new OddsCompanyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OddsCompanyHolder curHolder = (OddsCompanyHolder) holder;

        // Position p reads item p+1: with five items, positions 0 to 3 read items 1 to 4; changing
        // this without changing getItemCount reads past the end.
        OddsItem oddsItem = oddsItems.get(position + 1); // 0번 item은 평균이고 1번 부터 회사이다
        curHolder.startWin.setText(String.valueOf(oddsItem.getStartWinDividend()));
        curHolder.startDraw.setText(String.valueOf(oddsItem.getStartDrawDividend()));
        curHolder.startLose.setText(String.valueOf(oddsItem.getStartLoseDividend()));
        curHolder.endWin.setText(String.valueOf(oddsItem.getEndWinDividend()));
        curHolder.endDraw.setText(String.valueOf(oddsItem.getEndDrawDividend()));
        curHolder.endLose.setText(String.valueOf(oddsItem.getEndLoseDividend()));

        // A new factory is built on each bind; here it maps stream values and company names to
        // images that Picasso loads.
        VictoImageFactory victoImageFactory = new VictoImageFactory();
        Picasso.with(mContext).load(victoImageFactory.getArrowImage(oddsItem.getStreamWinDividend())).into(curHolder.winArrow);
        Picasso.with(mContext).load(victoImageFactory.getArrowImage(oddsItem.getStreamDrawDividend())).into(curHolder.drawArrow);
        Picasso.with(mContext).load(victoImageFactory.getArrowImage(oddsItem.getStreamLoseDividend())).into(curHolder.loseArrow);

        Picasso.with(mContext).load(victoImageFactory.getCompanyImage(oddsItem.getGameCompany())).into(curHolder.companyImageView);

    }

    @Override
    public int getItemCount() {
        // The size check keeps an empty list at 0 rows instead of -1; a single item also gives 0
        // rows, since that item is only the average.
        return oddsItems.size() > 0 ? oddsItems.size() - 1 : 0; // 0번 item은 평균치 회사마다 표시하는데는 -1로 줄여야 함
    }

    /**
     * Looks up the row's views once per inflated row so binding does not search for them again.
     */
    class OddsCompanyHolder extends RecyclerView.ViewHolder {

        ImageView companyImageView;
        ImageView loseArrow;
        ImageView drawArrow;
        ImageView winArrow;

        TextView startLose;
        TextView startWin;
        TextView startDraw;
        TextView endLose;
        TextView endWin;
        TextView endDraw;

        public OddsCompanyHolder(View itemView) {
            super(itemView);

            companyImageView = itemView.findViewById(R.id.companyImageView);

            loseArrow = itemView.findViewById(R.id.loseArrow);
            drawArrow = itemView.findViewById(R.id.drawArrow);
            winArrow = itemView.findViewById(R.id.winArrow);

            startLose = itemView.findViewById(R.id.startLose);
            startWin = itemView.findViewById(R.id.startWin);
            startDraw = itemView.findViewById(R.id.startDraw);
            endLose = itemView.findViewById(R.id.endLose);
            endWin = itemView.findViewById(R.id.endWin);
            endDraw = itemView.findViewById(R.id.endDraw);
        }
    }

}
