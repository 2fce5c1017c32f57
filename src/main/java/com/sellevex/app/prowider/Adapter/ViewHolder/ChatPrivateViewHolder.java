/*
 * Holds the two text views of a chat row, the bubble text and the other party's name, looked up
 * once so the row can be filled without repeated findViewById.
 */
package com.sellevex.app.prowider.Adapter.ViewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.R;

public class ChatPrivateViewHolder extends RecyclerView.ViewHolder{
        public TextView chatBubbleTxt;
        public TextView chatCompanyName;

        public ChatPrivateViewHolder(View itemView) {
            super(itemView);
            chatBubbleTxt = itemView.findViewById(R.id.chatBubbleTxt);
            chatCompanyName = itemView.findViewById(R.id.chat_bubble_other_name);
        }
}
