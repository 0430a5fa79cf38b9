/*
 * Serializable facility entry holding a name and a selected flag, both strings, with plain
 * accessors.
 */
package com.quanoto.lib.bean;

import java.io.Serializable;

/**
 * 设备
 */
public class FacilitiesInfo implements Serializable  {
  
	/**
	 * Fixed at 1, so serialized instances still load after changes that leave the fields
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String facilitie;
    
    /**
     * Kept as a String, so any true or false convention lives outside this class.
     */
    private String selected;

	public String getFacilitie() {
		return facilitie;
	}

	public void setFacilitie(String facilitie) {
		this.facilitie = facilitie;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}
    
}
