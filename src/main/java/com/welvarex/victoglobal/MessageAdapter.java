/*
 * Shows chat messages in a RecyclerView with two row layouts. A message whose sender id matches
 * the UID of the user given to setUserItem uses the own-message row, which shows text only. Every
 * other message uses a row with name, text and a circle-cropped profile picture. getItemViewType
 * picks the type from the sender id, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it from the same list position.
 */
package com.welvarex.victoglobal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvarex.victoglobal.DB.MessageItem;
import com.welvarex.victoglobal.DB.UserItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and every bind read it live, so the owner must
     * notify the adapter after changing it.
     */
    List<MessageItem> messageItems;
    Context mContext;
    /**
     * Current user; while it is null no row is marked as mine.
     */
    UserItem userItem;

    public MessageAdapter(Context context, List<MessageItem> messageItems) {
        this.mContext = context;
        this.messageItems = messageItems;
    }

    @Override
    public int getItemViewType(int position) {
        // Stays 0 when the user is not yet set or the message has no sender id, so such rows
        // render as someone else's.
        int viewType = 0;
        // 내 메세지인지 파악해서 viewType 설정 (다른 사람 0 / 나 1)
        String userId = messageItems.get(position).getId();
        if(userItem != null) {
            String mineUserId = userItem.getUserUID();

            if(userId != null) {
                if(userId.equals(mineUserId)) {
                    viewType = 1;
                } else {
                    viewType = 0;
                }
            }
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if(viewType == 0) {
            // 다른 사람 메세지용
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_message, parent, false);
            holder = new MessageHolder(view);
        } else {
            // 내 메세지용
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_message_mine, parent, false);
            holder = new MyMessageHolder(view);
        }



        return holder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Marks the holder not recyclable, so RecyclerView does not hand it to another position;
        // the Picasso callback below writes into this holder's image after the load finishes.
        holder.setIsRecyclable(false);

        if(holder.getItemViewType() == 0) {

            final MessageHolder curHolder = (MessageHolder) holder;

            // get 하기
            MessageItem curItem = messageItems.get(position);

            // 이름 설정
            if(curItem.getName() != null) curHolder.userNameInChat.setText(curItem.getName());

            // 대화 문자 설정
            if(curItem.getText() != null) curHolder.userMessageInChat.setText(curItem.getText());

            // 사진 설정
            if(curItem.getPicUrl() != null) {
                // Loads the sender's picture cropped to a circle; on failure the callback loads
                // the bundled user_color drawable with the same crop, so a failed load still shows
                // an avatar.
                Picasso.with(mContext).load(curItem.getPicUrl())
                        .transform(new CircleCropTransform())
                        .into(curHolder.userImageInChat, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Log.d("ASD", "유저 이미지 불러오기 실패");
                                Picasso.with(mContext).load(R.drawable.user_color)
                                        .transform(new CircleCropTransform())
                                        .into(curHolder.userImageInChat);
                            }
                        }); // 사진 설정하기
            }



        } else {
            // Own messages show only the text; name and picture are not bound for this layout.
            MyMessageHolder curHolder = (MyMessageHolder) holder;

            // get 하기
            MessageItem curItem = messageItems.get(position);

            if(curItem.getText() != null) curHolder.userMessageInMChat.setText(curItem.getText());

        }

    }

    @Override
    public int getItemCount() {
        return messageItems.size();
    }

    class MessageHolder extends RecyclerView.ViewHolder {

        ImageView userImageInChat;

        TextView userNameInChat;
        TextView userMessageInChat;

        public MessageHolder(View itemView) {
            super(itemView);

            userImageInChat = itemView.findViewById(R.id.userImageInChat);
            userNameInChat = itemView.findViewById(R.id.userNameInChat);
            userMessageInChat = itemView.findViewById(R.id.userMessageInChat);
        }
    }

    class MyMessageHolder extends RecyclerView.ViewHolder {

        TextView userMessageInMChat;

        public MyMessageHolder(View itemView) {
            super(itemView);

            userMessageInMChat = itemView.findViewById(R.id.userMessageInMChat);
        }
    }

    /**
     * Changes which rows count as mine but triggers no refresh; rows already bound keep their type
     * until the adapter is notified.
     */
    public void setUserItem(UserItem userItem) {
        this.userItem = userItem;
    }

}
