// Stand-in for Baidu's location fix (the location service can't be had here): an Android fix,
// with the address that the platform's Geocoder gives for it, if any.
package com.baidu.location;

import android.location.Address;
import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
	private final Location location;
	private final Address address;

	public BDLocation(Location location, Address address) {
		this.location = location;
		this.address = address;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
	}

	public String getAddrStr() {
		return address == null ? null : address.getAddressLine(0);
	}

	public String getCity() {
		return address == null ? null : address.getLocality();
	}

	public String getStreet() {
		return address == null ? null : address.getThoroughfare();
	}
}
