/*
 * A concrete business config that adds a house card, with name, description, image, link and id,
 * used when a message opens a listing. It also adds a flag marking a web user. Each instance field
 * is private with a plain getter and setter pair.
 */
package com.sdk.im.plugin;

public class JGJBusinessConfig extends BusinessConfig {

    private String houseName;		//普通消息点击跳转房源消息卡片房源名称
    private String houseDesc;		//普通消息点击跳转房源消息卡片房源消息描述
    private String houseDisplayUrl;	//普通消息点击跳转房源消息卡片房源图片
    private String houseDetailsLink;//普通消息点击跳转房源消息卡片链接
    /**
     * Kept alongside the card fields but set on its own through setHouseId.
     */
    private String houseId;

    /**
     * This class's own version id, separate from those in BusinessConfig and ChatConfig.
     */
    private static final long serialVersionUID = -4209342341470671038L;
    /**
     * False until setWebUser changes it, as for any unset boolean field.
     */
    private boolean isWebUser;

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public boolean isWebUser() {
        return isWebUser;
    }

    public void setWebUser(boolean isWebUser) {
        this.isWebUser = isWebUser;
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

    public String getHouseDetailsLink() {
        return houseDetailsLink;
    }

    public void setHouseDetailsLink(String houseDetailsLink) {
        this.houseDetailsLink = houseDetailsLink;
    }



}
