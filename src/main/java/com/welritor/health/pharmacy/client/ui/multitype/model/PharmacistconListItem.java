/*
 * A plain data holder for one pharmacist entry: nine private fields, each with a getter and setter
 * that store and return the value unchanged, with no validation and no defaults, so a field left
 * unset reads back as null.
 */
package com.welritor.health.pharmacy.client.ui.multitype.model;

public class PharmacistconListItem {

	private String PHONE;
	private String GUID;
	private String NAME;
	/**
	 * IMGURL and CERTURL are typed Object rather than String, so a caller has to check the runtime
	 * type or cast before treating either as text.
	 */
	private Object IMGURL;
	private Object CERTURL;
	private String INTRODUCT;
	private String IMID;
	/**
	 * COUNT1 and COUNT2 are stored as strings; any arithmetic or comparison needs the caller to
	 * parse them first.
	 */
	private String COUNT1;
	private String COUNT2;

	public String getPHONE() {
		return PHONE;
	}

	public void setPHONE(String PHONE) {
		this.PHONE = PHONE;
	}

	public String getGUID() {
		return GUID;
	}

	public void setGUID(String GUID) {
		this.GUID = GUID;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}

	public Object getIMGURL() {
		return IMGURL;
	}

	public void setIMGURL(Object IMGURL) {
		this.IMGURL = IMGURL;
	}

	public Object getCERTURL() {
		return CERTURL;
	}

	public void setCERTURL(Object CERTURL) {
		this.CERTURL = CERTURL;
	}

	public String getINTRODUCT() {
		return INTRODUCT;
	}

	public void setINTRODUCT(String INTRODUCT) {
		this.INTRODUCT = INTRODUCT;
	}

	public String getIMID() {
		return IMID;
	}

	public void setIMID(String IMID) {
		this.IMID = IMID;
	}

	public String getCOUNT1() {
		return COUNT1;
	}

	public void setCOUNT1(String COUNT1) {
		this.COUNT1 = COUNT1;
	}

	public String getCOUNT2() {
		return COUNT2;
	}

	public void setCOUNT2(String COUNT2) {
		this.COUNT2 = COUNT2;
	}
}
