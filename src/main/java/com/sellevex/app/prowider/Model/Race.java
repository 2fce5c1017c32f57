/*
 * Gives Race options their own DrivingLicense subtype, built from id and name.
 */
package com.sellevex.app.prowider.Model;

public class Race extends DrivingLicense {
    public Race(int id, String name) {
        super(id, name);
    }
}
