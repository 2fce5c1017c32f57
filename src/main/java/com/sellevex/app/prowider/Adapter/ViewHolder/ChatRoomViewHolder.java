/*
 * Caches the four text views of a chat-room row: company name and description, the last posted
 * date and a bubble count. They are looked up once when the holder is built, so binding a reused
 * row needs no further findViewById.
 */
package com.sellevex.app.prowider.Adapter.ViewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.R;

public class ChatRoomViewHolder extends RecyclerView.ViewHolder {
    public TextView companyName;
    public TextView companyDesc;
    public TextView lastDatePosted;
    public TextView bubbleCount;

    public ChatRoomViewHolder(View itemView) {
        super(itemView);
        companyName = itemView.findViewById(R.id.chatroom_company_name);
        companyDesc = itemView.findViewById(R.id.chatroom_company_description);
        lastDatePosted = itemView.findViewById(R.id.chatroom_last_dateposted);
        bubbleCount = itemView.findViewById(R.id.chatroom_bubble_count);
    }


}
