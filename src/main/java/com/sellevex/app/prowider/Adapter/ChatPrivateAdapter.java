/*
 * Shows a private chat as a list of message bubbles and picks each bubble's layout by comparing
 * the message's sender id with the viewing user's id. getItemViewType gives 0 for the user's own
 * messages and 1 for everyone else's, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder sets the message text. The company name is added only to other people's
 * bubbles, and only when one was given.
 */
package com.sellevex.app.prowider.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.Adapter.ViewHolder.ChatPrivateViewHolder;
import com.sellevex.app.prowider.Model.Chat;
import com.sellevex.app.prowider.R;

import java.util.ArrayList;

public class ChatPrivateAdapter extends RecyclerView.Adapter<ChatPrivateViewHolder> {

    //===========================
    // Variables
    //===========================
    private Context context;
    private ArrayList<Chat> chats;
    private String userId;
    private String companyName;

    public ChatPrivateAdapter(Context context, ArrayList<Chat> chats,
                              String userId, String mCompanyName) {
        this.context = context;
        this.chats = chats;
        this.userId = userId;
        this.companyName = mCompanyName;
    }

    @Override
    public int getItemViewType(int position) {
        // The match ignores case, e.g. sender "ab12" and user "AB12" count as the same person and
        // get the user layout.
        if(userId.equalsIgnoreCase(chats.get(position).getUserId())) {
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public ChatPrivateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_bubble_item_user, parent, false);
            return new ChatPrivateViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_bubble_item_other, parent, false);
            return new ChatPrivateViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ChatPrivateViewHolder holder, int position) {
        // chatCompanyName is set only on type 1 holders, which are the ones built from the
        // other-user layout.
        if(companyName != null) {
            if (getItemViewType(position) == 1) {
                holder.chatCompanyName.setText(companyName);
            }
        }
        holder.chatBubbleTxt.setText(chats.get(position).getMessage());
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    public void addData(Chat data) {
    }
}
