/*
 * Holds one applied-job record that Gson fills from JSON keys written in PascalCase, with a getter
 * and a setter for each field and a constructor for building entries by hand. Numbers and flags
 * use boxed types, so each can be null when the response leaves its key out. JobHistorySection
 * groups these records under a section header.
 */
package com.sellevex.app.prowider.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JobHistory  {

    /**
     * Both date fields are kept as the strings received. Nothing here parses or formats them, so
     * whatever formatting DateAppliedFormatted carries comes from the server.
     */
    @Expose
    @SerializedName("DateApplied")
    private String dateApplied;

    @Expose
    @SerializedName("DateAppliedFormatted")
    private String dateAppliedFormatted;

    @Expose
    @SerializedName("JobId")
    private String jobId;

    @Expose
    @SerializedName("JobTitle")
    private String jobTitle;

    @Expose
    @SerializedName("JobCompany")
    private String jobCompany;

    /**
     * This is an Integer rather than an int, so a missing JobAdType key leaves null. Code that
     * unboxes getJobAdType() into an int then throws NullPointerException.
     */
    @Expose
    @SerializedName("JobAdType")
    private Integer jobAdType;

    @Expose
    @SerializedName("SalaryCurrency")
    private String salaryCurrency;

    /**
     * Salary is a Double here but a String in Job, so a JSON value of 2500 is read as 2500.0 and
     * prints that way unless it is formatted.
     */
    @Expose
    @SerializedName("Salary")
    private Double salary;

    @Expose
    @SerializedName("PostEndDate")
    private String postEndDate;

    /**
     * The boxed Boolean flags get getEnabled(), getDeleted() and getFeatured() instead of
     * is-prefixed getters. Testing one directly in an if unboxes it and throws
     * NullPointerException when the key was absent.
     */
    @Expose
    @SerializedName("IsEnabled")
    private Boolean isEnabled;

    @Expose
    @SerializedName("IsDeleted")
    private Boolean isDeleted;

    @Expose
    @SerializedName("IsFeatured")
    private Boolean isFeatured;

    public String getDateApplied() {
        return dateApplied;
    }

    public void setDateApplied(String dateApplied) {
        this.dateApplied = dateApplied;
    }

    public String getDateAppliedFormatted() {
        return dateAppliedFormatted;
    }

    public void setDateAppliedFormatted(String dateAppliedFormatted) {
        this.dateAppliedFormatted = dateAppliedFormatted;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getJobCompany() {
        return jobCompany;
    }

    public void setJobCompany(String jobCompany) {
        this.jobCompany = jobCompany;
    }

    public Integer getJobAdType() {
        return jobAdType;
    }

    public void setJobAdType(Integer jobAdType) {
        this.jobAdType = jobAdType;
    }

    public String getSalaryCurrency() {
        return salaryCurrency;
    }

    public void setSalaryCurrency(String salaryCurrency) {
        this.salaryCurrency = salaryCurrency;
    }

    public Double getSalary() {
        return salary;
    }

    public void setSalary(Double salary) {
        this.salary = salary;
    }

    public String getPostEndDate() {
        return postEndDate;
    }

    public void setPostEndDate(String postEndDate) {
        this.postEndDate = postEndDate;
    }

    public Boolean getEnabled() {
        return isEnabled;
    }

    public void setEnabled(Boolean enabled) {
        isEnabled = enabled;
    }

    public Boolean getDeleted() {
        return isDeleted;
    }

    public void setDeleted(Boolean deleted) {
        isDeleted = deleted;
    }

    public Boolean getFeatured() {
        return isFeatured;
    }

    public void setFeatured(Boolean featured) {
        isFeatured = featured;
    }

    /**
     * Lists every field for logging, with strings in single quotes; null boxed values print as
     * null.
     */
    @Override
    public String toString() {
        return "JobHistory{" +
                "dateApplied='" + dateApplied + '\'' +
                ", dateAppliedFormatted='" + dateAppliedFormatted + '\'' +
                ", jobId='" + jobId + '\'' +
                ", jobTitle='" + jobTitle + '\'' +
                ", jobCompany='" + jobCompany + '\'' +
                ", jobAdType=" + jobAdType +
                ", salaryCurrency='" + salaryCurrency + '\'' +
                ", salary=" + salary +
                ", postEndDate='" + postEndDate + '\'' +
                ", isEnabled=" + isEnabled +
                ", isDeleted=" + isDeleted +
                ", isFeatured=" + isFeatured +
                '}';
    }

    /**
     * The class has no no-argument constructor, so Gson creates instances without running this one
     * and sets the fields straight from JSON. This constructor is for entries made in code.
     */
    public JobHistory(String dateApplied, String dateAppliedFormatted, String jobId, String jobTitle, String jobCompany, Integer jobAdType, String salaryCurrency, Double salary, String postEndDate, Boolean isEnabled, Boolean isDeleted, Boolean isFeatured) {
        this.dateApplied = dateApplied;
        this.dateAppliedFormatted = dateAppliedFormatted;
        this.jobId = jobId;
        this.jobTitle = jobTitle;
        this.jobCompany = jobCompany;
        this.jobAdType = jobAdType;
        this.salaryCurrency = salaryCurrency;
        this.salary = salary;
        this.postEndDate = postEndDate;
        this.isEnabled = isEnabled;
        this.isDeleted = isDeleted;
        this.isFeatured = isFeatured;
    }





}
