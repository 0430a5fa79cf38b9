/*
 * Serializable tag carrying the ids, contact name, phone, transcation type and Constants.RoleType
 * for a chat, with a plain getter and setter per field and no validation.
 */
package com.quanoto.lib.chat;

import com.quanoto.lib.util.Constants;

import java.io.Serializable;

public class ChatCallBackTag implements Serializable {
    /**
     * A fixed version id keeps older serialized instances readable after changes to the class, as
     * long as the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String goldenHousekeeperId;
    private String trascationId;
    private String name;
    private String tel;
    private String transcationType;
    /**
     * Java serialization writes this enum by constant name, so renaming a RoleType constant stops
     * older serialized tags from being read.
     */
    private Constants.RoleType roleType;

    public String getGoldenHousekeeperId() {
        return goldenHousekeeperId;
    }

    public void setGoldenHousekeeperId(String goldenHousekeeperId) {
        this.goldenHousekeeperId = goldenHousekeeperId;
    }

    public String getTrascationId() {
        return trascationId;
    }

    public void setTrascationId(String trascationId) {
        this.trascationId = trascationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTranscationType() {
        return transcationType;
    }

    public void setTranscationType(String transcationType) {
        this.transcationType = transcationType;
    }

    public Constants.RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(Constants.RoleType roleType) {
        this.roleType = roleType;
    }
}
