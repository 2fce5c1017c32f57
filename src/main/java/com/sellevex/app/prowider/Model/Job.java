/*
 * Holds one job ad that Gson fills from the server's JSON keys and that Android can pass between
 * components as a Parcelable. The Parcel constructor and writeToParcel share one field order, and
 * the static CREATOR calls that constructor when the system rebuilds a Job from a Parcel. Getters
 * and setters give plain access to every field, and the all-argument constructor builds a Job by
 * hand. The class also declares ClusterItem and Comparable<Job>, so maps-utils clustering and
 * sorting code can take Job objects.
 */
package com.sellevex.app.prowider.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

public class Job  implements Parcelable, ClusterItem, Comparable<Job> {

    /**
     * Read as a String from the "jobAdId" key; it stays null if the JSON leaves the key out.
     */
    @Expose
    @SerializedName("jobAdId")
    private String jobAdId;

    @Expose
    @SerializedName("locationId")
    private int locationId;

    /**
     * Longitude comes before latitude here, in the all-argument constructor and in the Parcel
     * order. That is the reverse of LatLng(latitude, longitude), so take care when building a
     * LatLng from these fields.
     */
    @Expose
    @SerializedName("longitude")
    private double longitude;

    @Expose
    @SerializedName("latitude")
    private double latitude;

    /**
     * Taken as the server sends it; nothing in this class computes or updates it, and a missing
     * key leaves 0.0.
     */
    @Expose
    @SerializedName("distance")
    private double distance;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("description")
    private String description;

   /**
    * A numeric ad type code; this class gives its values no meaning and only stores, parcels and
    * prints it.
    */
   @Expose
    @SerializedName("jobAdType")
    private int jobAdType;

    /**
     * Salary is text here, while JobHistory keeps its salary as a Double, so values from the two
     * need converting before they can be compared.
     */
    @Expose
    @SerializedName("salary")
    private String salary;

    @Expose
    @SerializedName("toDate")
    private String toDate;

    @Expose
    @SerializedName("fromDate")
    private String fromDate;

    @Expose
    @SerializedName("locationName")
    private String locationName;

    @Expose
    @SerializedName("locationAddress")
    private String locationAddress;

    @Expose
    @SerializedName("jobImageURL")
    private String jobImageURL;

    @Expose
    @SerializedName("jobBannerImageURL")
    private String jobBannerImageURL;

    @Expose
    @SerializedName("isJobImagePost")
    private boolean isJobImagePost;

    @Expose
    @SerializedName("requirement")
    private String requirement;

    @Expose
    @SerializedName("postStartDate")
    private String postStartDate;

    @Expose
    @SerializedName("postEndDate")
    private String postEndDate;

    @Expose
    @SerializedName("salaryCurrency")
    private String salaryCurrency;


    @SerializedName("IsPremier")
    private boolean isPremier;

    @SerializedName("IsFeatured")
    private boolean isFeatured;

    /**
     * The JSON key "requireCV" maps to isRequiredCv, so the field can be renamed without breaking
     * parsing as long as this annotation stays.
     */
    @SerializedName("requireCV")
    private boolean isRequiredCv;

    @Expose
    @SerializedName("jobCategoryName")
    private String jobCategoryName;

    @Expose
    // Video URL
    @SerializedName("url_video")
    private String urlVideo;


    public String getUrlVideo() {
        return urlVideo;
    }

    public void setUrlVideo(String urlVideo) {
        this.urlVideo = urlVideo;
    }

    public String getJobAdId() {
        return jobAdId;
    }

