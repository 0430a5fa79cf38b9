/*
 * City row persisted with ORMLite: id, name, coordinates and a hot-city flag. ORMLite fills fields
 * directly, so latitude, longitude and hot need no setters.
 */
package com.quanoto.lib.bean;

import com.j256.ormlite.field.DatabaseField;

public class CityInfo {
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String cityId;
    @DatabaseField
    private String cityName;
    /**
     * The coordinates are strings and must be parsed before any math.
     */
    @DatabaseField
    private String longitude;
    @DatabaseField
    private String latitude;
    /** 热门城市 */
    @DatabaseField
    private boolean hot;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public boolean isHot() {
        return hot;
    }
}
