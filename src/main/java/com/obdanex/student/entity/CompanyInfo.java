/*
 * Holds a company's telephone and website strings as a serializable bean whose toString delegates
 * to JSONHelper to render the object as JSON.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;

public class CompanyInfo  implements Serializable{

	private static final long serialVersionUID = 1L;
	private String TelepPone;
	private String WebSiteUrl;
	public String getWebSiteUrl() {
		return WebSiteUrl;
	}
	public void setWebSiteUrl(String webSiteUrl) {
		this.WebSiteUrl = webSiteUrl;
	}
	public String getTelepPone() {
		return TelepPone;
	}
	public void setTelepPone(String telepPone) {
		this.TelepPone = telepPone;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	  /**
	   * Returns whatever JSONHelper.toJSON produces for this object rather than a string built
	   * from the fields here.
	   */
	  @Override
		public String toString() {		
			return JSONHelper.toJSON(this);			
		}
}
