/*
 * Lists stored push notifications in a RecyclerView, grouped under date header rows, and lets the
 * user swipe a row left to delete it. onCreate binds the views, onStart opens the
 * NotificationDatabase, and onPostCreate reads every notification, reverses the list and builds a
 * mixed list of date strings and NotificationPush rows for NotificationAdapter. ChatInvitation
 * sends an accept or decline for a chat invite to the server through ApiCall. responseChatInvite
 * reports the invite status to the SignalR hub. Swipes and invite responses both remove a row
 * through the adapter's removeItem, and the database is closed in onDestroy.
 */
package com.sellevex.app.prowider;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellevex.app.prowider.Adapter.NotificationAdapter;
import com.sellevex.app.prowider.Adapter.ViewHolder.HeaderViewHolder;
import com.sellevex.app.prowider.Communication.ApiCall;
import com.sellevex.app.prowider.Communication.SignalRHubConnection;
import com.sellevex.app.prowider.Model.NotificationPush;
import com.sellevex.app.prowider.Model.User;
import com.sellevex.app.prowider.Utils.NotificationDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView No_Notification;
    private RecyclerView NotificationRecyclerview;
    private ImageView BackBtn;
    private NotificationDatabase mDb;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Holds date header strings and NotificationPush rows in display order; getSwipeDirs looks
     * rows up here by adapter position, so this list must stay in the adapter's order.
     */
    private ArrayList<Object> objects = new ArrayList<Object>();
    /**
     * One Paint is reused for every swipe frame rather than allocated on each draw.
     */
    private Paint p = new Paint();
    private NotificationAdapter notificationAdapter;


    /**
     * Creates mDb at the first start. onStart runs before onPostCreate, which is the first place that reads it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Notification database instance
        if (mDb == null) mDb = new NotificationDatabase(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);

        // Set up toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        NotificationRecyclerview = (RecyclerView) findViewById(R.id.notiRecylerview);
        No_Notification = (TextView) findViewById(R.id.noNotification);

        BackBtn = (ImageView) findViewById(R.id.backBtn);
        BackBtn.setOnClickListener(this);

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The database list is reversed, so rows appear in the opposite order from the one
        // getAllNotification returns.
        final ArrayList<NotificationPush> arrayList = mDb.getAllNotification();
        Collections.reverse(arrayList);

        // Each notification is preceded by its date text unless that text is already in objects;
        // e.g. dates A, A, B give [A, n1, n2, B, n3].
        for (int i = 0; i < arrayList.size(); i++) {
            if (i != arrayList.size() - 1) {
                try {
                    // Every item except the last is parsed as dd/MM/yyyy; a ParseException skips
                    // both that notification and its header, while the last item is added without
                    // parsing.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

                    if (sdf.parse(arrayList.get(i).getNotificationDate()).equals(sdf.parse(arrayList.get(i + 1).getNotificationDate()))) {
                        // contains compares strings with equals, so a header is added only once
                        // for each distinct date text.
                        if (!objects.contains(arrayList.get(i).getNotificationDate())) {
                            objects.add(arrayList.get(i).getNotificationDate());
                        }

                    } else {
                        if (!objects.contains(arrayList.get(i).getNotificationDate())) {
                            objects.add(arrayList.get(i).getNotificationDate());
                        }
                    }
                    objects.add(arrayList.get(i));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                if (!objects.contains(arrayList.get(i).getNotificationDate())) {
                    objects.add(arrayList.get(i).getNotificationDate());
                }
                objects.add(arrayList.get(i));
            }

        }

        // Logs each entry under the tag "Data": headers as their text and notifications through
        // toString.
        for (Object c : objects) {
            if (c instanceof String) {
                Log.i("Data", (String) c);
            } else if (c instanceof NotificationPush) {
                Log.i("Data", c.toString());
            }

        }


        NotificationRecyclerview.setHasFixedSize(false);
        linearLayoutManager = new LinearLayoutManager(NotificationActivity.this);
        NotificationRecyclerview.setLayoutManager(linearLayoutManager);

        // With no rows, only the empty-state label is shown and neither the adapter nor the swipe
        // handler is attached.
        if (objects.size() > 0) {
            mDb.updateAllNotification();
            // The null check means only one adapter and one swipe handler are created for this
            // activity instance.
            if(notificationAdapter == null) {
                notificationAdapter = new NotificationAdapter(this, objects, mDb);
                NotificationRecyclerview.setAdapter(notificationAdapter);

                initSwipe();
            }
        } else {
            No_Notification.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            onBackPressed();
        }
    }

    private void initSwipe() {
        // No drag directions and only LEFT swipes are enabled, so rows cannot be reordered.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT) {
                    notificationAdapter.removeItem(position);
                }

            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Date headers never swipe, which also means the cast to NotificationPush below is
                // only reached for notification rows.
                if (viewHolder instanceof HeaderViewHolder) return 0;
                else {
                    int position = viewHolder.getAdapterPosition();
                    // A row on its way out (no position) takes no swipe
                    if (position == RecyclerView.NO_POSITION) return 0;
                    // Chat invites can only be swiped away by a logged-in user
                    if ("chat_invite".equalsIgnoreCase(((NotificationPush) objects.get(position)).getType())
                            && MainApplication.getInstance().getUser_2() == null) {
                        return 0;
                    } else {
                        return super.getSwipeDirs(recyclerView, viewHolder);
                    }
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    View itemView = viewHolder.itemView;
                    // The delete icon is a square one third of the row's height, inset by that
                    // size from the right, top and bottom; e.g. a 150 px row gives a 50 px icon
                    // between right-100 and right-50.
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    float width = height / 3;

                    // dX is negative while the row moves left, and the red area covers exactly the
                    // strip the row has uncovered.
                    if (dX < 0) {
                        p.setColor(Color.parseColor("#D32F2F"));
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, p);
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_black_24dp);
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);
                    }
                }
                // The background is drawn before super moves the row by dX, so the row is painted
                // over it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(NotificationRecyclerview);
    }

    @Override
    protected void onDestroy() {
        // close notification database instance
        mDb.close();

        super.onDestroy();
    }

    /**
     * Runs only for a logged-in user. It sends UserId, JobAdId and AcceptInvite ("true" or
     * "false") with the bearer access token, and Position is passed to the API call unchanged.
     */
    public void ChatInvitation(final int Position, final String jobAdId, final boolean isAcceptAPI) {
        if (MainApplication.getInstance().getUser_2() != null) {
            User currentUser = MainApplication.getInstance().getUser_2();
            Map<String, String> map = new HashMap<>();
            map.put("UserId", currentUser.getUserId());
            map.put("JobAdId", jobAdId);
            map.put("AcceptInvite", String.valueOf(isAcceptAPI));


            ApiCall.updateChatRoomInviteAPI(this, MainApplication.getInstance().getAccessToken(), map, Position);
        } else {
            // Without a stored user, the only result is a dialog asking the user to log in, and no
            // request is made.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please login before accepting/declining chat invitation.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * response is JSON text that must contain SRCompanyConnId. If parsing fails the hub call is
     * skipped, but the row is still removed.
     */
    public void responseChatInvite(int position, String response) {
        try {
            JSONObject inviteResult = new JSONObject(response);
            String SRCompId = inviteResult.getString("SRCompanyConnId");
            SignalRHubConnection.mHubProxy.invoke("UpdateClientInviteStatus",  SRCompId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter exists only if onPostCreate found at least one row, so a response on an
        // empty screen removes nothing.
        if(notificationAdapter != null){
            notificationAdapter.removeItem(position);
        }
    }
}
