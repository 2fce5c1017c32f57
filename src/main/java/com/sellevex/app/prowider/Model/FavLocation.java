/*
 * Read-only holder filled by Gson; each getter returns the field as parsed.
 */
package com.sellevex.app.prowider.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one favourite location of the "favloc" list.
 */
public class FavLocation {

    /**
     * A missing LocationId leaves 0, and missing strings stay null.
     */
    @SerializedName("LocationId")
    @Expose
    private int locationId;
    @SerializedName("FavJobCategoryName")
    @Expose
    private String favJobCategoryName;
    @SerializedName("Address1")
    @Expose
    private String address1;

    public int getLocationId() {
        return locationId;
    }

    public String getFavJobCategoryName() {
        return favJobCategoryName;
    }

    public String getAddress1() {
        return address1;
    }
}
