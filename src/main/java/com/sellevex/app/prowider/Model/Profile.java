/*
 * Read-only snapshot of a student profile, filled by Gson from the server's keys. There are no
 * setters, so a changed profile means parsing a new object. Text fields stay null when a key is
 * missing, int fields 0 and boolean fields false, so 0 also stands for an unset option id.
 */
package com.sellevex.app.prowider.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the student profile (the "Profile" object of the profile response). Height,
 * weight and the expected graduation year are text; the option fields hold the option ids.
 */
public class Profile {

    @SerializedName("Firstname")
    @Expose
    private String firstname;
    @SerializedName("Lastname")
    @Expose
    private String lastname;
    @SerializedName("AboutMe")
    @Expose
    private String aboutMe;
    /**
     * A JSON false and an absent key read the same.
     */
    @SerializedName("WillingToRelocate")
    @Expose
    private boolean willingToRelocate;
    /**
     * The getter keeps the field's lowercase i, so it is getiDPassport.
     */
    @SerializedName("IDPassport")
    @Expose
    private String iDPassport;
    @SerializedName("Phone")
    @Expose
    private String phone;
    @SerializedName("Gender")
    @Expose
    private String gender;
    @SerializedName("Height")
    @Expose
    private String height;
    @SerializedName("Weight")
    @Expose
    private String weight;
    /**
     * Language, race, religion and marital status are option ids, 0 when absent.
     */
    @SerializedName("LanguageId")
    @Expose
    private int languageId;
    @SerializedName("RaceId")
    @Expose
    private int raceId;
    @SerializedName("ReligionId")
    @Expose
    private int religionId;
    @SerializedName("MaritalStatusId")
    @Expose
    private int maritalStatusId;
    /**
     * The field names drop the Is prefix that the keys carry; the getters are isSmoking and
     * isVegetarian.
     */
    @SerializedName("IsSmoking")
    @Expose
    private boolean smoking;
    @SerializedName("IsVegetarian")
    @Expose
    private boolean vegetarian;
    /**
     * Sizes are free text, not option ids.
     */
    @SerializedName("TShirtSize")
    @Expose
    private String tShirtSize;
    @SerializedName("PantSize")
    @Expose
    private String pantSize;
    @SerializedName("ShoeSize")
    @Expose
    private String shoeSize;
    /**
     * Own transport and license type are ints, while the other yes/no fields here are booleans.
     */
    @SerializedName("OwnTransport")
    @Expose
    private int ownTransport;
    @SerializedName("TypeOfLicense")
    @Expose
    private int typeOfLicense;
    @SerializedName("EmergencyContactPersonName")
    @Expose
    private String emergencyContactPersonName;
    /**
     * Mobile numbers are text, so leading zeros and plus signs survive.
     */
    @SerializedName("EmergencyContactPersonMobile")
    @Expose
    private String emergencyContactPersonMobile;
    @SerializedName("EmergencyContactPersonRelationship")
    @Expose
    private String emergencyContactPersonRelationship;
    /**
     * Student id is text, while university and faculty below are numeric ids.
     */
    @SerializedName("StudentId")
    @Expose
    private String studentId;
    @SerializedName("UniversityId")
    @Expose
    private int universityId;
    @SerializedName("FacultyId")
    @Expose
    private int facultyId;
    @SerializedName("ExpectedYearGrad")
    @Expose
    private String expectedYearGrad;
    @SerializedName("BankName")
    @Expose
    private String bankName;
    @SerializedName("AccountNo")
    @Expose
    private String accountNo;
    @SerializedName("AccountHolder")
    @Expose
    private String accountHolder;
    @SerializedName("AvatarUrl")
    @Expose
    private String avatarUrl;

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public boolean isWillingToRelocate() {
        return willingToRelocate;
    }

    public String getiDPassport() {
        return iDPassport;
    }

    public String getPhone() {
        return phone;
    }

    public String getGender() {
        return gender;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public int getLanguageId() {
        return languageId;
    }

    public int getRaceId() {
        return raceId;
    }

    public int getReligionId() {
        return religionId;
    }

    public int getMaritalStatusId() {
        return maritalStatusId;
    }

    public boolean isSmoking() {
        return smoking;
    }

    public boolean isVegetarian() {
        return vegetarian;
    }

    /**
     * The getter name gettShirtSize follows the field tShirtSize.
     */
    public String gettShirtSize() {
        return tShirtSize;
    }

    public String getPantSize() {
        return pantSize;
    }

    public String getShoeSize() {
        return shoeSize;
    }

    public int getOwnTransport() {
        return ownTransport;
    }

    public int getTypeOfLicense() {
        return typeOfLicense;
    }

    public String getEmergencyContactPersonName() {
        return emergencyContactPersonName;
    }

    public String getEmergencyContactPersonMobile() {
        return emergencyContactPersonMobile;
    }

    public String getEmergencyContactPersonRelationship() {
        return emergencyContactPersonRelationship;
    }

    public String getStudentId() {
        return studentId;
    }

    public int getUniversityId() {
        return universityId;
    }

    public int getFacultyId() {
        return facultyId;
    }

    public String getExpectedYearGrad() {
        return expectedYearGrad;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountHolder() {
        return accountHolder;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
