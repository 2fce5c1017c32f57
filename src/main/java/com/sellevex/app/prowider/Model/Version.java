/*
 * A data model for a version-check response, populated by Gson: the API version, an error code
 * with its description, and the latest version string and update URL for each of iOS and Android.
 * Each @SerializedName gives the JSON key a field binds to, so the key, not the Java name, has to
 * match the payload. @Expose matters only when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation; all seven fields carry it. The constructor sets all seven
 * fields at once. The setters change single fields afterwards, and toString dumps everything for
 * logging.
 */
package com.sellevex.app.prowider.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Version {

    /**
     * Binds to the snake_case key api_version; renaming the Java field is harmless as long as this
     * annotation stays.
     */
    @SerializedName("api_version")
    @Expose
    private String apiVersion;
    /**
     * Boxed Integer, so a response without an error key leaves it null, not 0; unboxing it in a
     * comparison would then throw.
     */
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("error_description")
    @Expose
    private String errorDescription;
    @SerializedName("ios_version")
    @Expose
    private String iosVersion;
    @SerializedName("android_version")
    @Expose
    private String androidVersion;
    @SerializedName("iosupdate_url")
    @Expose
    private String iosupdateUrl;
    @SerializedName("androidupdate_url")
    @Expose
    private String androidupdateUrl;

    /**
     * The argument order follows the field order, and several parameters are adjacent Strings, so
     * swapping two of them still compiles silently.
     */
    public Version(String apiVersion, Integer error, String errorDescription, String iosVersion, String androidVersion, String iosupdateUrl, String androidupdateUrl) {
        super();
        this.apiVersion = apiVersion;
        this.error = error;
        this.errorDescription = errorDescription;
        this.iosVersion = iosVersion;
        this.androidVersion = androidVersion;
        this.iosupdateUrl = iosupdateUrl;
        this.androidupdateUrl = androidupdateUrl;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public Integer getError() {
        return error;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getIosVersion() {
        return iosVersion;
    }

    public void setIosVersion(String iosVersion) {
        this.iosVersion = iosVersion;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getIosupdateUrl() {
        return iosupdateUrl;
    }

    public void setIosupdateUrl(String iosupdateUrl) {
        this.iosupdateUrl = iosupdateUrl;
    }

    public String getAndroidupdateUrl() {
        return androidupdateUrl;
    }

    public void setAndroidupdateUrl(String androidupdateUrl) {
        this.androidupdateUrl = androidupdateUrl;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null prints as 'null' and an empty
        // string as ''.
        return "Version{" +
                "apiVersion='" + apiVersion + '\'' +
                ", error=" + error +
                ", errorDescription='" + errorDescription + '\'' +
                ", iosVersion='" + iosVersion + '\'' +
                ", androidVersion='" + androidVersion + '\'' +
                ", iosupdateUrl='" + iosupdateUrl + '\'' +
                ", androidupdateUrl='" + androidupdateUrl + '\'' +
                '}';
    }
}
