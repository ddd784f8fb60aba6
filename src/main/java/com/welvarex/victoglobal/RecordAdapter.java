/*
 * Shows a day-grouped list of game records in a RecyclerView, with date header rows mixed among
 * game rows. setGameInfoSet must run first. It inserts a header item (view type 1) before the
 * first game and wherever the calendar day changes, editing the given list in place, and then
 * keeps the set. getItemViewType reads each item's stored type to pick a layout and holder.
 * onBindViewHolder fills a header with a formatted date, or fills a game row with league, teams, a
 * stadium image and a league logo loaded through Picasso.
 */
package com.welvarex.victoglobal;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvarex.victoglobal.DB.GameInfoSet;
import com.welvarex.victoglobal.DB.GameItem;
import com.welvarex.victoglobal.DB.VictoImageFactory;
import com.welvarex.victoglobal.DB.WordFactory;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * Holds the items on screen, headers included. It is null until setGameInfoSet runs.
     */
    GameInfoSet gameInfoSet;


    public RecordAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        List<GameItem> curGameItems = gameInfoSet.getGameItem();
        int curType = curGameItems.get(position).getViewHolderType();

        // 0: game record row, 1: date header row
        switch (curType) {
            case 0:
                return 0;
            case 1:
                return 1;
        }

        // Any stored type other than 0 or 1 falls back to a game row.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the header layout, and every other type gets the record layout, which
        // matches the fallback in getItemViewType.
        if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_date_holder, parent, false);
            return new DateViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_record, parent, false);
            return new RecordViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Holders are kept out of the recycled pool, so state bound here, such as the extra bottom
        // padding, is not handed on to a different position.
        holder.setIsRecyclable(false);
        List<GameItem> gameItemList = gameInfoSet.getGameItem();
        GameItem curGame = gameItemList.get(position);

        if (holder.getItemViewType() == 1) {
            DateViewHolder curHolder = (DateViewHolder) holder;
            WordFactory wordFactory = new WordFactory(mContext);

            // Header items carry only year, month and day, and WordFactory works out the weekday
            // name from those three values.
            String curDOWStr = wordFactory.getDOWStrEn(curGame.getGameYear(), curGame.getGameMonth(), curGame.getGameDay());
            String curDayStr = String.valueOf(curGame.getGameDay());
            String curMonthStr = wordFactory.getMonthStrEn(curGame.getGameMonth());
            String curYearStr = String.valueOf(curGame.getGameYear());

            StringBuffer str = new StringBuffer();
            // Builds "<weekday>.<day>.<month>.<year>". The day is a plain number, so the 5th
            // appears as "5" and not "05", and the month is a name from WordFactory.
            str.append(curDOWStr).append(".").append(curDayStr).append(".").append(curMonthStr).append(".").append(curYearStr);
            curHolder.dateTextInRow.setText(str.toString());

        } else {
            RecordViewHolder curHolder = (RecordViewHolder) holder;

            curHolder.leagueNameInRecord.setText(curGame.getGameLeague());
            curHolder.homeTeamInRecord.setText(curGame.getGameHome());
            curHolder.awayTeamInRecord.setText(curGame.getGameAway());

            VictoImageFactory victoImageFactory = new VictoImageFactory();
            Picasso
                    .with(mContext)
                    .load(victoImageFactory.getStadiumImage(curGame.getGameHome()))
                    .into(curHolder.stadiumImageInRecord);

            String curLeagueStr = gameItemList.get(position).getGameLeague();
            // The league logo is read from "<league>.png" in the hidden ".aivic" folder on
            // external storage. When that file does not exist, the bundled default_league drawable
            // is shown instead.
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.aivic/";
            File leagueFile = new File(dirPath, curLeagueStr + ".png");

            if (leagueFile.exists()) {
                Picasso.with(mContext).load(leagueFile).into(curHolder.leagueImageInRecord);
            } else {
                Picasso.with(mContext).load(R.drawable.default_league).into(curHolder.leagueImageInRecord);
            }

            //add padding
            if(position == gameItemList.size() -1) {
                // Only the final row gets this padding, which leaves 8 dp of space below the end
                // of the list.
                curHolder.itemView.setPadding(0,0,0,dpToPx(8));
            }
        }
    }

    /**
     * Scales density-independent pixels by the screen density and truncates the result, so 8 dp
     * gives 16 px at density 2.0 and 12 px at density 1.5.
     */
    private int dpToPx(int dp) {
        Resources r = mContext.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    @Override
    public int getItemCount() {
        // Reports zero before setGameInfoSet has run, so getItemViewType and onBindViewHolder are
        // not called while the set is null.
        return (gameInfoSet == null ? 0 : gameInfoSet.getGameItem().size());
    }


    public GameInfoSet getGameInfoSet() {
        return gameInfoSet;
    }

    /**
     * Expects a non-null set. Take games on days A, A, B: a header for A goes to index 0, giving
     * [hA, A, A, B]. The loop compares neighbours, finds A then B at i=2 and inserts hB at 3,
     * giving [hA, A, A, hB, B]. The size is re-read on every pass, so the loop also reaches the
     * new header; it matches the game after it and adds nothing. An empty list stays empty, with
     * no header.
     */
    public void setGameInfoSet(GameInfoSet gameInfoSet) {
        List<GameItem> curGameItems = gameInfoSet.getGameItem();
        if(curGameItems.size() != 0) {
            int curGameYear = curGameItems.get(0).getGameYear();
            int curGameMonth = curGameItems.get(0).getGameMonth();
            int curGameDay = curGameItems.get(0).getGameDay();

            GameItem dateItem = new GameItem(curGameYear, curGameMonth, curGameDay, 1);
            curGameItems.add(0, dateItem);

            // insert a date header wherever the day changes
            for (int i = 0; i < curGameItems.size() - 1; i++) {
                GameItem curGame = curGameItems.get(i);
                GameItem nextGame = curGameItems.get(i + 1);

                // Day, month and year are all compared, so the same day number in a different
                // month still starts a new header.
                if (curGame.getGameDay() != nextGame.getGameDay()
                        || curGame.getGameMonth() != nextGame.getGameMonth()
                        || curGame.getGameYear() != nextGame.getGameYear()) {
                    curGameYear = curGameItems.get(i + 1).getGameYear();
                    curGameMonth = curGameItems.get(i + 1).getGameMonth();
                    curGameDay = curGameItems.get(i + 1).getGameDay();

                    dateItem = new GameItem(curGameYear, curGameMonth, curGameDay, 1);
                    curGameItems.add(i + 1, dateItem);
                }
            }
        }
        this.gameInfoSet = gameInfoSet;
    }


    /**
     * Header row whose single text view shows the formatted date.
     */
    class DateViewHolder extends RecyclerView.ViewHolder {
        TextView dateTextInRow;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateTextInRow = itemView.findViewById(R.id.dateTextInRow);
        }
    }

    /**
     * Game row whose views onBindViewHolder fills with league, teams, stadium image and league
     * logo.
     */
    class RecordViewHolder extends RecyclerView.ViewHolder {
        CardView closedCardView;
        ImageView stadiumImageInRecord;
        TextView leagueNameInRecord;
        TextView homeTeamInRecord;
        TextView awayTeamInRecord;
        ImageView leagueImageInRecord;

        public RecordViewHolder(View itemView) {
            super(itemView);
            closedCardView = itemView.findViewById(R.id.closedCardView);
            stadiumImageInRecord = itemView.findViewById(R.id.stadiumImageInRecord);
            leagueNameInRecord = itemView.findViewById(R.id.leagueNameInRecord);
            homeTeamInRecord = itemView.findViewById(R.id.homeTeamInRecord);
            awayTeamInRecord = itemView.findViewById(R.id.awayTeamInRecord);
            leagueImageInRecord = itemView.findViewById(R.id.leagueImageInRecord);
        }
    }

}
