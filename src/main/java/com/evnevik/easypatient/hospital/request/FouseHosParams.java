/*
 * Extends the xUtils request parameters with a public companyId value that is set together with
 * the request URI.
 */
package com.evnevik.easypatient.hospital.request;

import org.xutils.http.RequestParams;

public class FouseHosParams extends RequestParams {

    public String companyId;

    public FouseHosParams(String uri, String companyId) {
        super(uri);
        this.companyId = companyId;
    }

}
