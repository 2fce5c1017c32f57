/*
 * Holds one chat message with its room and sender. Fields are set by Gson or the constructor and
 * only read afterwards.
 */
package com.sellevex.app.prowider.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One chat message, read by Gson from the chat history or built from a hub message. Both use the
 * same keys.
 */
public class Chat {

    /**
     * Gson matches keys case-sensitively, so "Id" here and the camelCase keys below must match the
     * sender exactly.
     */
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("roomId")
    @Expose
    private int roomId;
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("datePosted")
    @Expose
    private String datePosted;

    /**
     * Arguments follow the field order.
     */
    public Chat(int id, int roomId, String userId, String name, String message, String datePosted) {
        this.id = id;
        this.roomId = roomId;
        this.userId = userId;
        this.name = name;
        this.message = message;
        this.datePosted = datePosted;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }
}
