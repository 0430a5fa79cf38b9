/*
 * Response holder pairing a string result code with a PublishersData payload, each exposed through
 * a plain getter and setter.
 */
package com.quanoto.lib.json.module;

import com.quanoto.lib.bean.PublishersData;

public class PublisherResult {

    private String code;
    private PublishersData data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public PublishersData getData() {
        return data;
    }

    public void setData(PublishersData data) {
        this.data = data;
    }
}
