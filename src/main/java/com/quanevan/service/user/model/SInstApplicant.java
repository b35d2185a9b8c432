/*
 * Serializable record of a person who applied to an institution, with contact, location and
 * message fields held as strings, plus an applicant type and a status.
 */
package com.quanevan.service.user.model;

import callback.Identifiable;

import java.io.Serializable;

public class SInstApplicant implements Identifiable, Serializable {

    public String id;
    public eApplicantType applicantType;
    public eApplicantStatus status;
    public String name;
    public String gender;
    public String grade;
    public String phone;
    public String email;
    public String city;
    public String province;
    public String district;
    public String introducer;
    public String age;
    public String birthday;
    public String dateCreated;
    public String msgTitle;
    public String msgBody;
    public String homeAddress;
    public String school;
    public String niceName;

    @Deprecated
    public boolean isSelected = false;

    /**
     * Identifies the applicant by its id field, for code that works with Identifiable items.
     */
    @Override
    public String getID() {
        return id;
    }
}
