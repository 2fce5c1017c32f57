/*
 * Caches the views of a notification row: title and description text, a chat-invite area with
 * accept and decline buttons, and a detail button. All are public and found once here, so the code
 * that binds a notification can reach them directly.
 */
package com.sellevex.app.prowider.Adapter.ViewHolder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.R;

public class NotificationViewHolder extends RecyclerView.ViewHolder {
    public TextView NotiTitle;
    public TextView NotiDesc;
    public LinearLayout chat_invite_Placeholder;
    public Button btnAccept;
    public Button btnDecline;
    public ImageButton detailBtn;

    public NotificationViewHolder(View itemView) {
        super(itemView);
        NotiTitle = itemView.findViewById(R.id.notiTitle);
        NotiDesc = itemView.findViewById(R.id.notiDesc);
        chat_invite_Placeholder = itemView.findViewById(R.id.chat_invite_placeholder);
        btnAccept = itemView.findViewById(R.id.btn_accept_chat);
        btnDecline = itemView.findViewById(R.id.btn_decline_chat);
        detailBtn = itemView.findViewById(R.id.detailBtn);
    }
}