    public void setJobAdId(String jobAdId) {
        this.jobAdId = jobAdId;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getJobAdType() {
        return jobAdType;
    }

    public void setJobAdType(int jobAdType) {
        this.jobAdType = jobAdType;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getJobImageURL() {
        return jobImageURL;
    }

    public void setJobImageURL(String jobImageURL) {
        this.jobImageURL = jobImageURL;
    }

    public String getJobBannerImageURL() {
        return jobBannerImageURL;
    }

    public void setJobBannerImageURL(String jobBannerImageURL) {
        this.jobBannerImageURL = jobBannerImageURL;
    }

    public boolean isJobImagePost() {
        return isJobImagePost;
    }

    public void setJobImagePost(boolean jobImagePost) {
        isJobImagePost = jobImagePost;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public String getPostStartDate() {
        return postStartDate;
    }

    public void setPostStartDate(String postStartDate) {
        this.postStartDate = postStartDate;
    }

    public String getPostEndDate() {
        return postEndDate;
    }

    public void setPostEndDate(String postEndDate) {
        this.postEndDate = postEndDate;
    }

    public String getSalaryCurrency() {
        return salaryCurrency;
    }

    public void setSalaryCurrency(String salaryCurrency) {
        this.salaryCurrency = salaryCurrency;
    }

    public boolean isPremier() {
        return isPremier;
    }

    public void setPremier(boolean premier) {
        isPremier = premier;
    }

    public boolean isFeatured() {
        return isFeatured;
    }

    public void setFeatured(boolean featured) {
        isFeatured = featured;
    }

    public boolean isRequiredCv() {
        return isRequiredCv;
    }

    public void setRequiredCv(boolean requiredCv) {
        isRequiredCv = requiredCv;
    }

    public String getjobCategoryName() {
        return jobCategoryName;
    }

    public void setJobCategoryName(String jobCategoryName) {
        this.jobCategoryName = jobCategoryName;
    }



    /**
     * Builds a Job from values in hand rather than from JSON. The arguments follow the field
     * order, including longitude before latitude, and premier and featured set isPremier and
     * isFeatured.
     */
    public Job(String jobAdId, int locationId, double longitude, double latitude, double distance, String name, String description, int jobAdType, String salary, String toDate, String fromDate, String locationName, String locationAddress, String jobImageURL, String jobBannerImageURL, boolean isJobImagePost, String requirement, String postStartDate, String postEndDate, String salaryCurrency,boolean premier, boolean featured, boolean isRequiredCv, String jobCategoryName, String urlVideo) {
        this.jobAdId = jobAdId;
        this.locationId = locationId;
        this.longitude = longitude;
        this.latitude = latitude;
        this.distance = distance;
        this.name = name;
        this.description = description;
        this.jobAdType = jobAdType;
        this.salary = salary;
        this.toDate = toDate;
        this.fromDate = fromDate;
        this.locationName = locationName;
        this.locationAddress = locationAddress;
        this.jobImageURL = jobImageURL;
        this.jobBannerImageURL = jobBannerImageURL;
        this.isJobImagePost = isJobImagePost;
        this.requirement = requirement;
        this.postStartDate = postStartDate;
        this.postEndDate = postEndDate;
        this.salaryCurrency = salaryCurrency;
        this.isPremier = premier;
        this.isFeatured = featured;
        this.isRequiredCv = isRequiredCv;
        this.jobCategoryName = jobCategoryName;
        this.urlVideo = urlVideo;
    }

    /**
     * Rebuilds a Job by reading every field in exactly the order writeToParcel wrote them. Parcel
     * data carries no names, so a swapped pair such as longitude and latitude would silently trade
     * values, and a type mismatch misaligns every later read.
     */
    protected Job(Parcel in) {
        jobAdId = in.readString();
        locationId = in.readInt();
        longitude = in.readDouble();
        latitude = in.readDouble();
        distance = in.readDouble();
        name = in.readString();
        description = in.readString();
        jobAdType = in.readInt();
        salary = in.readString();
        toDate = in.readString();
        fromDate = in.readString();
        locationName = in.readString();
        locationAddress = in.readString();
        jobImageURL = in.readString();
        jobBannerImageURL = in.readString();
        isJobImagePost = in.readByte() != 0;
        requirement = in.readString();
        postStartDate = in.readString();
        postEndDate = in.readString();
        salaryCurrency = in.readString();
        isPremier = in.readByte() != 0;
        isFeatured = in.readByte() != 0;
        isRequiredCv = in.readByte() != 0;
        jobCategoryName = in.readString();
        urlVideo = in.readString();
    }

    /**
     * Android finds this factory through the static field named CREATOR, so the name must stay.
     * createFromParcel hands the Parcel to the protected constructor, and newArray returns an
     * array of the given size with every slot null.
     */
    public static final Creator<Job> CREATOR = new Creator<Job>() {
        @Override
        public Job createFromParcel(Parcel in) {
            return new Job(in);
        }

        @Override
        public Job[] newArray(int size) {
            return new Job[size];
        }
    };

    /**
     * Builds debug text of field names and values, with String values in single quotes; a null
     * String shows as, for example, name='null'.
     */
    @Override
    public String toString() {
        return "Job{" +
                "jobAdId='" + jobAdId + '\'' +
                ", locationId=" + locationId +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", distance=" + distance +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", jobAdType=" + jobAdType +
                ", salary='" + salary + '\'' +
                ", toDate='" + toDate + '\'' +
                ", fromDate='" + fromDate + '\'' +
                ", locationName='" + locationName + '\'' +
                ", locationAddress='" + locationAddress + '\'' +
                ", jobImageURL='" + jobImageURL + '\'' +
                ", jobBannerImageURL='" + jobBannerImageURL + '\'' +
                ", isJobImagePost=" + isJobImagePost +
                ", requirement='" + requirement + '\'' +
                ", postStartDate='" + postStartDate + '\'' +
                ", postEndDate='" + postEndDate + '\'' +
                ", salaryCurrency='" + salaryCurrency + '\'' +
                ", isPremier=" + isPremier +
                ", isFeatured=" + isFeatured +
                ", isRequiredCv=" + isRequiredCv +
                ", jobCategoryName='" + jobCategoryName + '\'' +
                '}';
    }

    /**
     * Zero tells Android that the parcel holds no file descriptors, which matches writeToParcel
     * writing only strings, ints, doubles and bytes.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public LatLng getPosition() {
        return null;
    }


    /**
     * Writes fields in the order the Parcel constructor reads them. A field added here must be
     * read at the same position there, because a Parcel written in one order and read in another
     * shifts every later value. The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jobAdId);
        dest.writeInt(locationId);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeDouble(distance);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(jobAdType);
        dest.writeString(salary);
        dest.writeString(toDate);
        dest.writeString(fromDate);
        dest.writeString(locationName);
        dest.writeString(locationAddress);
        dest.writeString(jobImageURL);
        dest.writeString(jobBannerImageURL);
        // Parcel.writeBoolean exists only from API level 29, so each flag is written as a byte, 1
        // for true and 0 for false. The constructor reads it back with != 0, so any nonzero byte
        // gives true.
        dest.writeByte((byte) (isJobImagePost ? 1 : 0));
        dest.writeString(requirement);
        dest.writeString(postStartDate);
        dest.writeString(postEndDate);
        dest.writeString(salaryCurrency);
        dest.writeByte((byte) (isPremier ? 1 : 0));
        dest.writeByte((byte) (isFeatured ? 1 : 0));
        dest.writeByte((byte) (isRequiredCv ? 1 : 0));
        dest.writeString(jobCategoryName);
        dest.writeString(urlVideo);
    }

    @Override
    public int compareTo(Job job) {
        return 0;
    }
}
