/*
 * Request for uploading a file to the upload path on the configured server, carrying the file, its
 * type string and a token.
 */
package com.evnevik.easypatient.my.request;

import com.evnevik.easypatient.AppConfig;

import java.io.File;

import org.xutils.http.RequestParams;

public class UploadHeadParams extends RequestParams {

    public String fileType;
    public File file;
    public String token;

    public UploadHeadParams(String fileType, File file, String token) {
        super(AppConfig.serverUrl + "/api/mutual/upload.jhtml");
        this.fileType = fileType;
        this.file = file;
        this.token = token;
    }
}
