/*
 * Holds the server's reply that carries featured jobs, together with an error code and description
 * plus version and update-link strings for iOS and Android. Gson fills it by the SerializedName
 * keys. None of the fields carry @Expose, so a Gson set to require @Expose would skip all of them.
 */
package com.sellevex.app.prowider.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JobResponse {


    /**
     * This is a plain int, so a missing error key reads as 0; this class attaches no meaning to
     * its values.
     */
    @SerializedName("error")
    private int error;

    @SerializedName("error_description")
    private String errorDescription;

    @SerializedName("api_version")
    private String apiVersion;

    @SerializedName("ios_version")
    private String iosVersion;

    @SerializedName("android_version")
    private String andoridVersion;

    @SerializedName("iosupdate_url")
    private String iosUpdateUrl;

    @SerializedName("androidupdate_url")
    private String androidUpdateUrl;

    /**
     * Each element is a full Job parsed from the "featured" array; the field stays null when that
     * key is absent.
     */
    @SerializedName("featured")
    private ArrayList<Job> featuredJobs;


    public JobResponse(int error, String errorDescription, String apiVersion, String iosVersion, String andoridVersion, String iosUpdateUrl, String androidUpdateUrl, ArrayList<Job> featuredJobs) {
        this.error = error;
        this.errorDescription = errorDescription;
        this.apiVersion = apiVersion;
        this.iosVersion = iosVersion;
        this.andoridVersion = andoridVersion;
        this.iosUpdateUrl = iosUpdateUrl;
        this.androidUpdateUrl = androidUpdateUrl;
        this.featuredJobs = featuredJobs;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getIosVersion() {
        return iosVersion;
    }

    public void setIosVersion(String iosVersion) {
        this.iosVersion = iosVersion;
    }

    public String getAndoridVersion() {
        return andoridVersion;
    }

    public void setAndoridVersion(String andoridVersion) {
        this.andoridVersion = andoridVersion;
    }

    public String getIosUpdateUrl() {
        return iosUpdateUrl;
    }

    public void setIosUpdateUrl(String iosUpdateUrl) {
        this.iosUpdateUrl = iosUpdateUrl;
    }

    public String getAndroidUpdateUrl() {
        return androidUpdateUrl;
    }

    public void setAndroidUpdateUrl(String androidUpdateUrl) {
        this.androidUpdateUrl = androidUpdateUrl;
    }

    /**
     * Never returns null. When the field is null it returns a new empty list on each call and does
     * not store it, so adding to that list leaves this response unchanged. Call setFeaturedJobs to
     * keep a new list.
     */
    public ArrayList<Job> getFeaturedJobs() {
        if (featuredJobs != null)
            return featuredJobs;

        return new ArrayList<Job>();
    }

    public void setFeaturedJobs(ArrayList<Job> featuredJobs) {
        this.featuredJobs = featuredJobs;
    }

    /**
     * Builds debug text that ends with featuredJobs, which prints each Job through Job.toString()
     * and so grows long for big lists.
     */
    @Override
    public String toString() {
        return "JobResponse{" +
                "jobs=" +
                ", error=" + error +
                ", errorDescription='" + errorDescription + '\'' +
                ", apiVersion='" + apiVersion + '\'' +
                ", iosVersion='" + iosVersion + '\'' +
                ", andoridVersion='" + andoridVersion + '\'' +
                ", iosUpdateUrl='" + iosUpdateUrl + '\'' +
                ", androidUpdateUrl='" + androidUpdateUrl + '\'' +
                ", featuredJobs=" + featuredJobs +
                '}';
    }
}
