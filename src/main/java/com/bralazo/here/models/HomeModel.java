/*
 * Holds home-screen content: a show_letsgo flag, several featured CommonItemMode entries and two
 * item lists. parseRecommendData and parseDistanceData fill the lists from a response string. Each
 * passes the string through JsonUtils.getFiledData with an outer key and then with "results", and
 * decodes the outcome with Gson into an ArrayList of CommonItemMode.
 */
package com.bralazo.here.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralazo.here.utils.JsonUtils;
import com.bralazo.here.utils.MyGsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 功能说明：首页Model
 */
public class HomeModel extends BaseModel {

	/**
	 * Changing this explicit serialVersionUID makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 2906754378889569747L;
	
	private boolean show_letsgo;

	public boolean isShow_letsgo() {
		return show_letsgo;
	}

	public void setShow_letsgo(boolean show_letsgo) {
		this.show_letsgo = show_letsgo;
	}

	private CommonItemMode zuimei ;
	private CommonItemMode letsgo ;
	private CommonItemMode gandong;
	private CommonItemMode techan;
	private CommonItemMode local;
	/**
	 * Both lists are null until a setter or a parse method fills them.
	 */
	private ArrayList<CommonItemMode> recommendList;
	private ArrayList<CommonItemMode> distanceList;
	private CommonItemMode city;
	
	public CommonItemMode getZuimei() {
		return zuimei;
	}

	public void setZuimei(CommonItemMode zuimei) {
		this.zuimei = zuimei;
	}

	public CommonItemMode getLetsgo() {
		return letsgo;
	}

	public void setLetsgo(CommonItemMode letsgo) {
		this.letsgo = letsgo;
	}

	public CommonItemMode getGandong() {
		return gandong;
	}

	public void setGandong(CommonItemMode gandong) {
		this.gandong = gandong;
	}

	public CommonItemMode getTechan() {
		return techan;
	}

	public void setTechan(CommonItemMode techan) {
		this.techan = techan;
	}

	public CommonItemMode getLocal() {
		return local;
	}

	public void setLocal(CommonItemMode local) {
		this.local = local;
	}

	public ArrayList<CommonItemMode> getRecommendList() {
		return recommendList;
	}

	public void setRecommendList(ArrayList<CommonItemMode> recommendList) {
		this.recommendList = recommendList;
	}
	
	public void parseRecommendData(String data) {
			String results = JsonUtils
					.getFiledData(JsonUtils.getFiledData(data, "recommended"),
							"results");
			Gson gson = new MyGsonBuilder().createGson();
			// The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
			// builds CommonItemMode objects rather than generic maps.
			Type listtype = new TypeToken<ArrayList<CommonItemMode>>() {}.getType();
			ArrayList<CommonItemMode> list=gson.fromJson(results, listtype);
			// Whatever Gson returns, including null for null input, replaces the previous
			// recommendList.
			setRecommendList(list);
	}

	/**
	 * Same steps as parseRecommendData under the "distance" key, storing the result into
	 * distanceList; each call builds a fresh Gson.
	 */
	public void parseDistanceData(String data) {
			String results = JsonUtils
					.getFiledData(JsonUtils.getFiledData(data, "distance"),
							"results");
			Gson gson = new MyGsonBuilder().createGson();
			Type listtype = new TypeToken<ArrayList<CommonItemMode>>() {}.getType();
			ArrayList<CommonItemMode> list=gson.fromJson(results, listtype);
			setDistanceList(list);
	}

	public ArrayList<CommonItemMode> getDistanceList() {
		return distanceList;
	}

	public void setDistanceList(ArrayList<CommonItemMode> distanceList) {
		this.distanceList = distanceList;
	}

	public CommonItemMode getCity() {
		return city;
	}

	public void setCity(CommonItemMode city) {
		this.city = city;
	}

}
