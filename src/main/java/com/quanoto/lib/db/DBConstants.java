/*
 * Shared table name constants for the local database code.
 */
package com.quanoto.lib.db;

public class DBConstants {

    public static final String TNAME_NOTICE = "notice"; // 通知表名
}
