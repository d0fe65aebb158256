/*
 * xUtils table row holding one user's treatment reminders, keyed by phone number, with all
 * reminders packed into one JSON string column.
 */
package com.evnevik.easypatient.common.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 用户的治疗提醒，alarmAppoint 为 AlarmAppoint 列表的 JSON
 */
@Table(name = "alarm")
public class Alarm {

    @Column(name = "id", isId = true)
    public int id;

    /** 用户手机号 */
    @Column(name = "userId")
    public String userId;

    @Column(name = "alarmAppoint")
    public String alarmAppoint;

    public Alarm() {
    }
}
