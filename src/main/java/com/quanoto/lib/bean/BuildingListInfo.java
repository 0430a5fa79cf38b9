package com.quanoto.lib.bean;

/**
 * 意向楼盘
 */
public class BuildingListInfo {
}
