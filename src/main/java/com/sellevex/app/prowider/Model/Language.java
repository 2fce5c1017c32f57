/*
 * Gives Language options their own DrivingLicense subtype, built from id and name.
 */
package com.sellevex.app.prowider.Model;

public class Language extends DrivingLicense {
    public Language(int id, String name) {
        super(id, name);
    }
}
