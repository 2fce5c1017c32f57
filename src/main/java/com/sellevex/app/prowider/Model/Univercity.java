/*
 * Gives Univercity options their own DrivingLicense subtype, built from id and name.
 */
package com.sellevex.app.prowider.Model;

public class Univercity extends DrivingLicense {
    public Univercity(int id, String name) {
        super(id, name);
    }
}
