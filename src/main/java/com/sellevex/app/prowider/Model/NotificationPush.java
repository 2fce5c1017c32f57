/*
 * Plain holder for a stored notification. It is either built empty and filled through setters, or
 * built all at once with the seven-argument constructor, then read back through getters. Every
 * field is text except the read flag.
 */
package com.sellevex.app.prowider.Model;

/**
 * One stored push notification (a row of NotificationDatabase). hasCheck is 0 while unread and 1
 * once read; the date is "dd/MM/yyyy".
 */
public class NotificationPush {

    private String notificationID;
    private String notificationMessage;
    private String notificationBody;
    private String notificationDate;
    /**
     * setHasCheck accepts any int; nothing in this class limits it to 0 or 1.
     */
    private int hasCheck;
    /**
     * Kept as text, like the notification id.
     */
    private String jobAdId;
    private String type;

    /**
     * Lets a row be filled field by field through the setters.
     */
    public NotificationPush() {
    }

    /**
     * Argument order: id, message, body, date, read flag, job ad id, type.
     */
    public NotificationPush(String notificationID, String notificationMessage, String notificationBody, String notificationDate, int hasCheck, String jobAdId, String type) {
        this.notificationID = notificationID;
        this.notificationMessage = notificationMessage;
        this.notificationBody = notificationBody;
        this.notificationDate = notificationDate;
        this.hasCheck = hasCheck;
        this.jobAdId = jobAdId;
        this.type = type;
    }

    public String getNotificationID() {
        return notificationID;
    }

    public void setNotificationID(String notificationID) {
        this.notificationID = notificationID;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getNotificationBody() {
        return notificationBody;
    }

    public void setNotificationBody(String notificationBody) {
        this.notificationBody = notificationBody;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public int getHasCheck() {
        return hasCheck;
    }

    public void setHasCheck(int hasCheck) {
        this.hasCheck = hasCheck;
    }

    public String getJobAdId() {
        return jobAdId;
    }

    public void setJobAdId(String jobAdId) {
        this.jobAdId = jobAdId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Strings are single-quoted and null fields print as null; hasCheck prints bare.
        return "NotificationPush{" +
                "notificationID='" + notificationID + '\'' +
                ", notificationMessage='" + notificationMessage + '\'' +
                ", notificationBody='" + notificationBody + '\'' +
                ", notificationDate='" + notificationDate + '\'' +
                ", hasCheck=" + hasCheck +
                ", jobAdId='" + jobAdId + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
