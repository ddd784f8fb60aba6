/*
 * Shows the game list in a RecyclerView through ChatAdapter and opens a game's chat screen when a
 * game row is tapped. setGameItems stores a copy of the games, and updateGameList passes that copy
 * to the adapter, which inserts date headers into it. Tap handling reads from the same list, so a
 * tapped position matches the right item. Taps open ChatGameActivity only when the host
 * MainActivity reports a network connection and a signed-in user.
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

public class ChatFragment extends Fragment {
    SQLiteHelper sqLiteHelper;
    List<GameItem> gameItems;
    RecyclerView chatRecyclerView;
    ChatAdapter chatAdapter;
    Snackbar snackbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_chat, container, false);

        chatRecyclerView = view.findViewById(R.id.chatRecyclerView);

        sqLiteHelper = new SQLiteHelper(getActivity());

        // The adapter starts with no set and reports zero rows until updateGameList runs.
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        chatAdapter = new ChatAdapter(getActivity());
        chatRecyclerView.setAdapter(chatAdapter);

        chatRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RecyclerView.ViewHolder viewHolder = chatRecyclerView.getChildViewHolder(view);

                // Date header rows are ignored; only game rows open a chat.
                if(viewHolder instanceof ChatAdapter.ChatViewHolder){

                    // The host activity is cast to MainActivity, so the fragment relies on being
                    // placed there.
                    if (((MainActivity) getActivity()).checkNetworkState()) {
                        if(((MainActivity) getActivity()).curSignState) {
                            Intent intent = new Intent(getActivity(), ChatGameActivity.class);

                            // The position includes headers. It matches gameItems because the
                            // adapter inserted the headers into this same list.
                            String gameNumberStr = String.valueOf(gameItems.get(position).getGameKey());
                            intent.putExtra("gameNumber", gameNumberStr);
                            intent.putExtra("gameItem", gameItems.get(position));
                            startActivity(intent);
                        }else{
                            snackbar = Snackbar.make(chatRecyclerView, "Please Sign In", Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    } else {
                        snackbar = Snackbar.make(chatRecyclerView, "Check your network state", Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }

                }
            }
        }));

        return view;
    }

    public void updateGameList(){
        GameInfoSet gameInfoSet = new GameInfoSet();
        gameInfoSet.setGameItem(gameItems);
        // Called again without setGameItems, the adapter already holds this list with its
        // headers: emptying it would list nothing, so it is only shown again.
        if (chatAdapter.getGameInfoSet() != null
                && chatAdapter.getGameInfoSet().getGameItem() == gameItems) {
            chatAdapter.notifyDataSetChanged();
            return;
        }
        // A different list has arrived, so the previous list the adapter held is emptied before
        // the new one is set.
        if(chatAdapter.getGameInfoSet() != null)
            chatAdapter.getGameInfoSet().getGameItem().clear();
        chatAdapter.setGameInfoSet(gameInfoSet);
        chatAdapter.notifyDataSetChanged();
    }

    public void setGameItems(List<GameItem> gameItems) {
        // Copies into a new list, so the caller's list never gets the header rows. The new object
        // also fails the identity check in updateGameList, which forces a rebuild.
        this.gameItems = new ArrayList<GameItem>();
        this.gameItems.addAll(gameItems);
    }
}
