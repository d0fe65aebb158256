/*
 * Response envelope holding a status code, description text and typed payload.
 */
package com.evnevik.easypatient.common.response;

public class BaseResp<T> {
    public int code;

    public String desc;

    public T content;

}
