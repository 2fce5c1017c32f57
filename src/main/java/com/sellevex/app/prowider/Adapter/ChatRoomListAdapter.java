/*
 * Lists chat rooms, showing company name, job title, last update and an unread-count badge. Each
 * row's click listener is attached once, when its holder is created, and it looks the room up by
 * the holder's current adapter position, so the lookup still finds the right room after rows
 * shift. A click opens ChatPrivateActivity with the room's ids, title, deleted flag and company
 * name, then zeroes that room's unread count and redraws the list.
 */
package com.sellevex.app.prowider.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.Adapter.ViewHolder.ChatRoomViewHolder;
import com.sellevex.app.prowider.ChatPrivateActivity;
import com.sellevex.app.prowider.Model.ChatRoom;
import com.sellevex.app.prowider.R;

import java.util.ArrayList;

public class ChatRoomListAdapter extends RecyclerView.Adapter<ChatRoomViewHolder> {
    private Context context;
    private ArrayList<ChatRoom> chatRooms;

    public ChatRoomListAdapter(Context context, ArrayList<ChatRoom> chatRooms) {
        this.context = context;
        this.chatRooms = chatRooms;
    }

    @Override
    public ChatRoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chatroom_item_row, parent, false);
        final ChatRoomViewHolder chatroomViewHolder = new ChatRoomViewHolder(view);

        chatroomViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatPrivateActivity.class);
                // getAdapterPosition is read again for each extra; all of these reads happen
                // within one click, so they resolve to the same room.
                intent.putExtra("RoomId", chatRooms.get(chatroomViewHolder.getAdapterPosition()).getRoomId());
                intent.putExtra("companyUserId", chatRooms.get(chatroomViewHolder.getAdapterPosition()).getCompanyUserId());
                intent.putExtra("jobAdId", chatRooms.get(chatroomViewHolder.getAdapterPosition()).getJobAdId());
                intent.putExtra("chatTitle", chatRooms.get(chatroomViewHolder.getAdapterPosition()).getJobTitle());
                intent.putExtra("isDeleted", chatRooms.get(chatroomViewHolder.getAdapterPosition()).getIsDeleted());
                intent.putExtra("companyName", chatRooms.get(chatroomViewHolder.getAdapterPosition()).getCompanyName());
                context.startActivity(intent);
                // The count is reset in the shared list after the activity is started, and the
                // following redraw then hides this row's badge.
                chatRooms.get(chatroomViewHolder.getAdapterPosition()).setUnreadMessage(0);
                notifyDataSetChanged();
            }
        });

        return chatroomViewHolder;
    }

    @Override
    public void onBindViewHolder(ChatRoomViewHolder holder, int position) {
        holder.companyName.setText(chatRooms.get(position).getCompanyName());
        holder.companyDesc.setText(chatRooms.get(position).getJobTitle());
        holder.lastDatePosted.setText(chatRooms.get(position).getLastUpdate());

        // getUnreadMessage returns a boxed Integer (toString is called on it), so this test
        // unboxes it. Zero or less hides the badge with INVISIBLE, which keeps its space in the
        // row layout.
        if(chatRooms.get(position).getUnreadMessage() > 0) {
            holder.bubbleCount.setText(chatRooms.get(position).getUnreadMessage().toString());
            holder.bubbleCount.setVisibility(View.VISIBLE);
        }else {
            holder.bubbleCount.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        return chatRooms.size();
    }
}
