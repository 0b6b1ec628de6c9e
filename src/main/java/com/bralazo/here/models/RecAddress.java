/*
 * Address record with public mutable fields; province, city and area start as empty strings, the
 * other strings as null.
 */
package com.bralazo.here.models;

/**
 * 类：RecAddress
 * 功能说明：用于保存收货地址Model
 */
public class RecAddress extends BaseModel {

	private static final long serialVersionUID = 5259162429514967265L;
public String id;
public String consignee;
public String phone;
public String province ="";
public String city = "";
public String area = "";
public String address;
public boolean isdefault;
}
