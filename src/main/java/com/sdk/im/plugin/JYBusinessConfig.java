/*
 * Holds the other party's id, name, description and avatar URL as a BusinessConfig subtype.
 * ChatActivity fills its top contact card from these fields only when the config it receives is of
 * this type.
 */
package com.sdk.im.plugin;

public class JYBusinessConfig extends BusinessConfig {

    private String id;          //对方的id
    private String name;        //对方的名称
    private String desc;        //对方的描述（电话）
    private String displayUrl;  //对方的头像

    /**
     * Fixed stream version for Java serialization, which matters because ChatActivity reads the
     * config back from a serializable Intent extra.
     */
    private static final long serialVersionUID = 2404915532146637291L;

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

    public String getDisplayUrl() {
        return displayUrl;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

}
