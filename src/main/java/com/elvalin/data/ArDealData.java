/*
 * Mutable holder for one deal: a dealId plus the Mt, Md, Img and Tr strings. MissionListAdapter
 * reads these to fill a row and sends dealId when it requests details.
 */
package com.elvalin.data;

public class ArDealData {

	private String dealId;
	private String Mt;
	private String Md;
	private String Img;
	private String Tr;

	/**
	 * All five parameters are Strings, so a swapped argument order still compiles and silently
	 * puts values in the wrong fields.
	 */
	public ArDealData(String dealId, String Mt, String Md, String Img,
			String Tr) {
		super();
		this.dealId = dealId;
		this.Mt = Mt;
		this.Md = Md;
		this.Img = Img;
		this.Tr = Tr;
	}

	public String getDealId() {
		return dealId;
	}

	public void setDealId(String dealId) {
		this.dealId = dealId;
	}

	public String getMt() {
		return Mt;
	}

	public void setMt(String mt) {
		Mt = mt;
	}

	public String getMd() {
		return Md;
	}

	public void setMd(String md) {
		Md = md;
	}

	public String getImg() {
		return Img;
	}

	public void setImg(String img) {
		Img = img;
	}

	public String getTr() {
		return Tr;
	}

	public void setTr(String tr) {
		Tr = tr;
	}

}
