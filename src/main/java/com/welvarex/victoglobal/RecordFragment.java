/*
 * Hosts the record list. onCreateView connects a RecyclerView to a RecordAdapter and a tap
 * listener. setGameItems stores a copy of the games, and updateGameList passes them to the
 * adapter, which adds date headers, then redraws. Tapping a game row opens RecordActivity with
 * that item when MainActivity reports a network connection; otherwise a short Snackbar appears.
 */
package com.welvarex.victoglobal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvarex.victoglobal.DB.GameInfoSet;
import com.welvarex.victoglobal.DB.GameItem;
import com.welvarex.victoglobal.DB.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class RecordFragment extends Fragment {


    RecyclerView recordRecyclerView;
    RecordAdapter recordRecyclerViewAdapter;
    List<GameItem> gameItems;
    Snackbar snackbar;

    SQLiteHelper sqLiteHelper;

    public RecordFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_record, container, false);

        recordRecyclerView = rootView.findViewById(R.id.recordRecyclerView);
        sqLiteHelper = new SQLiteHelper(getActivity());

        recordRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no data and shows nothing until updateGameList runs.
        recordRecyclerViewAdapter = new RecordAdapter(getActivity());
        recordRecyclerView.setAdapter(recordRecyclerViewAdapter);

        //add click listener to start Record Activity
        recordRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RecyclerView.ViewHolder viewHolder = recordRecyclerView.getChildViewHolder(view);

                // Header rows are ignored, and only RecordViewHolder rows react to taps. The
                // network check casts the host to MainActivity, so this fragment must be attached
                // to that activity.
                if (viewHolder instanceof RecordAdapter.RecordViewHolder) {
                    //check connection
                    boolean isNetworkConnected = ((MainActivity) getActivity()).checkNetworkState();

                    if(isNetworkConnected) {
                        Intent intent = new Intent(getActivity(), RecordActivity.class);
                        // position comes from the RecyclerView and counts header rows as well, and
                        // it is used directly as the index into gameItems.
                        intent.putExtra("gameItem", gameItems.get(position));
                        startActivity(intent);
                    } else {
                        snackbar = Snackbar.make(recordRecyclerView, "Check your network state", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                }
            }
        }));

        return rootView;
    }

    /**
     * Must follow setGameItems, because it wraps the stored games in a fresh GameInfoSet before
     * handing them to the adapter.
     */
    public void updateGameList() {
        GameInfoSet curGameInfoSet = new GameInfoSet();
        curGameInfoSet.setGameItem(gameItems);

        // Called again without setGameItems, the adapter already holds this list with its
        // headers: emptying it would list nothing, so it is only shown again.
        if (recordRecyclerViewAdapter.getGameInfoSet() != null
                && recordRecyclerViewAdapter.getGameInfoSet().getGameItem() == gameItems) {
            recordRecyclerViewAdapter.notifyDataSetChanged();
            return;
        }
        // Otherwise the list from the previous call is emptied before the new set takes its place.
        if(recordRecyclerViewAdapter.getGameInfoSet() != null) {
            recordRecyclerViewAdapter.getGameInfoSet().getGameItem().clear();
        }

        recordRecyclerViewAdapter.setGameInfoSet(curGameInfoSet);
        recordRecyclerViewAdapter.notifyDataSetChanged();
    }

    public void setGameItems(List<GameItem> gameItems) {
        // Copies into a new list, so later changes made here, such as clearing or header inserts,
        // never reach the caller's list.
        this.gameItems = new ArrayList<>();
        this.gameItems.addAll(gameItems);
    }
}
