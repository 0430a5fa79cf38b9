/*
 * Order request data: golden housekeeper id, customer name and phone, transaction type and
 * building housing id, each with a plain accessor.
 */
package com.quanoto.lib.bean;

/**
 * 意向下单实体
 */
public class OrderData {

    private String goldenHousekeeperId;
    
    private String name;       // 客户姓名
    
    private String tel;        // 客户电话
    
    /**
     * The STATUS_* constants give the values "new", "used" and "leased"; setTranscationType does
     * not check its argument against them.
     */
    private String transcationType; //交易类型
    
    /**
     * Public, static and not final, so one value is shared by all instances and can be reassigned
     * at run time.
     */
    public static String STATUS_NEW_HOUSE = "new";    //新房
    
    public static String STATUS_SECOUND_HOUSE = "used";    //二手房
    
    public static String STATUS_REATL_HOUSE = "leased";    //出租房

    private String buildingHousingId;//楼盘housingID
    
    public String getGoldenHousekeeperId() {
        return goldenHousekeeperId;
    }

    public void setGoldenHousekeeperId(String goldenHousekeeperId) {
        this.goldenHousekeeperId = goldenHousekeeperId;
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
    
    /**
     * The accessors spell ID in capitals, unlike the field buildingHousingId, so code reaching
     * them by name must use this spelling.
     */
    public String getBuildingHousingID() {
        return buildingHousingId;
    }

    public void setBuildingHousingID(String buildingHousingId) {
        this.buildingHousingId = buildingHousingId;
    }
}
