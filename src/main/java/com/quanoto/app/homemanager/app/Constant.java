/*
 * Holds app-wide constants: the asset root and start page for the H5 pages, action names, key
 * strings such as token, role, login role and phone number, the three user role strings, and fixed
 * phone and password strings for those three roles. Every field is static final except mPath,
 * which any code can reassign at runtime. Several names share one value. Similar_District_Action
 * and ACTION_SIMILAR_DISTRICT are both "Similar_District". PROJECT_MANAGER_BUILDING_ID,
 * TAG_BUILDING_ID and BUILDING_ID are all "buildingId". Wherever the string is compared or used as
 * a key, the names in each group can stand in for one another.
 */
package com.quanoto.app.homemanager.app;

/** 全局变量 */
public class Constant {

    /** 本机路径根目录 */
    public static final String LOCAL_PATH_ROOT = "file:///android_asset/";

    /** H5网页路径 */
    public static String mPath = "file:///android_asset/index.html";

    /** 按照区域相似匹配Action*/
    public static final String Similar_District_Action = "Similar_District";

    /**选着筛选类型*/
    public static final String FILTRATE = "filtrate";
    /**筛选金额*/
    public static final String AMOUNTS = "amounts";
    /**与原价相比金额*/
    public static final String Similar_Amount_Action = "Similar_Amount";

    /**图片放大*/
    public static final String Large_Picture_Action = "Large_Picture";

    /**新房的销售中和在售动态*/
    public static final String Building_Dynamic_Action ="Building_Dynamic" ;
    /**
     * Action name that goes with Building_Dynamic_Action. It is matched as a plain string, so any
     * code comparing against it must use exactly this text.
     */
    public static final String Building_Project_Action ="Building_Project";


    /**项目经理USERROLE*/
    public static final String PROJECT_MANAGER_LOGIN_ROLE="projectmanager";
    /**项目专员USERROLE*/
    public static final String PROJECT_SPECIALIST_LOGIN_ROLE="projectspecialist";
    /**案场USERROLE*/
    public static final String CASE_FIELD_DIRECTOR_LOGIN_ROLE="casefielddirector";

    /**根据经纬度按照距离相似匹配，增序*/
    public static final  String New_Apartment_Action ="New_Apartment";

    /**  点击事件 */
    public static final String ACTION_SIMILAR_DISTRICT = "Similar_District";

    /**
     * Key name for the first-login flag. Its value differs from every other constant here, so it
     * cannot collide with them when used as a key.
     */
    public static final String USER_FIRST_LOGIN = "first_login";

    /**
     * Same string as TAG_BUILDING_ID and BUILDING_ID, so all three address one entry when used as
     * keys in the same map or request.
     */
    public static final String PROJECT_MANAGER_BUILDING_ID="buildingId";

    /**记录当前用户在线状态的，默认为离线*/
    public static final String TOKEN = "token";

    /**是否对接开在oa系统的房子*/
    public static final String ROLE = "role";

    /**存储用户类型*/
    public static final String LOGIN_ROLE = "loginrole";

    /** 用户手机号码*/
    public static final String PHONE_NUMBER="phonenumber";

    /**推荐测试*/

    /**项目经理电话*/
    public static final String PROJECT_MANAGER_Tel="13333333333";
    public static final String PROJECT_MANAGER_Psw="<PROJECT_MANAGER_PASSWORD>";

    /**项目专员电话*/
    public static final String  PROJECT_SPECIALIST_Tel="13344444444";
    public static final String PROJECT_SPECIALIST_Psw="<PROJECT_SPECIALIST_PASSWORD>";

    /**案场总监电话*/
    public static final String CASE_FIELD_Tel="13355555555";
    public static final String CASE_FIELD_Psw="<CASE_FIELD_PASSWORD>";

    /**积分接口新房楼盘id*/
    public static final String TAG_BUILDING_ID = "buildingId";
    /**积分接口二手房房子id*/
    public static final String TAG_HOUSING_ID = "housingId";

    /**积分接口-楼盘ID*/
    public static final String BUILDING_ID ="buildingId" ;

}
