/*
 * Request that modifies the user's head image, passing the image path as its only field.
 */
package com.evnevik.easypatient.my.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

public class UploadImagePathParams extends RequestParams {
    public String imagePath;

    public UploadImagePathParams(String imagePath) {
        super(AppConfig.serverUrl + "/api/user/user_head_modify.jhtml");
        this.imagePath = imagePath;
    }
}
