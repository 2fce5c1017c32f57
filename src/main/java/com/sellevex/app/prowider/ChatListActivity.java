/*
 * Shows the user's chat rooms in a list and keeps it current. Each time the screen resumes it
 * requests the rooms through ApiCall, and loadData turns a JSON response holding a "rooms" array
 * into ChatRoom objects. A hub subscription to "onReceiveMessage" raises the unread count and time
 * of the matching room and moves it to the top. The response path and the hub path both change the
 * same rooms list that the adapter displays.
 */
package com.sellevex.app.prowider;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sellevex.app.prowider.Adapter.ChatRoomListAdapter;
import com.sellevex.app.prowider.Communication.ApiCall;
import com.sellevex.app.prowider.Communication.SignalRHubConnection;
import com.sellevex.app.prowider.Model.ChatRoom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatListActivity extends AppCompatActivity {

    private LinearLayoutManager mLinearLayoutManager;
    private ChatRoomListAdapter chatroomListingAdapter;
    /**
     * The one list handed to the adapter; loadData clears and refills it in place, so the adapter
     * keeps seeing the same object.
     */
    private ArrayList<ChatRoom> rooms;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setActionToolbar(toolbar);
        // Created before the hub listener is registered, so an early message finds an empty list
        // and not null.
        rooms = new ArrayList<>();
        initView();
        initSignalRListener();
    }



    private void setActionToolbar(Toolbar toolbar) {
        ImageView backBtn = (ImageView) toolbar.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatListActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, not only the first, so counts and order are reloaded after
        // returning from another screen.
        ApiCall.getChatRoomAPI(ChatListActivity.this, MainApplication.getInstance().getAccessToken());
    }

    private void initView(){
        mRecyclerView = (RecyclerView) findViewById(R.id.chat_room_list);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
    }

    public void loadData(String response) {
        Gson gson = new Gson();
        try {
            JSONObject json = new JSONObject(response);
            JSONArray jsonArray = json.getJSONArray("rooms");
            // Cleared only after the "rooms" array is found, so a response without it throws
            // JSONException and leaves the previous rooms shown.
            rooms.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                // getString on an object element returns its JSON text, which Gson then maps onto
                // ChatRoom.
                ChatRoom room = gson.fromJson(jsonArray.getString(i), ChatRoom.class);
                rooms.add(room);
            }
            // The adapter is made on the first non-empty response only; a later empty response
            // still clears the list and notifies the existing adapter.
            if(rooms.size() > 0){
                if(chatroomListingAdapter == null) {
                    chatroomListingAdapter = new ChatRoomListAdapter(ChatListActivity.this,rooms);
                    mRecyclerView.setHasFixedSize(false);
                    // Replaces the layout manager set in initView with a new vertical one.
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                    mRecyclerView.setAdapter(chatroomListingAdapter);
                }
            }
            if (chatroomListingAdapter != null) {
                chatroomListingAdapter.notifyDataSetChanged();
            }
        } catch (
                JSONException e) {
        }
    }

    private void initSignalRListener(){
        SignalRHubConnection.mHubProxy.on("onReceiveMessage", new SubscriptionHandler1<Object>(){
            @Override
            public void run(final Object e){
                // The rooms the list shows change on the UI thread only.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The payload is parsed from its string form; a payload without
                            // "roomId" throws here and is caught below.
                            JSONObject jsonObject = new  JSONObject (e.toString());
                            int roomId = jsonObject.getInt("roomId");
                            boolean isAdded = false;

                            for(ChatRoom room: rooms){
                                if(room.getRoomId() == roomId){
                                    room.setUnreadMessage(room.getUnreadMessage() + 1);
                                    Calendar cal = Calendar.getInstance();
                                    // Twelve-hour time with an English AM/PM marker, for example
                                    // "02:05 PM", whatever the device language.
                                    String date = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(cal.getTime());
                                    room.setLastUpdate(date);

                                    isAdded = true;

                                    break;
                                }
                            }

                            // A message for a room that is not in the list is ignored. When a room
                            // matched, the list is non-empty, and only loadData fills it, so the
                            // adapter exists. Example: [A, B, C] with a message for C becomes [C,
                            // A, B].
                            if(isAdded){
                                Collections.sort(rooms, new Comparator<ChatRoom>() {
                                    @Override
                                    public int compare(ChatRoom o1, ChatRoom o2) {

                                        // The room just written to first; the sort is stable, so the others keep the server's order.
                                        return Boolean.compare(o2.getRoomId() == roomId, o1.getRoomId() == roomId);
                                    }
                                });
                                chatroomListingAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        },Object.class);
    }
}
