/*
 * Stores and finds stations in the city's cache file. writeOfflineData turns a station into a JSON
 * document and replaces its row. getOffLineData finds a row by id or by nearest position and
 * parses its Json column back. Both hold the FetchImageFromSqlite class lock while the file is
 * open and open and close the file on every call.
 */
package com.qualelin.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Utils.StringAnlaysis;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The offline station cache: table TrueMapStation of the city's cache file (see
 * FetchImageFromSqlite), one row per station holding its position and the station as a
 * station-database document, read back with StringAnlaysis like a cloud answer.
 */
public class FetchStationfromSqlite {

    /**
     * The cached station for the query, or null: by "stationID", or the nearest one within
     * "radius" degrees of "longitude"/"latitude".
     */
    public Object getOffLineData(Bundle query, String cityCode) throws Exception {
        String json = null;
        // This is the lock that openCache and the picture methods also take, so station and
        // picture access never overlap; openCache re-enters it on the same thread.
        synchronized (FetchImageFromSqlite.class) {
            SQLiteDatabase db = FetchImageFromSqlite.openCache(cityCode);
            try {
                Cursor cursor;
                if (query.containsKey("stationID")) {
                    cursor = db.rawQuery("SELECT Json FROM TrueMapStation WHERE StationID = ?",
                            new String[]{query.getString("stationID")});
                } else {
                    // A Bundle missing any of these keys yields 0, so a query without a radius
                    // matches only a station exactly at the point.
                    double lon = query.getDouble("longitude");
                    double lat = query.getDouble("latitude");
                    double radius = query.getDouble("radius");
                    // The BETWEEN box also admits its corners, which lie farther than radius; the
                    // squared-distance test cuts them, and ORDER BY with LIMIT 1 keeps the
                    // nearest. For lon 116.0, lat 40.0 and radius 0.001, a station at (116.0008,
                    // 40.0008) lies inside the box, but its squared distance of 1.28e-6 exceeds
                    // 1e-6, so it is skipped.
                    cursor = db.rawQuery("SELECT Json FROM TrueMapStation"
                                    + " WHERE Lon BETWEEN ? AND ? AND Lat BETWEEN ? AND ?"
                                    + " AND (Lon - ?) * (Lon - ?) + (Lat - ?) * (Lat - ?) <= ?"
                                    + " ORDER BY (Lon - ?) * (Lon - ?) + (Lat - ?) * (Lat - ?) LIMIT 1",
                            new String[]{String.valueOf(lon - radius), String.valueOf(lon + radius),
                                    String.valueOf(lat - radius), String.valueOf(lat + radius),
                                    String.valueOf(lon), String.valueOf(lon), String.valueOf(lat), String.valueOf(lat),
                                    String.valueOf(radius * radius),
                                    String.valueOf(lon), String.valueOf(lon), String.valueOf(lat), String.valueOf(lat)});
                }
                try {
                    if (cursor.moveToFirst()) {
                        json = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            } finally {
                db.close();
            }
        }
        // Parsing runs after the file is closed and the lock released; with no matching row, null
        // is returned and nothing is parsed.
        return json == null ? null : new StringAnlaysis().analysisStationJsonCloud1(json);
    }

    public void writeOfflineData(StationInfoEx station, String cityCode) throws JSONException {
        JSONObject doc = new JSONObject();
        JSONObject point = new JSONObject();
        point.put("X", station.getLon());
        point.put("Y", station.getLat());
        doc.put("LonLatShape", point);
        doc.put("StationID", station.getStationId());
        doc.put("CityCode", station.getCityCode());
        doc.put("H", station.getH());
        doc.put("Yaw", station.getYaw());
        doc.put("Pitch", station.getPich());
        doc.put("Roll", station.getRoll());
        doc.put("SegmentGuid", station.getSegmentGuid());
        doc.put("SortIDX", station.getSortIDX());
        doc.put("Direction", station.getDirection());
        // A missing neighbour is written as the text "null" rather than left out of the document.
        doc.put("Previous", station.getStationIdPre() == null ? "null" : station.getStationIdPre());
        doc.put("Next", station.getStationIdNext() == null ? "null" : station.getStationIdNext());
        doc.put("DataType", station.getDataTypeCode());
        doc.put("VID", station.getVid());
        doc.put("Address", station.getAddress());
        doc.put("ImgNOs", station.getImgNos());
        // These fields go through raw so they nest in the document as JSON values, not as escaped
        // strings.
        doc.put("Camera", raw(station.getCamerasString()));
        doc.put("JunctionItems", raw(station.getJunctionItemsString()));
        // The document is built before the lock is taken, so a JSONException from raw leaves
        // before the file is opened.
        synchronized (FetchImageFromSqlite.class) {
            SQLiteDatabase db = FetchImageFromSqlite.openCache(cityCode);
            try {
                ContentValues values = new ContentValues();
                values.put("StationID", station.getStationId());
                values.put("Lon", station.getLon());
                values.put("Lat", station.getLat());
                values.put("Json", doc.toString());
                // StationID is the table's primary key, so writing a station again replaces its
                // row.
                db.insertWithOnConflict("TrueMapStation", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } finally {
                db.close();
            }
        }
    }

    /** The raw JSON text of a field as it came from the station database: an array, an object or a string. */
    private static Object raw(String text) throws JSONException {
        // JSONObject.NULL keeps the key in the document; putting a plain null would remove it.
        if (text == null) {
            return JSONObject.NULL;
        }
        Object value = new JSONTokener(text).nextValue();
        // Numbers, booleans and plain strings come back as the original text; malformed array or
        // object text throws JSONException.
        return value instanceof JSONArray || value instanceof JSONObject ? value : text;
    }
}
