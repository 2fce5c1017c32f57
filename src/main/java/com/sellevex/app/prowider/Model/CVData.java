/*
 * Groups a Profile with the work-experience and education lists of CV entries. The getters return
 * the stored list references, so changes made through them alter this object's lists.
 */
package com.sellevex.app.prowider.Model;

import java.util.ArrayList;

public class CVData {

    private Profile profile;

    private ArrayList<CV> workExperiences;
    private ArrayList<CV> educations;

    public CVData(Profile profile, ArrayList<CV> workExperiences, ArrayList<CV> educations) {
        this.profile = profile;
        this.workExperiences = workExperiences;
        this.educations = educations;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public ArrayList<CV> getWorkExperiences() {
        return workExperiences;
    }

    public void setWorkExperiences(ArrayList<CV> workExperiences) {
        this.workExperiences = workExperiences;
    }

    public ArrayList<CV> getEducations() {
        return educations;
    }

    public void setEducations(ArrayList<CV> educations) {
        this.educations = educations;
    }

    @Override
    public String toString() {
        // Relies on each element's toString, so the CV entries print with all their fields.
        return "CVData{" +
                "profile=" + profile +
                ", workExperiences=" + workExperiences +
                ", educations=" + educations +
                '}';
    }
}
