/*
 * Generic holder for list responses: a status code, a description and the item list.
 */
package com.evnevik.easypatient.common.response;

import java.util.ArrayList;

/**
 * 列表类接口的返回：{code, desc, content:[...]}
 */
public class BaseArrayResp<T> {
    public int code;
    public String desc;
    public ArrayList<T> content;
}
