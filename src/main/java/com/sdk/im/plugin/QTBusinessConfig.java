/*
 * A BusinessConfig subtype that carries the other party's id, name and description (role, phone)
 * along with a house's id, name, description and image URL. It only stores values. ChatActivity
 * hides its top contact card for this type, since it fills that card only for JYBusinessConfig.
 */
package com.sdk.im.plugin;

public class QTBusinessConfig extends BusinessConfig {

    private String id;              //对方的id
    private String name;            //对方的名称
    private String desc;            //对方的描述（角色、电话）
    /**
     * The house fields are plain values with no checks, and any of them may be null.
     */
    private String houseId;
    private String houseName;
    private String houseDesc;
    private String houseDisplayUrl;

    /**
     * Fixed stream version so serialized instances stay readable when fields are added.
     */
    private static final long serialVersionUID = -1969140455707125367L;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getHouseDesc() {
        return houseDesc;
    }

    public void setHouseDesc(String houseDesc) {
        this.houseDesc = houseDesc;
    }

    public String getHouseDisplayUrl() {
        return houseDisplayUrl;
    }

    public void setHouseDisplayUrl(String houseDisplayUrl) {
        this.houseDisplayUrl = houseDisplayUrl;
    }

}
