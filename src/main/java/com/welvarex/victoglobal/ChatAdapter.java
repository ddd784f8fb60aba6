/*
 * Shows a list of games as chat rows, with a date header row before each run of games on the same
 * day. setGameInfoSet must be called first: it inserts the header items into the game list and
 * stores the set. getItemCount, getItemViewType and onBindViewHolder then all index that one
 * combined list by adapter position. getItemViewType picks the row type, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder fills a header with a date string or a game
 * row with team names, league name and images.
 */
package com.welvarex.victoglobal;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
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

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Null until setGameInfoSet runs; its list holds both game rows and the inserted header rows,
     * so adapter positions index straight into it.
     */
    GameInfoSet gameInfoSet;
    Context mContext;
    String hourStr;
    String minStr;

    public ChatAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Only 1 maps to a header; 0 and any other value come back as 0 and are drawn as chat
        // rows.
        int curType = gameInfoSet.getGameItem().get(position).getViewHolderType();
        int viewType = 0;
        switch(curType){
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

        // Type 1 is the header item built in setGameInfoSet; every other type gets the chat row
        // layout.
        if(viewType == 1){
            View curView = LayoutInflater.from(mContext).inflate(R.layout.row_date_holder, parent, false);
            holder = new DateViewHolder(curView);
        }else{
            View curView = LayoutInflater.from(mContext).inflate(R.layout.row_chat, parent, false);
            holder = new ChatViewHolder(curView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Holders are not handed back to the pool, so the bottom padding given to the last row is
        // never carried onto a view reused for another position.
        holder.setIsRecyclable(false);

        List<GameItem> gameItemList = gameInfoSet.getGameItem();
        GameItem curGame = gameItemList.get(position);
        if (holder.getItemViewType() == 1) {
            DateViewHolder curHolder = (DateViewHolder) holder;
            WordFactory wordFactory = new WordFactory(mContext);
            // Header items carry only year, month and day, so the weekday and month name are
            // derived here from those numbers.
            String curDOWStr = wordFactory.getDOWStrEn(curGame.getGameYear(), curGame.getGameMonth(), curGame.getGameDay());
            String curDayStr = String.valueOf(curGame.getGameDay());
            String curMonthStr = wordFactory.getMonthStrEn(curGame.getGameMonth());
            String curYearStr = String.valueOf(curGame.getGameYear());

            // Parts are joined with dots in the order weekday, day number, month name, year.
            String combinedStr = curDOWStr + "." + curDayStr + "." + curMonthStr + "." + curYearStr;
            curHolder.dateTextInRow.setText(combinedStr);

        } else {
            ChatViewHolder chatViewHolder = (ChatViewHolder) holder;
            chatViewHolder.homeTeamInChat.setText(gameItemList.get(position).getGameHome());
            chatViewHolder.awayTeamInChat.setText(gameItemList.get(position).getGameAway());
            chatViewHolder.leagueNameInChat.setText(gameItemList.get(position).getGameLeague());

            VictoImageFactory victoImageFactory = new VictoImageFactory();
            // The stadium image is chosen from the home team name alone.
            Picasso.with(mContext).load(victoImageFactory.getStadiumImage(curGame.getGameHome())).into(chatViewHolder.stadiumImageInChat);

            String curLeagueStr = gameItemList.get(position).getGameLeague();
            // League logos are looked up as "<league name>.png" in the hidden ".aivic" folder of
            // external storage.
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.aivic/";
            File leagueFile = new File(dirPath, curLeagueStr + ".png");
            if (leagueFile.exists()) {
                Picasso.with(mContext).load(leagueFile).into(chatViewHolder.leagueImageInChat);
            } else {
                // When no saved logo exists for this league, the bundled default image is shown
                // instead.
                Picasso.with(mContext).load(R.drawable.default_league).into(chatViewHolder.leagueImageInChat);
            }

            // Only the final row gets extra bottom space, e.g. 8 dp becomes 16 px at density 2.0.
            if (position == gameItemList.size() - 1) {
                chatViewHolder.itemView.setPadding(0, 0, 0, dpToPx(8));
            }
        }
    }

    /**
     * Converts density-independent pixels to device pixels using the screen's display metrics.
     */
    private int dpToPx(int dp) {
        Resources r = mContext.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    @Override
    public int getItemCount() {
        // Returning 0 before setGameInfoSet keeps RecyclerView from calling getItemViewType or
        // onBindViewHolder on a null set.
        return gameInfoSet == null ? 0 : gameInfoSet.getGameItem().size();
    }

    /**
     * Returns the stored set, whose list already contains the inserted header rows.
     */
    public GameInfoSet getGameInfoSet() {
        return gameInfoSet;
    }

    // Inserts a date header row before the first game and before each game on a new day
    public void setGameInfoSet(GameInfoSet gameInfoSet) {
        // Headers are inserted into this list in place, so the caller's list gains them too.
        List<GameItem> curGameItems = gameInfoSet.getGameItem();

        if(curGameItems.size() != 0) {
            int curGameYear = curGameItems.get(0).getGameYear();
            int curGameMonth = curGameItems.get(0).getGameMonth();
            int curGameDay = curGameItems.get(0).getGameDay();
            GameItem dayItem = new GameItem(curGameYear, curGameMonth, curGameDay, 1);
            // A header for the first game's date always goes at index 0, so a non-empty list
            // starts with a header.
            curGameItems.add(0, dayItem);

            // The size is re-read each pass as headers are added. For dates A, A, B: after index 0
            // the list is H(A), A, A, B; at i=2 A differs from B, so H(B) goes in at 3. At i=3,
            // H(B) equals B, so no second header is added.
            for (int i = 0; i < curGameItems.size() - 1; i++) {
                GameItem curGame = curGameItems.get(i);
                GameItem nextGame = curGameItems.get(i + 1);

                // All three fields are compared, so the same day number in another month or year
                // still starts a new header.
                if(curGame.getGameDay() != nextGame.getGameDay()
                        || curGame.getGameMonth() != nextGame.getGameMonth()
                        || curGame.getGameYear() != nextGame.getGameYear()){
                    curGameYear = curGameItems.get(i + 1).getGameYear();
                    curGameMonth = curGameItems.get(i + 1).getGameMonth();
                    curGameDay = curGameItems.get(i + 1).getGameDay();
                    GameItem dayItem1 = new GameItem(curGameYear, curGameMonth, curGameDay, 1);
                    curGameItems.add(i + 1, dayItem1);
                }
            }
        }
        this.gameInfoSet = gameInfoSet;
    }

    /**
     * ChatFragment checks holders against this class to tell tappable game rows from date headers.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {
        ImageView leagueImageInChat;
        ImageView stadiumImageInChat;
        TextView homeTeamInChat;
        TextView awayTeamInChat;
        TextView leagueNameInChat;

        public ChatViewHolder(View itemView) {
            super(itemView);

            stadiumImageInChat = itemView.findViewById(R.id.stadiumImageInChat);
            leagueImageInChat = itemView.findViewById(R.id.leagueImageInChat);
            homeTeamInChat = itemView.findViewById(R.id.homeTeamInChat);
            awayTeamInChat = itemView.findViewById(R.id.awayTeamInChat);
            leagueNameInChat = itemView.findViewById(R.id.leagueNameInChat);

        }
    }

    class DateViewHolder extends RecyclerView.ViewHolder{
        TextView dateTextInRow;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateTextInRow = itemView.findViewById(R.id.dateTextInRow);
        }
    }
}
