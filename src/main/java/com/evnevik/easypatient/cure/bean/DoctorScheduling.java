/*
 * Holds one shift record: a status code, a user ID and the shift date string.
 */
package com.evnevik.easypatient.cure.bean;

public class DoctorScheduling {

    public int status;
    public int userid;
    public String shiftdate;
}
