/*
 * Serializable record of one transcation: its id, building housing id, team flag, status and type,
 * all as strings, plus a list of LogJsons entries.
 */
package com.quanoto.lib.bean;

import java.io.Serializable;
import java.util.List;

public class Transcations implements Serializable {
	private String transcationId;
	private String buildingHousingId;
	private String isTeam;
	private String status;
	private String type;
	private List<LogJsons> logJsons;
	public String getTranscationId() {
		return transcationId;
	}
	public void setTranscationId(String transcationId) {
		this.transcationId = transcationId;
	}
	public String getBuildingHousingId() {
		return buildingHousingId;
	}
	public void setBuildingHousingId(String buildingHousingId) {
		this.buildingHousingId = buildingHousingId;
	}
	public String getIsTeam() {
		return isTeam;
	}
	public void setIsTeam(String isTeam) {
		this.isTeam = isTeam;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * The accessors are named getLogJson/setLogJson while the field is logJsons. Tools that read
	 * bean properties see logJson, and tools that read fields see logJsons.
	 */
	public List<LogJsons> getLogJson() {
		return logJsons;
	}
	public void setLogJson(List<LogJsons> logJsons) {
		this.logJsons = logJsons;
	}
	
}
