/*
 * Shows and sends the messages of one chat room. onCreate reads the room, company user, job ad,
 * title, deleted flag and company name from the intent and marks the room as the one on screen in
 * MainApplication until onDestroy resets it to 0. Shortly after creation the history is requested,
 * and loadData puts it in front of whatever is already in chats. Messages typed here are sent
 * through SignalRHubConnection and appended at once, and hub messages for this room are appended
 * as they arrive. Whichever of these three paths runs first creates the adapter over the shared
 * chats list.
 */
package com.sellevex.app.prowider;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sellevex.app.prowider.Adapter.ChatPrivateAdapter;
import com.sellevex.app.prowider.Communication.ApiCall;
import com.sellevex.app.prowider.Communication.SignalRHubConnection;
import com.sellevex.app.prowider.Model.Chat;
import com.sellevex.app.prowider.Model.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatPrivateActivity extends AppCompatActivity {

    /**
     * INDEX, OFFSET and ROOMID are the history request parameter names; ROOMID and the keys below
     * are also the intent extra names read in onCreate.
     */
    public static final String INDEX = "Index";
    public static final String OFFSET = "Offset";
    public static final String ROOMID = "RoomId";
    public static final String COMPANYUSERID = "companyUserId";
    public static final String JOBADID = "jobAdId";
    public static final String CHATTITLE = "chatTitle";
    public static final String ISDELETED = "isDeleted";
    public static final String COMPANYNAME = "companyName";


    private LinearLayoutManager mLinearLayoutManager;
    private ChatPrivateAdapter chatPrivateAdapter;
    private ArrayList<Chat> chats;
    private RecyclerView mRecyclerView;
    private EditText chat_text_message;
    private Button send_message;
    /**
     * Stays 0 when the intent has no extras; 0 is also the value written in onDestroy when no room
     * is open.
     */
    private int RoomId;
    /**
     * Left null when no user is logged in; loadData then builds no adapter.
     */
    private String userId=null;


    private String companyUserId = "";
    private String jobAdId = "";
    private String chatTitle = "";
    private String companyName = "";
    /**
     * When true, the input field and send button are disabled in initView.
     */
    private Boolean isDeleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_private);

        //Get roomId from intent
        if(getIntent().getExtras() != null){
            // getStringExtra returns null for a missing key, so each "" default above becomes null
            // when extras exist but lack that key.
            RoomId = getIntent().getIntExtra(ROOMID,0);
            companyUserId = getIntent().getStringExtra(COMPANYUSERID);
            jobAdId = getIntent().getStringExtra(JOBADID);
            chatTitle = getIntent().getStringExtra(CHATTITLE);
            isDeleted = getIntent().getBooleanExtra(ISDELETED,false);
            companyName = getIntent().getStringExtra(COMPANYNAME);
        }

        if(MainApplication.getInstance().getUser_2() != null){
            User user = MainApplication.getInstance().getUser_2();
            Log.i("userid",user.getUserId());
            userId = user.getUserId();
        }

        // Set before the views are built and reset to 0 in onDestroy.
        MainApplication.getInstance().setCurrentRoomView(RoomId);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setActionToolbar(toolbar);
        chats = new ArrayList<>();
        initView();
        initSignalRListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.getInstance().setCurrentRoomView(0);
    }

    private void setActionToolbar(Toolbar toolbar) {
        ImageView backBtn = (ImageView) toolbar.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatPrivateActivity.this.finish();
            }
        });
        // chatTitle can be null when the extra was missing; the toolbar title is then left as the
        // layout has it.
        if(chatTitle != null){
            TextView chatTitleText = ((TextView) toolbar.findViewById(R.id.navbar_chat_title));
            chatTitleText.setText(chatTitle);
        }
    }


    private void initView(){
        mRecyclerView = (RecyclerView) findViewById(R.id.chat_private);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // Stacks from the bottom, so a short conversation sits against the input field and new
        // messages appear at the end.
        mLinearLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        chat_text_message = (EditText) findViewById(R.id.chat_text_message);
        send_message = (Button) findViewById(R.id.btn_send_message);
        send_message.setEnabled(!isDeleted);
        chat_text_message.setEnabled(!isDeleted);
        send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(chat_text_message.getText().toString())){
                    // Trimming only decides whether anything is sent: whitespace-only input is
                    // dropped, but the text sent and shown below is the untrimmed field content.
                    String message = chat_text_message.getText().toString().trim();
                    if(message.length() > 0){
                        if(MainApplication.getInstance().getUser_2() != null) {
                            User user = MainApplication.getInstance().getUser_2();
                            SignalRHubConnection.sendMessage(ChatPrivateActivity.this, user.getUserId(), companyUserId, chat_text_message.getText().toString(), jobAdId, String.valueOf(RoomId));
                            Calendar cal = Calendar.getInstance();
                            // Day, short month name, year and 24-hour time, with the month name in
                            // the device's default language.
                            String date = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(cal.getTime());
                            // Id 0 because the server's id for this message is not known here.
                            Chat chat = new Chat(0, RoomId, user.getUserId(),  user.getName(), chat_text_message.getText().toString(), date);

                            // Built here when neither history nor a hub message has arrived yet,
                            // so the first sent message is still displayed.
                            if (chatPrivateAdapter == null) {
                                chatPrivateAdapter = new ChatPrivateAdapter(ChatPrivateActivity.this, chats, user.getUserId(), companyName);
                                mRecyclerView.setHasFixedSize(false);
                                mRecyclerView.setLayoutManager(mLinearLayoutManager);
                                mRecyclerView.setAdapter(chatPrivateAdapter);
                            }
                            chats.add(chat);
                            chatPrivateAdapter.notifyItemInserted(chats.size() - 1);
                            mRecyclerView.smoothScrollToPosition(chats.size() - 1);
                            chat_text_message.setText("");
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Waits 200 ms on the main thread before asking for history, then sends index 0 and offset
        // 20 with the room id.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put(ROOMID, String.valueOf(RoomId));
                params.put(INDEX, "0");
                params.put(OFFSET, "20");
                ApiCall.getChatRoomHistoryByRoomId(ChatPrivateActivity.this, MainApplication.getInstance().getAccessToken(), params);
            }
        }, 200);
    }

    public void loadData(String response) {
        Gson gson = new Gson();
        try {
            JSONObject json = new JSONObject(response);
            JSONArray jsonArray = json.getJSONArray("chats");
            ArrayList<Chat> history = new ArrayList<Chat>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Chat chat = gson.fromJson(jsonArray.getString(i), Chat.class);
                history.add(chat);
            }
            // The response order is turned around before display, so a response [c3, c2, c1] is
            // shown as c1, c2, c3 from top to bottom.
            Collections.reverse(history);
            // Messages sent or received while the history was on its way stay after it, in the list the adapter shows.
            chats.addAll(0, history);
            if(chats.size() > 0){
                // No adapter is built while userId is unknown; the history then stays in chats
                // without being shown. With an adapter already present, only the prepended range
                // is announced, e.g. 5 history items after 2 local ones inserts positions 0 to 4.
                if(userId != null && chatPrivateAdapter == null) {
                    chatPrivateAdapter = new ChatPrivateAdapter(ChatPrivateActivity.this, chats, userId, companyName);
                    mRecyclerView.setHasFixedSize(false);
                    mRecyclerView.setLayoutManager(mLinearLayoutManager);
                    mRecyclerView.setAdapter(chatPrivateAdapter);
                } else if (chatPrivateAdapter != null) {
                    chatPrivateAdapter.notifyItemRangeInserted(0, history.size());
                }
            }
        } catch (
                JSONException e) {
        }
    }

    private void initSignalRListener(){
        SignalRHubConnection.mHubProxy.on("onReceiveMessage", new SubscriptionHandler1<Object>(){
            @Override
            public void run(final Object e){
                // The payload is parsed on the hub's calling thread; only the list change is
                // posted to the UI thread.
                try {
                    JSONObject jsonObject = new  JSONObject (e.toString());
                    int roomId = jsonObject.getInt("roomId");
                    // Messages for other rooms are dropped here.
                    if(RoomId == roomId) {
                        // Any of "Id", "roomId", "userId", "name", "message" or "datePosted"
                        // missing throws JSONException, which is caught below, and the message is
                        // not shown.
                        final Chat chat = new Chat(jsonObject.getInt("Id"), jsonObject.getInt("roomId"), jsonObject.getString("userId"), jsonObject.getString("name"), jsonObject.getString("message"), jsonObject.getString("datePosted"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (chatPrivateAdapter == null) {
                                    chatPrivateAdapter = new ChatPrivateAdapter(ChatPrivateActivity.this, chats, userId,companyName);
                                    mRecyclerView.setHasFixedSize(false);
                                    mRecyclerView.setLayoutManager(mLinearLayoutManager);
                                    mRecyclerView.setAdapter(chatPrivateAdapter);
                                }
                                chats.add(chat);
                                chatPrivateAdapter.notifyItemInserted(chats.size() - 1);
                                mRecyclerView.smoothScrollToPosition(chats.size() - 1);
                            }
                        });

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        },Object.class);
    }
}
