package com.qualelin.TV.Enum;

/**
 * Where the street-view data comes from: the online station database and tile server, or an
 * offline folder (truemap.db and packed images).
 */
public class DataTypeEnum {
    public static final int onLine_Type = 0;
    public static final int offLine_Type = 1;
}
