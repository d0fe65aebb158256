/*
 * Holds an upload result; MyFragment reads only url, as the new avatar path.
 */
package com.evnevik.easypatient.my.bean;

import java.util.HashMap;

public class UserImagePath {

    /**
     * 用户ID  图片路径
     */
    public HashMap<String , String> content;
    public String url;
}
