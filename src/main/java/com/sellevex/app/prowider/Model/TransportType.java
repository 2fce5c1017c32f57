/*
 * Gives TransportType options their own DrivingLicense subtype, built from id and name.
 */
package com.sellevex.app.prowider.Model;

public class TransportType extends DrivingLicense {
    public TransportType(int id, String name) {
        super(id, name);
    }
}
