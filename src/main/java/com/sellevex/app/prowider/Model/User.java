package com.sellevex.app.prowider.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the login (token) response, stored as JSON and read back. The expiry is kept as the
 * server's text, e.g. "Tue, 31 Dec 2024 18:09:00 GMT".
 */
public class User {

    @SerializedName("UserId")
    @Expose
    private String userId;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("userName")
    @Expose
    private String userName;
    @SerializedName("Phone")
    @Expose
    private String phone;
    @SerializedName(".expires")
    @Expose
    private String expires;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getExpires() {
        return expires;
    }
}
