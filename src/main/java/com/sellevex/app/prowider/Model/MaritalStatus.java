/*
 * Gives MaritalStatus options their own DrivingLicense subtype, built from id and name.
 */
package com.sellevex.app.prowider.Model;

public class MaritalStatus extends DrivingLicense {
    public MaritalStatus(int id, String name) {
        super(id, name);
    }
}
