package com.bralazo.here.models;

/**
 * A search keyword (/hotkeyword.htm, /complate.htm).
 */
public class HotKeyword extends BaseModel {

	private String keyword;

	public String getKeyword() {
		return keyword;
	}
}
