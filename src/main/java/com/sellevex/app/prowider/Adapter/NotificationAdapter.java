/*
 * Shows notifications in a RecyclerView as a mixed list, where String entries are section headers
 * and NotificationPush entries are notification rows. getItemViewType picks the layout from each
 * entry's class. onCreateViewHolder wires the click handlers once per row holder. onBindViewHolder
 * fills the texts and shows the chat-invite buttons only for notifications of type "chat_invite".
 * Tapping a row or its detail button opens JobDetailActivity with the job ad id. Accept and
 * decline call back into the hosting NotificationActivity. removeItem deletes a notification from
 * the NotificationDatabase as well as from the list.
 */
package com.sellevex.app.prowider.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.Adapter.ViewHolder.HeaderViewHolder;
import com.sellevex.app.prowider.Adapter.ViewHolder.NotificationViewHolder;
import com.sellevex.app.prowider.JobDetailActivity;
import com.sellevex.app.prowider.Model.NotificationPush;
import com.sellevex.app.prowider.NotificationActivity;
import com.sellevex.app.prowider.R;
import com.sellevex.app.prowider.Utils.NotificationDatabase;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds headers (String) and notifications (NotificationPush) in display order. Any entry that
     * is not a String gets a notification row and is cast to NotificationPush when bound.
     */
    private ArrayList<Object> objects;
    private NotificationDatabase mDb;
    public NotificationAdapter(Context context, ArrayList<Object> objects, NotificationDatabase mDb){
        this.context = context;
        this.objects = objects;
        this.mDb = mDb;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 0 comes from a String entry, as decided in getItemViewType.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_header_layout, parent, false);
            holder = new HeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notificationlist_layout, parent, false);
            holder = new NotificationViewHolder(v);
            // This final reference lets each listener read the holder's position at click time,
            // not the position it had when the holder was created.
            final RecyclerView.ViewHolder rcv = holder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (objects.get(rcv.getAdapterPosition()) instanceof NotificationPush) {
                        NotificationPush notification = (NotificationPush) objects.get(rcv.getAdapterPosition());
                        // A notification with no job ad id does nothing when tapped. Only the
                        // "JobAdId" value is passed, not a whole job object.
                        if (notification.getJobAdId() != null) {
                            // Add the click event pass the jobId
                            final Intent i = new Intent(context, JobDetailActivity.class);
                            i.putExtra("JobAdId", notification.getJobAdId());
                            context.startActivity(i);
                        }
                    }
                }
            });

            ((NotificationViewHolder) holder).btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // chat invite for accept
                    ((NotificationActivity) context).ChatInvitation(rcv.getAdapterPosition(), ((NotificationPush) objects.get(rcv.getAdapterPosition())).getJobAdId(), true);
                }
            });

            ((NotificationViewHolder) holder).btnDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // chat invite for decline
                    ((NotificationActivity) context).ChatInvitation(rcv.getAdapterPosition(), ((NotificationPush) objects.get(rcv.getAdapterPosition())).getJobAdId(), false);

                }
            });

            ((NotificationViewHolder) holder).detailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (objects.get(rcv.getAdapterPosition()) instanceof NotificationPush) {
                        NotificationPush notification = (NotificationPush) objects.get(rcv.getAdapterPosition());
                        if (notification.getJobAdId() != null) {
                            // Add the click event pass the jobId
                            final Intent i = new Intent(context, JobDetailActivity.class);
                            i.putExtra("JobAdId", notification.getJobAdId());
                            context.startActivity(i);
                        }
                    }
                }
            });
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 = section header, 1 = notification item
        return objects.get(position) instanceof String ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).headerTitle.setText((String) objects.get(position));
        } else if (holder instanceof NotificationViewHolder) {
            NotificationPush notification = (NotificationPush) objects.get(position);
            ((NotificationViewHolder) holder).NotiTitle.setText(notification.getNotificationMessage());
            ((NotificationViewHolder) holder).NotiDesc.setText(notification.getNotificationBody());
            // Calling equalsIgnoreCase on the literal means a null type just hides the buttons,
            // and "CHAT_INVITE" also matches. Both branches set the visibility, so a recycled
            // holder never keeps the previous row's state.
            if ("chat_invite".equalsIgnoreCase(notification.getType())){
                ((NotificationViewHolder) holder).chat_invite_Placeholder.setVisibility(View.VISIBLE);
            } else {
                ((NotificationViewHolder) holder).chat_invite_Placeholder.setVisibility(View.GONE);
            }
        }
    }

    public void removeItem(int position) {
        try {
            // Header rows are left alone. The database delete runs before the list removal and the
            // notify. An out-of-range position throws at get before any of them run and is only
            // logged.
            if (objects.get(position) instanceof NotificationPush) {
                NotificationPush notificationObj = (NotificationPush) objects.get(position);
                mDb.deleteNotification(notificationObj.getNotificationID());
                objects.remove(position);
                notifyItemRemoved(position);
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }
}
