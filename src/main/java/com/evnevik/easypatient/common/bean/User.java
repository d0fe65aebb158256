package com.evnevik.easypatient.common.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 当前登录用户，Gson 从登录接口的 user 解析，并以 xUtils 数据库表保存（只保存一行，Id 固定为 1）。
 * SQLite 列名不区分大小写，所以本地主键 Id 与服务器的 id 使用不同的列名。
 */
@Table(name = "user")
public class User {

    /** 本地主键 */
    @Column(name = "localId", isId = true, autoGen = false)
    public int Id;

    /** 服务器用户 id */
    @Column(name = "userId")
    public long id;

    /**
     * Also used as the IM login token in ImLogin.loginIm.
     */
    @Column(name = "access_token")
    public String access_token;

    @Column(name = "userImId")
    public String userImId;

    @Column(name = "mobile")
    public String mobile;

    @Column(name = "password")
    public String password;

    @Column(name = "imagePath")
    public String imagePath;

    @Column(name = "name")
    public String name;

    /** yyyy-MM-dd HH:mm:ss */
    @Column(name = "birth")
    public String birth;

    /** 1 男，0 女 */
    @Column(name = "gender")
    public int gender;

    /** 已绑定医院列表（JSON） */
    @Column(name = "hospital")
    public String hospital;

    @Column(name = "openId")
    public String openId;

    /** 第三方登录类型：1 微信，2 QQ */
    @Column(name = "wxqqtype")
    public int wxqqtype;

    /**
     * The no-argument constructor lets the database mapper and Gson create instances.
     */
    public User() {
    }
}
