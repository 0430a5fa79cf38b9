package com.quanoto.lib.bean;

/**
 * 基础数据项（/code-data/property-type）
 */
public class BaseInfo {
}
