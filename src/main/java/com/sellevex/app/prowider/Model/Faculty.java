/*
 * DrivingLicense subtype adding only a matching (id, name) constructor.
 */
package com.sellevex.app.prowider.Model;

public class Faculty extends DrivingLicense {
    public Faculty(int id, String name) {
        super(id, name);
    }
}
