/*
 * Holds a CV file's key name and URL, which Gson maps from the FileKeyName and FileUrl JSON names.
 * Both are plain strings with no checks.
 */
package com.sellevex.app.prowider.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CVFile {

    @SerializedName("FileKeyName")
    @Expose
    private String fileKeyName;
    @SerializedName("FileUrl")
    @Expose
    private String fileUrl;

    public CVFile(String fileKeyName, String fileUrl) {
        this.fileKeyName = fileKeyName;
        this.fileUrl = fileUrl;
    }

    public String getFileKeyName() {
        return fileKeyName;
    }

    public void setFileKeyName(String fileKeyName) {
        this.fileKeyName = fileKeyName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public String toString() {
        return "CVFile{" +
                "fileKeyName='" + fileKeyName + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                '}';
    }
}
