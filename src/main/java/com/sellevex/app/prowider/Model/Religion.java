/*
 * Gives Religion options their own DrivingLicense subtype, built from id and name.
 */
package com.sellevex.app.prowider.Model;

public class Religion extends DrivingLicense {
    public Religion(int id, String name) {
        super(id, name);
    }
}
