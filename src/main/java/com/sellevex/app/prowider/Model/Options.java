/*
 * Holds the choice lists that Gson reads from one JSON object, one list per key such as Language
 * or Race. Every list element is a DrivingLicense or one of its subclasses, each built on the same
 * (id, name) constructor; the separate subclasses only keep the lists apart by type. Callers read
 * the lists through getters, and nothing here merges, sorts or filters them.
 */
package com.sellevex.app.prowider.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Options {

    /**
     * Each list starts null and stays null when its key is missing from the JSON, so any getter
     * can return null and callers must check before iterating.
     */
    @SerializedName("Language")
    @Expose
    private List<Language> language = null;
    @SerializedName("MaritalStatus")
    @Expose
    private List<MaritalStatus> maritalStatus = null;
    @SerializedName("Religion")
    @Expose
    private List<Religion> religion = null;
    @SerializedName("Race")
    @Expose
    private List<Race> race = null;
    @SerializedName("TransportType")
    @Expose
    private List<TransportType> transportType = null;
    @SerializedName("EyePrescription")
    @Expose
    private List<EyePrescription> eyePrescription = null;
    /**
     * This list uses the base type itself, while the others use subclasses that add only a
     * constructor.
     */
    @SerializedName("DrivingLicense")
    @Expose
    private List<DrivingLicense> drivingLicense = null;
    @SerializedName("Univercities")
    @Expose
    private List<Univercity> univercities = null;

    /**
     * No args constructor for use in serialization
     *
     */
    public Options() {
    }

    /**
     * Stores the given list references as they are, so later changes to a list passed in show
     * through the getters.
     */
    public Options(List<Language> language, List<MaritalStatus> maritalStatus, List<Religion> religion, List<Race> race, List<TransportType> transportType, List<EyePrescription> eyePrescription, List<DrivingLicense> drivingLicense, List<Univercity> univercities) {
        super();
        this.language = language;
        this.maritalStatus = maritalStatus;
        this.religion = religion;
        this.race = race;
        this.transportType = transportType;
        this.eyePrescription = eyePrescription;
        this.drivingLicense = drivingLicense;
        this.univercities = univercities;
    }

    /**
     * Returns the held list itself, so adding or removing through it changes this Options object.
     */
    public List<Language> getLanguage() {
        return language;
    }

    public void setLanguage(List<Language> language) {
        this.language = language;
    }

    public List<MaritalStatus> getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(List<MaritalStatus> maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public List<Religion> getReligion() {
        return religion;
    }

    public void setReligion(List<Religion> religion) {
        this.religion = religion;
    }

    public List<Race> getRace() {
        return race;
    }

    public void setRace(List<Race> race) {
        this.race = race;
    }

    public List<TransportType> getTransportType() {
        return transportType;
    }

    public void setTransportType(List<TransportType> transportType) {
        this.transportType = transportType;
    }

    public List<EyePrescription> getEyePrescription() {
        return eyePrescription;
    }

    public void setEyePrescription(List<EyePrescription> eyePrescription) {
        this.eyePrescription = eyePrescription;
    }

    public List<DrivingLicense> getDrivingLicense() {
        return drivingLicense;
    }

    public void setDrivingLicense(List<DrivingLicense> drivingLicense) {
        this.drivingLicense = drivingLicense;
    }

    public List<Univercity> getUnivercities() {
        return univercities;
    }

    public void setUnivercities(List<Univercity> univercities) {
        this.univercities = univercities;
    }
}
