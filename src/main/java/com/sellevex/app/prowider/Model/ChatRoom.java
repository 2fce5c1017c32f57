/*
 * Chat room summary that Gson fills from JSON by the serialized names: room id, job ad, company,
 * last message, online and deleted flags, last update text and unread count. Wrapper types keep
 * absent JSON values as null, so callers that unbox roomId, unreadMessage or the Boolean flags
 * must check for null first.
 */
package com.sellevex.app.prowider.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatRoom {

    @SerializedName("RoomId")
    @Expose
    private Integer roomId;
    @SerializedName("JobAdId")
    @Expose
    private String jobAdId;
    @SerializedName("JobTitle")
    @Expose
    private String jobTitle;
    @SerializedName("CompanyName")
    @Expose
    private String companyName;
    @SerializedName("CompanyUserId")
    @Expose
    private String companyUserId;
    /**
     * Typed as Object, so Gson fills it with whatever JSON shape arrives: a string, a number, a
     * map for an object, a list for an array, or null.
     */
    @SerializedName("LastMessage")
    @Expose
    private Object lastMessage;
    /**
     * This JSON key and the next start with a lowercase "is", unlike the capitalised keys of the
     * other fields, and must be matched exactly.
     */
    @SerializedName("isCompanyOnline")
    @Expose
    private Boolean isCompanyOnline;
    @SerializedName("isDeleted")
    @Expose
    private Boolean isDeleted;
    /**
     * Kept as raw text; no date parsing happens in this class.
     */
    @SerializedName("LastUpdate")
    @Expose
    private String lastUpdate;
    @SerializedName("UnreadMessage")
    @Expose
    private Integer unreadMessage;

    /**
     * Stores every argument as given, nulls included.
     */
    public ChatRoom(Integer roomId, String jobAdId, String jobTitle, String companyName, String companyUserId, Object lastMessage, Boolean isCompanyOnline, Boolean isDeleted, String lastUpdate, Integer unreadMessage) {
        this.roomId = roomId;
        this.jobAdId = jobAdId;
        this.jobTitle = jobTitle;
        this.companyName = companyName;
        this.companyUserId = companyUserId;
        this.lastMessage = lastMessage;
        this.isCompanyOnline = isCompanyOnline;
        this.isDeleted = isDeleted;
        this.lastUpdate = lastUpdate;
        this.unreadMessage = unreadMessage;
    }

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    public String getJobAdId() {
        return jobAdId;
    }

    public void setJobAdId(String jobAdId) {
        this.jobAdId = jobAdId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyUserId() {
        return companyUserId;
    }

    public void setCompanyUserId(String companyUserId) {
        this.companyUserId = companyUserId;
    }

    public Object getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Object lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Boolean getIsCompanyOnline() {
        return isCompanyOnline;
    }

    public void setIsCompanyOnline(Boolean isCompanyOnline) {
        this.isCompanyOnline = isCompanyOnline;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public Integer getUnreadMessage() {
        return unreadMessage;
    }

    public void setUnreadMessage(Integer unreadMessage) {
        this.unreadMessage = unreadMessage;
    }

    @Override
    public String toString() {
        // String fields are printed in single quotes, and a null field prints as null.
        return "ChatRoom{" +
                "roomId=" + roomId +
                ", jobAdId='" + jobAdId + '\'' +
                ", jobTitle='" + jobTitle + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyUserId='" + companyUserId + '\'' +
                ", lastMessage=" + lastMessage +
                ", isCompanyOnline=" + isCompanyOnline +
                ", isDeleted=" + isDeleted +
                ", lastUpdate='" + lastUpdate + '\'' +
                ", unreadMessage=" + unreadMessage +
                '}';
    }
}
