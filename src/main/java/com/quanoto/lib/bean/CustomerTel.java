/*
 * Holds a single customer phone number, read-only.
 */
package com.quanoto.lib.bean;

public class CustomerTel {
    private String phone;

    public String getPhone() {
        return phone;
    }
}
