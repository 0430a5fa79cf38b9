/*
 * Serializable type holding no data besides its serialVersionUID.
 */
package com.quanoto.lib.bean;

import java.io.Serializable;

/**
 * 交易日志
 */
public class LogJsons implements Serializable {
	private static final long serialVersionUID = 1L;
}
