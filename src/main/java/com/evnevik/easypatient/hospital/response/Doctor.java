/*
 * Holds data only, with public fields and no methods; id, gender and user are ints, and the dates
 * are kept as strings.
 */
package com.evnevik.easypatient.hospital.response;

public class  Doctor {
    public int id;
    public String name;
    public int gender;
    public String birth;
    public String mobile;
    public String imagepath;
    public String createdate;
    public String modifydate;
    public int user;
}
