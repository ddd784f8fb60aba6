/*
 * Hosts the match list and loads odds for one match when its row is tapped. The owner hands in
 * games with setGameItems and then calls updateGameList, which passes them to OddsRecyclerAdapter,
 * where date header rows are inserted. A tap on a game row checks MainActivity's network state,
 * starts a background request for that match and opens the row's folding cell at once. When the
 * JSON arrives it is parsed and the odds list goes to that row's holder to draw. Taps on header
 * rows are ignored.
 */
package com.welvarex.victoglobal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.welvarex.victoglobal.DB.GameInfoSet;
import com.welvarex.victoglobal.DB.GameItem;
import com.welvarex.victoglobal.DB.OddsInfoSet;
import com.welvarex.victoglobal.DB.OddsItem;
import com.welvarex.victoglobal.DB.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class OddsFragment extends Fragment {

    SQLiteHelper sqLiteHelper;

    Snackbar snackbar;

    RecyclerView oddsRecyclerView;
    OddsRecyclerAdapter oddsRecyclerViewAdapter;

    List<GameItem> gameItems;
    /**
     * Last parsed odds response; each finished download replaces it.
     */
    OddsInfoSet oddsInfoSet;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_odds, container, false);

        oddsRecyclerView = rootView.findViewById(R.id.oddsRecyclerView);
        sqLiteHelper = new SQLiteHelper(getActivity()); // DB
        oddsRecyclerViewAdapter = new OddsRecyclerAdapter(getActivity());

        oddsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        oddsRecyclerView.setAdapter(oddsRecyclerViewAdapter);

        oddsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                RecyclerView.ViewHolder viewHolder = oddsRecyclerView.getChildViewHolder(view);

                // Only game rows react; date header rows use another holder type.
                if(viewHolder instanceof OddsRecyclerAdapter.OddsViewHolder) {

                    // Casts the host activity to MainActivity, so this fragment must be hosted
                    // there.
                    if(((MainActivity)getActivity()).checkNetworkState()) {
                        OddsRecyclerAdapter.OddsViewHolder oddsViewHolder = (OddsRecyclerAdapter.OddsViewHolder) oddsRecyclerView.getChildViewHolder(view);

                        // position is the tapped row's adapter position, used directly as an index
                        // into gameItems; the first four characters of the game key are read as
                        // the year, so a key starting with 2018 gives 2018.
                        String gameKeyStr = String.valueOf(gameItems.get(position).getGameKey());
                        int gameYear = Integer.valueOf(gameKeyStr.substring(0, 4));
                        int gameRound = gameItems.get(position).getGameRound();
                        int gameNumber = gameItems.get(position).getGameNumber();

                        getDownloadOddsTask(position ,gameYear, gameRound, gameNumber, oddsViewHolder); // 서버에서 오즈 데이터 받아오기

                        // The cell unfolds before the download returns; the progress cover shown
                        // during bind stays over the odds until updateUI hides it.
                        oddsViewHolder.folding_cell_odds.toggle(false);

                    } else {
                        // 네트웍 연결 상태 알리기
                        snackbar = Snackbar.make(oddsRecyclerView, "Check your network state", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                }
            }
        }));

        return rootView;
    }

    public void updateGameList() {
        // Wraps the current list; the adapter's setGameInfoSet inserts header rows into that list
        // in place.
        GameInfoSet gameInfoSet = new GameInfoSet();
        gameInfoSet.setGameItem(gameItems);

        // Called again without setGameItems, the adapter already holds this list with its
        // headers: emptying it would list nothing, so it is only shown again.
        if (oddsRecyclerViewAdapter.getGameInfoSet() != null
                && oddsRecyclerViewAdapter.getGameInfoSet().getGameItem() == gameItems) {
            oddsRecyclerViewAdapter.notifyDataSetChanged();
            return;
        }
        // Empties the old list before the adapter switches to the new set.
        if (oddsRecyclerViewAdapter.getGameInfoSet() != null) {
            oddsRecyclerViewAdapter.getGameInfoSet().getGameItem().clear();
        }

        oddsRecyclerViewAdapter.setGameInfoSet(gameInfoSet);
        oddsRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Copies into a fresh list so later changes by the caller do not reach the adapter; null is
     * ignored and the previous list is kept.
     */
    public void setGameItems(List<GameItem> gameItems) {
        if(gameItems != null) {
            this.gameItems = new ArrayList<>();
            this.gameItems.addAll(gameItems);
        }
    }

    /**
     * The parameters are final so the anonymous task can read them; the holder is captured so the
     * result is drawn into the row that was tapped.
     */
    private void getDownloadOddsTask(final int position ,final int year, final int round, final int number, final OddsRecyclerAdapter.OddsViewHolder oddsViewHolder) {
        new AsyncTask<Void, Void, String>() {
            // Runs off the main thread and returns the raw response string.
            @Override
            protected String doInBackground(Void... voids) {

                RequestHttpsURLConnection urlc = new RequestHttpsURLConnection();
                return urlc.requestOdds(year, round, number);
            }

            // Runs on the main thread, so the holder's views can be updated here.
            @Override
            protected void onPostExecute(String result) {

                oddsInfoSet = new Gson().fromJson(result, OddsInfoSet.class);

                List<OddsItem> oddsItems = oddsInfoSet.getOddsItem();
                oddsViewHolder.updateUI(oddsViewHolder, oddsItems, position);

            }
        }.execute();
    }

}
