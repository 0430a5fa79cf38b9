/*
 * Pairs a CityInfo with the first-letter key used to group and index it; both are set once in the
 * constructor and have no setters.
 */
package com.quanoto.lib.bean;

public class City {
    
    private String firstPY; //首字母
    private CityInfo cityInfo; //城市实体

    public City(String _firstPY,CityInfo info) {
        this.firstPY = _firstPY;
        this.cityInfo = info;
    }
    
    public CityInfo getCityInfo() {
        return cityInfo;
    }

    public String getFirstPY() {
        return firstPY;
    }

}
