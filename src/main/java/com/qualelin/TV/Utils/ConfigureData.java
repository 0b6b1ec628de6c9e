/*
 * Plain mutable holder for one data source's connection settings (a cloud address, a picture
 * address, a station port and database, a tile port and a tile directory prefix), each read and
 * written through its own getter and setter with no checks.
 */
package com.qualelin.TV.Utils;

public class ConfigureData {
	private String cloudIpAddress; // 配置云

	private String picIpAddress;

	private int station_Port; // 配置站端口

	private int tile_Port; // 配置切片端口

	private String station_Db; // 配置站的数据库

	private String tile_Dir; // 配置切块
	
	public String getCloudIpAddress() {
		return cloudIpAddress;
	}

	public  void setCloudIpAddress(String iPAddress) {
		// The class is not nested, so ConfigureData.this is simply the current instance, the same
		// as this.
		ConfigureData.this.cloudIpAddress = iPAddress;
	}
	
	
	public int getStation_Port() {
		return station_Port;
	}

	public void setStation_Port(int station_Port) {
		this.station_Port = station_Port;
	}

	public int getTile_Port() {
		return tile_Port;
	}

	public void setTile_Port(int tile_Port) {
		this.tile_Port = tile_Port;
	}

	public String getStation_Db() {
		return station_Db;
	}

	public void setStation_Db(String station_Db) {
		this.station_Db = station_Db;
	}

	public String getTile_Dir() {
		return tile_Dir;
	}

	public void setTile_Dir(String tile_Dir) {
		this.tile_Dir = tile_Dir;
	}

	public String getPicIpAddress() {
		return picIpAddress;
	}

	public void setPicIpAddress(String picIpAddress) {
		this.picIpAddress = picIpAddress;
	}
	
}
