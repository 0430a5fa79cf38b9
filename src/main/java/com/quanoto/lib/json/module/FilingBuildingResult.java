/*
 * Serializable response with a result code and a BuildingList. The BuildingList holds two lists of
 * BuildingInfo entries, each with a building name, an id and a filing flag.
 */
package com.quanoto.lib.json.module;

import java.io.Serializable;
import java.util.List;

public class FilingBuildingResult implements Serializable {

	private String code;
	private BuildingList data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public BuildingList getData() {
		return data;
	}

	public void setData(BuildingList data) {
		this.data = data;
	}

	/**
	 * This is a non-static inner class, so each instance keeps a hidden reference to its enclosing
	 * object. The enclosing types are also Serializable, which lets Java serialization write that
	 * reference.
	 */
	public class BuildingList implements Serializable {
		private List<BuildingInfo> relationList;
		private List<BuildingInfo> irrelevant;

		public List<BuildingInfo> getRelationList() {
			return relationList;
		}

		public void setRelationList(List<BuildingInfo> relationList) {
			this.relationList = relationList;
		}

		public List<BuildingInfo> getIrrelevant() {
			return irrelevant;
		}

		public void setIrrelevant(List<BuildingInfo> irrelevant) {
			this.irrelevant = irrelevant;
		}

		public class BuildingInfo implements Serializable {
			private String buildingName;
			private String buildingID;
			/**
			 * The accessors isFiling/setFiling make the bean property name filing, while
			 * field-based tools see isFiling. The default is false.
			 */
			private boolean isFiling;

			public String getBuildingID() {
				return buildingID;
			}

			public void setBuildingID(String buildingID) {
				this.buildingID = buildingID;
			}

			public String getBuildingName() {
				return buildingName;
			}

			public void setBuildingName(String buildingName) {
				this.buildingName = buildingName;
			}
			
			public boolean isFiling() {
				return isFiling;
			}

			public void setFiling(boolean isFiling) {
				this.isFiling = isFiling;
			}
		}
	}
}
