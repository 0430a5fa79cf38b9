/*
 * Write-only member update carrying user id, user name, sex and avatar, each set separately; any
 * field left unset stays null.
 */
package com.quanoto.lib.bean;

/**
 * 家园会员信息修改
 */
public class UserInfoJYUpdate {
	private String userid;
	private String username;
	private String sex;
	private String face;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setFace(String face) {
		this.face = face;
	}
}
