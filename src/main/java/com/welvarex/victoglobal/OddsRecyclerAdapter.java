/*
 * Builds the match list for OddsFragment from one list in a GameInfoSet that holds both date
 * header rows and game rows. setGameInfoSet inserts a header item wherever the date changes, and
 * getItemViewType reads each item's holder type to choose between the two layouts.
 * onBindViewHolder fills a header with a formatted date, or a game row with league, teams, stadium
 * and league images. A game row starts covered by a progress overlay until the fragment downloads
 * odds and calls updateUI, which fills averages, kick-off time and a nested per-company list, then
 * removes the overlay.
 */
package com.welvarex.victoglobal;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvarex.victoglobal.DB.GameInfoSet;
import com.welvarex.victoglobal.DB.GameItem;
import com.welvarex.victoglobal.DB.OddsItem;
import com.welvarex.victoglobal.DB.VictoImageFactory;
import com.welvarex.victoglobal.DB.WordFactory;
import com.ramotion.foldingcell.FoldingCell;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class OddsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;

    /**
     * Null until setGameInfoSet; getItemCount returns 0 while it is null, so the binding methods
     * do not read it before then.
     */
    GameInfoSet gameInfoSet;

    public OddsRecyclerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {

        // Any holder type other than 0 or 1 falls back to a game row.
        int viewType = 0;

        GameItem curGame = gameInfoSet.getGameItem().get(position);
        int curType = curGame.getViewHolderType();

        // 0: 경기 / 1: 날짜
        switch (curType) {
            case 0:
                viewType = 0;
                break;
            case 1:
                viewType = 1;
                break;
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // Type 1 is a date header; every other value inflates a game row.
        if(viewType == 1) {
            View dateRowView = LayoutInflater.from(mContext).inflate(R.layout.row_date_holder, parent, false);
            holder = new DateViewHolder(dateRowView);
        } else {
            View rowView = LayoutInflater.from(mContext).inflate(R.layout.row_odds, parent, false);
            holder = new OddsViewHolder(rowView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Holders are not reused for other positions, so a holder the fragment captured on tap
        // still belongs to its game when updateUI runs later.
        holder.setIsRecyclable(false);

        List<GameItem> gameItemList = gameInfoSet.getGameItem();
        GameItem curGame = gameItemList.get(position);

        if(holder.getItemViewType() == 1) {

            DateViewHolder curHolder = (DateViewHolder) holder;

            WordFactory wordFactory = new WordFactory(mContext);


            String curDOWStr = wordFactory.getDOWStrEn(curGame.getGameYear(), curGame.getGameMonth(), curGame.getGameDay());
            String curDayStr = String.valueOf(curGame.getGameDay());
            String curMonthStr = wordFactory.getMonthStrEn(curGame.getGameMonth());
            String curYearStr = String.valueOf(curGame.getGameYear());

            // Joins the parts with dots, for example weekday word, 5, month word and 2018 give
            // weekday.5.month.2018; the weekday and month words come from WordFactory.
            String combinedStr = curDOWStr + "." + curDayStr + "." + curMonthStr + "." + curYearStr;
            curHolder.dateTextInRow.setText(combinedStr);

        } else {
            final OddsViewHolder curHolder = (OddsViewHolder) holder;

            // 이름 설정
            curHolder.leagueNameInOdds.setText(curGame.getGameLeague());
            curHolder.homeTeamInOdds.setText(curGame.getGameHome());
            curHolder.awayTeamInOdds.setText(curGame.getGameAway());

            // 프로그래스 바 설정 visible && setIsRecyclable(false)
            curHolder.oddsProgressCover.setVisibility(View.VISIBLE);
            curHolder.oddsProgressBar.setVisibility(View.VISIBLE);


            VictoImageFactory victoImageFactory = new VictoImageFactory();

            // 구장 사진
            Picasso.with(mContext).load(victoImageFactory.getStadiumImage(curGame.getGameHome())).into(curHolder.stadiumImageInOdds);

            // 리그 설정
            String curLeagueStr = gameItemList.get(position).getGameLeague();

            // League logos are looked up by league name as a PNG in the .aivic folder of external
            // storage; when that file is absent the bundled default_league image is used.
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.aivic/";
            File leagueFile = new File(dirPath, curLeagueStr + ".png");
            if(leagueFile.exists()) {
                Picasso.with(mContext).load(leagueFile).into(curHolder.leagueImageInOdds);
            } else {
                Picasso.with(mContext).load(R.drawable.default_league).into(curHolder.leagueImageInOdds);
            }

            // Only the last row gets 8dp of bottom padding, leaving space under the final game.
            if(position == gameItemList.size() - 1) {
                curHolder.itemView.setPadding(0, 0, 0, dpToPx(8));
            }
        }



    }

    /**
     * Converts density-independent pixels to pixels for the current screen; at a density of 2.0,
     * 8dp gives 16 pixels, and the cast drops any fraction.
     */
    private int dpToPx(int dp) {
        Resources r = mContext.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    @Override
    public int getItemCount() {
        return gameInfoSet == null ? 0 : gameInfoSet.getGameItem().size();
    }

    class OddsViewHolder extends RecyclerView.ViewHolder {

        FoldingCell folding_cell_odds;
        RecyclerView oddsCompanyRecycler;

        ConstraintLayout constrainInOdds;

        ImageView leagueImageInOdds;
        TextView leagueNameInOdds;
        ImageView stadiumImageInOdds;

        TextView homeTeamInOdds;
        TextView awayTeamInOdds;
        TextView noOddsInTV;

        TextView winAvrInOdds;
        TextView drawAvrInOdds;
        TextView loseAvrInOdds;

        TextView openTimeInOdds;
        TextView openHomeTeamInOdds;
        TextView openAwayTeamInOdds;

        FrameLayout oddsProgressCover;
        ProgressBar oddsProgressBar;

        public OddsViewHolder(View itemView) {
            super(itemView);

            folding_cell_odds = itemView.findViewById(R.id.folding_cell_odds);
            oddsCompanyRecycler = itemView.findViewById(R.id.oddsCompanyRecycler);

            constrainInOdds = itemView.findViewById(R.id.constrainInOdds);

            leagueImageInOdds = itemView.findViewById(R.id.leagueImageInOdds);
            leagueNameInOdds = itemView.findViewById(R.id.leagueNameInOdds);
            stadiumImageInOdds = itemView.findViewById(R.id.stadiumImageInOdds);
            homeTeamInOdds = itemView.findViewById(R.id.homeTeamInOdds);
            awayTeamInOdds = itemView.findViewById(R.id.awayTeamInOdds);

            noOddsInTV = itemView.findViewById(R.id.noOddsInTV);

            winAvrInOdds = itemView.findViewById(R.id.winAvrInOdds);
            drawAvrInOdds = itemView.findViewById(R.id.drawAvrInOdds);
            loseAvrInOdds = itemView.findViewById(R.id.loseAvrInOdds);

            openTimeInOdds = itemView.findViewById(R.id.openTimeInOdds);
            openHomeTeamInOdds = itemView.findViewById(R.id.openHomeTeamInOdds);
            openAwayTeamInOdds = itemView.findViewById(R.id.openAwayTeamInOdds);

            oddsProgressCover = itemView.findViewById(R.id.oddsProgressCover);
            oddsProgressBar = itemView.findViewById(R.id.oddsProgressBar);
        }

        /**
         * The fragment calls this on the main thread after a download, passing this same holder as
         * viewHolder; position indexes the adapter's list, header rows included. Item 0 of
         * oddsItems is the average row, and its closing dividends fill the summary. The whole list
         * then goes to OddsCompanyAdapter, which skips item 0.
         */
        public void updateUI(OddsViewHolder viewHolder, List<OddsItem> oddsItems, int position) {

            GameItem gameItem = gameInfoSet.getGameItem().get(position);

            String gameTimeStr = String.format("%04d", gameItem.getGameTime());
            String openHourStr = "";
            String openMinStr = "";
            int length = gameTimeStr.length();

            Log.d("ASD", " gameTimeStr : " + gameTimeStr);

            // Game time is an integer in hhmm form with no leading zero, padded here to four
            // digits: 930 becomes "09:30", 45 becomes "00:45" and 1545 becomes "15:45".
            if(length == 4) {
                openHourStr = gameTimeStr.substring(0, 2);
                openMinStr = gameTimeStr.substring(2, 4);
            }
            // A time of five or more digits leaves both parts empty, so only the colon is shown.
            viewHolder.openTimeInOdds.setText(openHourStr + ":" +  openMinStr);

            viewHolder.openHomeTeamInOdds.setText(gameItem.getGameHome());
            viewHolder.openAwayTeamInOdds.setText(gameItem.getGameAway());


            // An empty list shows dashes and the no-odds text, and the nested list then has zero
            // rows.
            if(oddsItems.size() > 0) {
                noOddsInTV.setVisibility(View.GONE);
                winAvrInOdds.setText(String.valueOf(oddsItems.get(0).getEndWinDividend()));
                drawAvrInOdds.setText(String.valueOf(oddsItems.get(0).getEndDrawDividend()));
                loseAvrInOdds.setText(String.valueOf(oddsItems.get(0).getEndLoseDividend()));
            }
            else {
                winAvrInOdds.setText("-");
                drawAvrInOdds.setText("-");
                loseAvrInOdds.setText("-");
                noOddsInTV.setVisibility(View.VISIBLE);
            }

            // A fresh adapter and layout manager are set on each update, replacing any earlier
            // company list in this row.
            OddsCompanyAdapter oddsCompanyAdapter = new OddsCompanyAdapter(mContext, oddsItems);

            oddsCompanyRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            oddsCompanyRecycler.setAdapter(oddsCompanyAdapter);

            oddsCompanyAdapter.notifyDataSetChanged();

            // The overlay is removed last, so it stays over the row while the views above are
            // filled.
            oddsProgressCover.setVisibility(View.GONE);
            oddsProgressBar.setVisibility(View.GONE);

        }
    }

    class DateViewHolder extends RecyclerView.ViewHolder {

        TextView dateTextInRow;

        public DateViewHolder(View itemView) {
            super(itemView);

            dateTextInRow = itemView.findViewById(R.id.dateTextInRow);
        }
    }

    /**
     * Returns the current set including inserted headers; OddsFragment compares its list with its
     * own to decide whether to rebuild.
     */
    public GameInfoSet getGameInfoSet() {
        return gameInfoSet;
    }

    /**
     * Requires a non-null set and edits its list in place, so a list that already holds headers
     * must not be passed in again.
     */
    public void setGameInfoSet(GameInfoSet gameInfoSet) {
        List<GameItem> curGameItems = gameInfoSet.getGameItem();
        if (curGameItems.size() != 0) {
            int curGameYear = curGameItems.get(0).getGameYear();
            int curGameMonth = curGameItems.get(0).getGameMonth();
            int curGameDay = curGameItems.get(0).getGameDay();
            // The first header carries the first game's date and goes in at index 0 before the
            // loop.
            GameItem dayItem = new GameItem(curGameYear, curGameMonth, curGameDay, 1);
            curGameItems.add(0, dayItem);

            // 날짜가 바뀌는 곳마다 날짜 항목 끼워 넣기
            for (int i = 0; i < curGameItems.size() - 1; i++) {
                GameItem curGame = curGameItems.get(i);
                GameItem nextGame = curGameItems.get(i + 1);

                // Day, month and year are compared. A header inserted at i+1 carries the next
                // game's date, so the next pass finds no change and moves on. The loop bound is
                // read again on each pass, so the loop covers the grown list.
                if (curGame.getGameDay() != nextGame.getGameDay()
                        || curGame.getGameMonth() != nextGame.getGameMonth()
                        || curGame.getGameYear() != nextGame.getGameYear()) {
                    curGameYear = curGameItems.get(i + 1).getGameYear();
                    curGameMonth = curGameItems.get(i + 1).getGameMonth();
                    curGameDay = curGameItems.get(i + 1).getGameDay();

                    // With games dated 1, 1 and 2 of one month the list becomes H1, g, g, H2, g:
                    // H2 is inserted at index 3 when i is 2, and at i = 3 H2 and the game after it
                    // share a date, so nothing more is added.
                    GameItem dayItem1 = new GameItem(curGameYear, curGameMonth, curGameDay, 1);
                    curGameItems.add(i + 1, dayItem1);
                }
            }
        }

        this.gameInfoSet = gameInfoSet;
    }
}
