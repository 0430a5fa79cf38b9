/*
 * User profile with id, push device token, name, role, avatar, phone, sex and housekeeper id;
 * every field except role has a setter.
 */
package com.quanoto.lib.bean;

public class UserInfo {
    private String userId;
    private String deviceToken;
    private String name;
    /**
     * role has only a getter, so it holds whatever filled the object, while roleId can also be
     * set.
     */
    private String role;
    private String roleId;
    /**
     * face and tel are plain strings with no format checks.
     */
    private String face;
    private String tel;
    private String sex;
    /**
     * Links the user to a housekeeper by id and stays null until it is set or filled.
     */
    private String goldenHousekeeperId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getGoldenHousekeeperId() {
        return goldenHousekeeperId;
    }

    public void setGoldenHousekeeperId(String goldenHousekeeperId) {
        this.goldenHousekeeperId = goldenHousekeeperId;
    }
}
