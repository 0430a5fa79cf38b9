package com.quanoto.lib.bean;

/**
 * 工地现场
 */
public class CaseFieldDirectorsInfo {
}
