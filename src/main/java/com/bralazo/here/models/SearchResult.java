package com.bralazo.here.models;

/**
 * A search hit (/data_search.htm): type "spot" (a zone, shows the address) or another kind (shows the price);
 * id is the zone, specialty, seller or trip id of that kind.
 */
public class SearchResult extends BaseModel {

	private String id;
	private String title;
	private String pic;
	private String distance;
	private String address;
	private String price;
	private String type;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getDistance() {
		return distance;
	}

	public String getAddress() {
		return address;
	}

	public String getPrice() {
		return price;
	}

	public String getType() {
		return type;
	}
}
