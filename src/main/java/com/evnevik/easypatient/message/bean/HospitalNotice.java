package com.evnevik.easypatient.message.bean;

/**
 * 医院发给用户的消息
 */
public class HospitalNotice {

    /** 1 为普通消息，其它为可联系医生的通知 */
    public int type;
    public String name;
    public String content;
    /** yyyy-MM-dd HH:mm:ss */
    public String createDate;
    /** 负责医生的 staff id */
    public String primaryStaffId;
}
