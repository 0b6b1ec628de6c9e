/*
 * Holds one specialty item's details for display and ordering; apart from the id, buyNum and
 * commonDetailDate setters every field is read-only here, and prices come both as text (price) and
 * as numbers (priceSale, priceCommon, shipping).
 */
package com.bralazo.here.models;

import java.util.List;

/**
 * Specialty detail (/detailTechan.htm); buyNum is the quantity chosen on the order screens.
 */
public class TeChanDetail extends BaseModel {

	private String id;
	private String title;
	private String content;
	private String tel;
	private String note;
	private String price;
	private double priceSale;
	private double priceCommon;
	private double shipping;
	private int stock;
	private List<String> pic;
	/**
	 * Starts at 1 so a fresh detail already counts one unit; setBuyNum accepts any int, with no
	 * check against stock.
	 */
	private int buyNum = 1;
	private CommonDetailDate commonDetailDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTel() {
		return tel;
	}

	public String getNote() {
		return note;
	}

	public String getPrice() {
		return price;
	}

	public double getPriceSale() {
		return priceSale;
	}

	public double getPriceCommon() {
		return priceCommon;
	}

	public double getShipping() {
		return shipping;
	}

	public int getStock() {
		return stock;
	}

	/**
	 * Null until a list has been assigned.
	 */
	public List<String> getPic() {
		return pic;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public CommonDetailDate getCommonDetailDate() {
		return commonDetailDate;
	}

	public void setCommonDetailDate(CommonDetailDate commonDetailDate) {
		this.commonDetailDate = commonDetailDate;
	}
}
