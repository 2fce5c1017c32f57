/*
 * DrivingLicense subtype adding only a matching (id, name) constructor.
 */
package com.sellevex.app.prowider.Model;

public class EyePrescription extends DrivingLicense {
    public EyePrescription(int id, String name) {
        super(id, name);
    }
}
