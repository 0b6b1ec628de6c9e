/*
 * Each station query turns its arguments into alternating name-value pairs for getJson, which
 * builds the URL and decodes the body as UTF-8; get does the blocking HttpURLConnection fetch
 * behind both the JSON queries and the tile method. The host data is read from
 * ConfigureUtils.configure_DMI on every call, so a configuration change applies to the next
 * request. Calls block the calling thread, which on Android must not be the main thread.
 */
package com.qualelin.TV.Http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Utils.ConfigureData;
import com.qualelin.TV.Utils.ConfigureUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The version-1 online source (ConfigureUtils.onlineDateVersion == 1): a plain HTTP server on the
 * station host and port of ConfigureUtils.configure_DMI. Each query is a GET of
 * /{query name}?{parameters} answered with the JSON that StringAnlaysis reads; tiles come from the
 * tile server as in version 2. Timeouts are reported as connectTimeOut, other failures as
 * connectErr.
 */
public class GetInfoByHttp {

	public static String getStationByStationId(String stationId) throws TrueMapException {
		return getJson("getStationByStationId", "stationId", stationId);
	}

	public static String getStationByCoord(double longitude, double latitude, double tolerance, int dataType)
			throws TrueMapException {
		return getJson("getStationByCoord", "longitude", longitude, "latitude", latitude, "tolerance", tolerance,
				"dataType", dataType);
	}

	public static String getStationNeighbor(String stationId, int distance) throws TrueMapException {
		return getJson("getStationNeighbor", "stationId", stationId, "distance", distance);
	}

	public static String getStationSequence(String stationId, int distance) throws TrueMapException {
		return getJson("getStationSequence", "stationId", stationId, "distance", distance);
	}

	public static String getStationSameDirection(String stationId) throws TrueMapException {
		return getJson("getStationSameDirection", "stationId", stationId);
	}

	public static String getStationOppositeDirection(String stationId) throws TrueMapException {
		return getJson("getStationOppositeDirection", "stationId", stationId);
	}

	public static String getStationJoints(String stationId, int direction) throws TrueMapException {
		return getJson("getStationJoints", "stationId", stationId, "direction", direction);
	}

	/**
	 * The points go as "lon,lat;lon,lat;...".
	 */
	public static String IsExistStationsByCoords(ArrayList<Coord> coords, double tolerance, int type)
			throws TrueMapException {
		StringBuilder points = new StringBuilder();
		for (Coord coord : coords) {
			if (points.length() > 0) {
				points.append(';');
			}
			// Two points give "lon,lat;lon,lat"; getJson then encodes the commas and semicolons as
			// %2C and %3B, and an empty list sends an empty coords value.
			points.append(coord.getLon()).append(',').append(coord.getLat());
		}
		return getJson("IsExistStationsByCoords", "coords", points, "tolerance", tolerance, "type", type);
	}

	public static String getCameraInfos() throws TrueMapException {
		return getJson("getCameraInfos");
	}

	/**
	 * The DMI tile {imageID}-B-2-{zoom}-{row}-{col}.jpg; null when the reply does not decode.
	 */
	public static Bitmap GetImageTileByImageID(String imageID, int zoom, int row, int col) throws TrueMapException {
		ConfigureData data = ConfigureUtils.configure_DMI;
		// Tiles use the picture host and tile port, not the station host: image A, zoom 0, row 1,
		// column 2 gives .../A-B-2-0-1-2.jpg.
		String url = "http://" + data.getPicIpAddress() + ":" + data.getTile_Port() + "/" + data.getTile_Dir() + "/"
				+ imageID + "-B-2-" + zoom + "-" + row + "-" + col + ".jpg";
		byte[] bytes = get(url);
		// bytes is never null here, because get either returns data or throws.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	private static String getJson(String query, Object... params) throws TrueMapException {
		ConfigureData data = ConfigureUtils.configure_DMI;
		StringBuilder url = new StringBuilder("http://" + data.getCloudIpAddress() + ":" + data.getStation_Port() + "/"
				+ query);
		try {
			// params must alternate name and value, since an odd count runs past the array;
			// getStationNeighbor("s1", 50) gives /getStationNeighbor?stationId=s1&distance=50,
			// with names raw and values URL-encoded from String.valueOf.
			for (int i = 0; i < params.length; i += 2) {
				url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
			}
			return new String(get(url.toString()), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this branch is not expected to run; the return only
			// satisfies the compiler.
			TrueMapException.throwStringAnlayErr();
			return null;
		}
	}

	private static byte[] get(String url) throws TrueMapException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Seven seconds each for connecting and for every wait on a read.
			conn.setConnectTimeout(7000);
			conn.setReadTimeout(7000);
			// getInputStream throws for HTTP error statuses such as 404, so those surface as
			// connectErr.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024 * 64];
			int len;
			while ((len = is.read(b)) != -1) {
				out.write(b, 0, len);
			}
			is.close();
			return out.toByteArray();
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is an IOException, so it is caught first to keep timeouts
			// apart.
			TrueMapException.throwConnectTimeOut();
		} catch (IOException e) {
			TrueMapException.throwConnectErr();
		} finally {
			// Runs after a helper throws too, so the connection is released on every path.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
}
