/*
 * Feeds a RecyclerView of games grouped by day. setGameInfoSet first inserts a date header item
 * before each run of same-day games, and the adapter then draws header rows with DateViewHolder
 * and game rows with AIViewHolder. Binding a game row loads league and stadium images, a score
 * parsed from the result text, a stamp chosen by getComboHitMain, and a coin cost. That cost is
 * ITEM_COST for future games and "Free" for past or already-paid ones. checkStarted must run
 * before the kickoff time is shown, because it leaves the parsed hour and minute in shared fields
 * that the bind step then reads.
 */
package com.welvarex.victoglobal;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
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
import com.welvarex.victoglobal.DB.PaidGame;
import com.welvarex.victoglobal.DB.VictoImageFactory;
import com.welvarex.victoglobal.DB.WordFactory;
import com.ramotion.foldingcell.FoldingCell;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommonRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * Game list as stored by setGameInfoSet, header items included; it is null until that call,
     * which getItemCount treats as an empty list.
     */
    GameInfoSet gameInfoSet;
    /**
     * Coin price shown for games whose date is still ahead of now.
     */
    private String ITEM_COST = "100";
    /**
     * hourStr and minStr are written by checkStarted and read right after it in onBindViewHolder,
     * so they hold the last checked game's two-digit hour and minute.
     */
    String hourStr;
    String minStr;

    public CommonRecyclerAdapter(Context context) {
        mContext = context;
    }

    // View type 0 is a game row, 1 is a date header row
    @Override
    public int getItemViewType(int position) {
        // Any type other than 1 falls through to 0, so an unknown item is drawn as a game row.
        GameItem curGameItem = gameInfoSet.getGameItem().get(position);
        int curType = curGameItem.getViewHolderType();
        int viewType = 0;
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
        RecyclerView.ViewHolder viewHolder = null;

        // Type 1 gets the header layout and every other type gets the game layout, matching
        // getItemViewType.
        if (viewType == 1) {
            View rowView = LayoutInflater.from(mContext)
                    .inflate(R.layout.row_date_holder, parent, false);
            viewHolder = new DateViewHolder(rowView);
        }
        else {
            View rowView = LayoutInflater.from(mContext)
                    .inflate(R.layout.row_game_list, parent, false);
            viewHolder = new AIViewHolder(rowView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Holders are kept out of the recycled pool, so visibility and padding set for one row
        // never show up on another.
        holder.setIsRecyclable(false);
        List<GameItem> gameItemList = gameInfoSet.getGameItem();
        GameItem curGame = gameItemList.get(position);
        if (holder.getItemViewType() == 1) {
            DateViewHolder curHolder = (DateViewHolder) holder;
            WordFactory wordFactory = new WordFactory(mContext);
            // Header text joins day of week, day number, month name and year with dots; the day is
            // not padded, so day 7 shows as "7".
            String curDOWStr = wordFactory.getDOWStrEn(curGame.getGameYear(), curGame.getGameMonth(), curGame.getGameDay());
            String curDayStr = String.valueOf(curGame.getGameDay());
            String curMonthStr = wordFactory.getMonthStrEn(curGame.getGameMonth());
            String curYearStr = String.valueOf(curGame.getGameYear());
            String combinedStr = curDOWStr + "." + curDayStr + "." + curMonthStr + "." + curYearStr;
            curHolder.dateTextInRow.setText(combinedStr);
        }
        else {
            final AIViewHolder curHolder = (AIViewHolder) holder;
            curHolder.leagueNameInGL.setText(curGame.getGameLeague());
            curHolder.homeTeamInGL.setText(curGame.getGameHome());
            curHolder.awayTeamInGL.setText(curGame.getGameAway());

            String curLeagueStr = gameItemList.get(position).getGameLeague();
            // League icons are looked up as <league>.png in the hidden .aivic folder on external
            // storage, with the bundled default_league image when no such file exists.
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.aivic/";
            File leagueFile = new File(dirPath, curLeagueStr + ".png");
            if(leagueFile.exists()) {
                Picasso.with(mContext).load(leagueFile).into(curHolder.leagueImageInGL);
            }
            else {
                Picasso.with(mContext).load(R.drawable.default_league).into(curHolder.leagueImageInGL);
            }

            // checkStarted returns true while now is still before kickoff, so upcoming games hide
            // the score and only games past kickoff try to show one.
            if (checkStarted(curGame)) {
                curHolder.scoreInGL.setVisibility(View.GONE);
            }
            else {
                String gameResultStr = curGame.getGameResult();
                // The result is read as a bracketed pair: "(2:1)" gives 2 and 1 and shows "2:1".
                // Without a colon the score view keeps its layout text.
                if (gameResultStr.contains(":")) {
                    int index1 = gameResultStr.indexOf("(");
                    int index2 = gameResultStr.indexOf(":");
                    int index3 = gameResultStr.indexOf(")");
                    String homeScoreStr = gameResultStr.substring(index1 + 1, index2);
                    String awayScoreStr = gameResultStr.substring(index2 + 1, index3);
                    curHolder.scoreInGL.setText(homeScoreStr + ":" + awayScoreStr);
                }
            }
            // hourStr and minStr come from the checkStarted call above.
            curHolder.timeInGL.setText(hourStr + ":" + minStr);
            if (curGame.getStadiumName() != null) {
                curHolder.stadiumNameInGL.setText(curGame.getStadiumName());
            }
            else {
                // The placeholder is stored on the item itself, so later binds of the same game
                // take the non-null branch.
                curGame.setStadiumName("Not Updated");
                curHolder.stadiumNameInGL.setText(curGame.getStadiumName());
            }

            VictoImageFactory victoImageFactory = new VictoImageFactory(mContext);
            // The stadium image is chosen by the home team name; if loading fails, the
            // korea_republic drawable is shown instead.
            Picasso.with(mContext).load(victoImageFactory.getStadiumImage(curGame.getGameHome())).into(curHolder.stadiumImageInGL, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Picasso.with(mContext).load(R.drawable.korea_republic).into(curHolder.stadiumImageInGL);
                }
            });

            curHolder.stadiumNameInGL.setText(curGame.getStadiumName());

            // getComboHitMain 0 shows the main stamp, 1 shows the sub stamp, and any other value
            // hides the stamp.
            if (curGame.getComboHitMain() == 0) {
                curHolder.stampInAI.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(R.drawable.stamp_main3).into(curHolder.stampInAI);
            }
            else if (curGame.getComboHitMain() == 1) {
                curHolder.stampInAI.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(R.drawable.stamp_sub2).into(curHolder.stampInAI);
            }
            else {
                curHolder.stampInAI.setVisibility(View.GONE);
            }

            // Compared with now as a yyMMddHHmm number: a larger game date means the game is still
            // ahead and costs ITEM_COST, and any other game is free.
            if (gameItemList.get(position).getGameDate() > getTodayDateInt()) {
                curHolder.coinAmountInGL.setText(ITEM_COST);

            }
            else {
                curHolder.coinAmountInGL.setText("Free");
            }

            // mContext must be a MainActivity, or this cast throws ClassCastException. A game
            // whose key matches any paid game is shown as free regardless of its date.
            if (((MainActivity) mContext).paidGames != null) {
                List<PaidGame> paidGames = ((MainActivity) mContext).paidGames;
                for (PaidGame curPaidGame : paidGames) {
                    if (curPaidGame.getPaidGameKey() == curGame.getGameKey()) {
                        curHolder.coinAmountInGL.setText("Free");
                        break;
                    }
                }
            }

            // Only the last row gets 8dp of bottom padding, so the list ends with a gap.
            if ((position == gameItemList.size() - 1)) {
                curHolder.itemView.setPadding(0, 0, 0, dpToPx(8));
            }
        }
    }

    /**
     * Converts density-independent pixels to pixels for the current screen: 8dp at density 2.0
     * gives 16.
     */
    private int dpToPx(int dp) {
        Resources r = mContext.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Formats the current local time as the digits yyMMddHHmm and parses them as a long, to
     * compare with getGameDate.
     */
    private long getTodayDateInt() {
        Date defaultDate = new Date();
        long defaultDateTime = defaultDate.getTime();
        // The ten digits can exceed the int maximum of 2147483647, which is why the value is
        // parsed as a long.
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm");
        String defaultDateStr = format.format(defaultDateTime);
        return Long.valueOf(defaultDateStr);
    }

    @Override
    public int getItemCount() {
        // No rows until setGameInfoSet has run.
        return  (gameInfoSet == null) ? 0 : gameInfoSet.getGameItem().size();
    }

    public GameInfoSet getGameInfoSet() {
        return gameInfoSet;
    }

    /**
     * Expects a non-null set whose games are ordered so that same-day games sit next to each
     * other; the list is changed in place. Headers are GameItems built with view type 1.
     */
    public void setGameInfoSet(GameInfoSet gameInfoSet) {
        List<GameItem> curGameItems = gameInfoSet.getGameItem();
        if (curGameItems.size() != 0) {
            int curGameYear = curGameItems.get(0).getGameYear();
            int curGameMonth = curGameItems.get(0).getGameMonth();
            int curGameDay = curGameItems.get(0).getGameDay();
            GameItem dayItem = new GameItem(curGameYear, curGameMonth, curGameDay, 1);
            curGameItems.add(0, dayItem);

            // The bound is re-read on each pass because inserts grow the list. Example: days 3,3,4
            // become H3,3,3,H4,4. At i=2, day 3 differs from day 4 and H4 goes to index 3; at i=3,
            // H4 matches the game after it, so no second header is added.
            for (int i=0;i<curGameItems.size()-1;i++) {
                GameItem curGame = curGameItems.get(i);
                GameItem nextGame = curGameItems.get(i+1);
                if (curGame.getGameDay() != nextGame.getGameDay()
                        || curGame.getGameMonth() != nextGame.getGameMonth()
                        || curGame.getGameYear() != nextGame.getGameYear()) {
                    curGameYear = curGameItems.get(i+1).getGameYear();
                    curGameMonth = curGameItems.get(i+1).getGameMonth();
                    curGameDay = curGameItems.get(i+1).getGameDay();
                    GameItem dayItem1 = new GameItem(curGameYear, curGameMonth, curGameDay, 1);
                    curGameItems.add(i+1, dayItem1);
                }

            }

        }
        this.gameInfoSet = gameInfoSet;
    }

    /**
     * Returns true only while the current time is before the game's kickoff, and as a side effect
     * stores the kickoff hour and minute text in hourStr and minStr.
     */
    private boolean checkStarted(GameItem curGame) {
        Date todayDate = new Date();

        int gameYear = curGame.getGameYear();
        int gameMonth = curGame.getGameMonth();
        int gameDay = curGame.getGameDay();
        // If the padded time is longer than four characters, kickoff is taken as midnight and
        // hourStr and minStr keep the values from the previous call.
        int hourInt = 0;
        int minInt = 0;
        String gameTimeStr = String.format("%04d", curGame.getGameTime());


        int length = gameTimeStr.length();
        // getGameTime is an int of the form HHmm with no leading zeros, so it is padded to four
        // digits: 905 gives "09" and "05", 45 gives "00" and "45", 1830 gives "18" and "30".
        if (length == 4) {
            hourStr = gameTimeStr.substring(0, 2);
            minStr = gameTimeStr.substring(2, 4);
            hourInt = Integer.valueOf(hourStr);
            minInt = Integer.valueOf(minStr);
        }

        Calendar gameCalendar = Calendar.getInstance();
        // Calendar months are zero-based, hence gameMonth-1; seconds and milliseconds keep the
        // current clock's values from getInstance.
        gameCalendar.set(gameYear, gameMonth-1, gameDay, hourInt, minInt);

        if (todayDate.getTime() < gameCalendar.getTime().getTime()) {
            return true;
        }
        return false;
    }

    /**
     * Header row holding only the formatted date text.
     */
    class DateViewHolder extends RecyclerView.ViewHolder {
        TextView dateTextInRow;
        public DateViewHolder(View itemView) {
            super(itemView);
            dateTextInRow = itemView.findViewById(R.id.dateTextInRow);
        }
    }

    /**
     * Holds the views of both faces of a folding cell row: the folded face filled by
     * onBindViewHolder and the open face filled by updateUI.
     */
    class AIViewHolder extends RecyclerView.ViewHolder {
        ImageView stampInAI;
        TextView scoreInGL;
        FoldingCell fc;
        ImageView leagueImageInGL;
        ImageView stadiumImageInGL;
        TextView leagueNameInGL;
        TextView homeTeamInGL;
        TextView awayTeamInGL;
        TextView timeInGL;
        TextView stadiumNameInGL;
        TextView opentimeInGL;
        TextView openHomeTeamInGL;
        TextView openScoreInGL;
        TextView openAwayTeamInGL;
        TextView ai1Message;
        TextView ai2Message;
        TextView aiCombinedResult;
        TextView coinAmountInGL;
        FrameLayout aiProgressCover;
        ProgressBar aiProgressBar;
        ConstraintLayout openContainerInAi;
        CardView cell_content_view;


        public AIViewHolder(View itemView) {
            super(itemView);
            stampInAI = itemView.findViewById(R.id.stampInAI);
            scoreInGL = itemView.findViewById(R.id.scoreInGL);
            fc = itemView.findViewById(R.id.folding_cell);
            leagueImageInGL = itemView.findViewById(R.id.leagueImageInGL);
            stadiumImageInGL = itemView.findViewById(R.id.stadiumImageInGL);
            leagueNameInGL = itemView.findViewById(R.id.leagueNameInGL);
            homeTeamInGL = itemView.findViewById(R.id.homeTeamInGL);
            awayTeamInGL = itemView.findViewById(R.id.awayTeamInGL);
            timeInGL = itemView.findViewById(R.id.timeInGL);
            stadiumNameInGL = itemView.findViewById(R.id.stadiumNameInGL);
            opentimeInGL = itemView.findViewById(R.id.opentimeInGL);
            openHomeTeamInGL = itemView.findViewById(R.id.openHomeTeamInGL);
            openScoreInGL = itemView.findViewById(R.id.openScoreInGL);
            openAwayTeamInGL = itemView.findViewById(R.id.openAwayTeamInGL);
            ai1Message = itemView.findViewById(R.id.ai1Message);
            ai2Message = itemView.findViewById(R.id.ai2Message);
            aiCombinedResult = itemView.findViewById(R.id.aiCombinedResult);
            coinAmountInGL = itemView.findViewById(R.id.coinAmountInGL);
            aiProgressCover = itemView.findViewById(R.id.aiProgressCover);
            aiProgressBar = itemView.findViewById(R.id.aiProgressBar);
            openContainerInAi = itemView.findViewById(R.id.openContainerInAi);
            cell_content_view = itemView.findViewById(R.id.cell_content_view);

        }

        /**
         * Fills the open face for the item at position, which indexes the list with its header
         * rows included, then hides the progress cover and bar to reveal it.
         */
        public void updateUI(AIViewHolder viewHolder, int position) {
            GameItem gameItem = gameInfoSet.getGameItem().get(position);



            String gameTimeStr = String.format("%04d", gameItem.getGameTime());
            String openHourStr = "";
            String openMinStr = "";


            int length = gameTimeStr.length();
            // Same four-digit split as checkStarted, but into locals, so the shared hourStr and
            // minStr are left untouched; a longer string shows just ":".
            if (length == 4) {
                openHourStr = gameTimeStr.substring(0, 2);
                openMinStr = gameTimeStr.substring(2, 4);
            }

            viewHolder.opentimeInGL.setText(openHourStr + ":" + openMinStr);
            viewHolder.openHomeTeamInGL.setText(gameItem.getGameHome());
            viewHolder.openAwayTeamInGL.setText(gameItem.getGameAway());

            String gameWinPercent = String.valueOf(gameItem.getGameWinPercent()) + "%";
            String gameDrawPercent = String.valueOf(gameItem.getGameDrawPercent()) + "%";
            String gameLosePercent = String.valueOf(gameItem.getGameLosePercent()) + "%";


            String gameAi1Main = gameItem.getGameAI1Main();
            String gameAi2Main = gameItem.getGameAI2Main();
            String gameAi1Sub = gameItem.getGameAI1Sub();
            String gameAi1MainWith = "'" + gameItem.getGameAI1Main() + "'";
            String gameAi1SubWith = "'" + gameItem.getGameAI1Sub() + "'";
            String gameAi2MainWith = "(" + gameItem.getGameAI2Main() + ")";
            // AI two's predicted score reads home then away, so 2 and 1 give "2 - 1 ".
            String gameAi2Score = String.valueOf(gameItem.getGameAI2HomeScore()) + " - " + String.valueOf(gameItem.getGameAI2AwayScore()) + " ";

            WordFactory wordFactory = new WordFactory(mContext);

            // With percents 50, 30 and 20 this reads the home label, " 50%", the draw label, "
            // 30%", the away label and " 20%", with each label placed directly after the previous
            // percent.
            String ai1MainStr = mContext.getString(R.string.ai_home_team) + " " + gameWinPercent + mContext.getString(R.string.ai_draw) + " " + gameDrawPercent + mContext.getString(R.string.ai_away_team) + " " + gameLosePercent;
            String ai1SubStr = mContext.getString(R.string.ai_main) + " " + gameAi1MainWith + " and " + gameAi1SubWith + " " + mContext.getString(R.string.ai_sub);
            String ai2Str = mContext.getString(R.string.ai_two_score) + " " + gameAi2Score + gameAi2MainWith;

            // The combined verdict gets AI one's main pick plain, its sub pick wrapped in quotes,
            // and AI two's main pick plain.
            String resultStr = wordFactory.getAiFinalResult(gameAi1Main, gameAi1SubWith, gameAi2Main);

            viewHolder.ai1Message.setText(ai1MainStr + "\n\n" + ai1SubStr);
            viewHolder.ai2Message.setText(ai2Str);
            viewHolder.aiCombinedResult.setText(resultStr);
            viewHolder.aiProgressCover.setVisibility(View.GONE);
            viewHolder.aiProgressBar.setVisibility(View.GONE);

        }
    }
}
