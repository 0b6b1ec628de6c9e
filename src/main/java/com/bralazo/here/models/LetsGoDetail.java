/*
 * Holds a trip's detail as read-only fields plus a shared detail block, the only settable one,
 * which stays null until setCommonDetailDate is called. Price and tel are strings, so no number
 * formatting or checking happens here.
 */
package com.bralazo.here.models;

import java.util.List;

/**
 * Let's-go trip detail (/detailLetsgo.htm); commonDetailDate is filled by DataProvider.getLetsGoDetail.
 */
public class LetsGoDetail extends BaseModel {

	private String title;
	private String content;
	private String note;
	private String company_name;
	private String tel;
	private String price;
	private List<String> pic;
	private CommonDetailDate commonDetailDate;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getNote() {
		return note;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getTel() {
		return tel;
	}

	public String getPrice() {
		return price;
	}

	public List<String> getPic() {
		return pic;
	}

	public CommonDetailDate getCommonDetailDate() {
		return commonDetailDate;
	}

	public void setCommonDetailDate(CommonDetailDate commonDetailDate) {
		this.commonDetailDate = commonDetailDate;
	}
}
