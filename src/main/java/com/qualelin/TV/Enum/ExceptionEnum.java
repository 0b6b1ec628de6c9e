/*
 * Pairs the error codes 1 to 7 read through TrueMapException.getSign with their messages; each
 * throw helper in TrueMapException passes one code with the string of the same name plus Str.
 */
package com.qualelin.TV.Enum;

/**
 * The signs and messages of TrueMapException.
 */
public class ExceptionEnum {
    /**
     * Codes start at 1, so 0 matches none of them.
     */
    public static final int connectCancel = 1;
    public static final int connectErr = 2;
    public static final int connectTimeOut = 3;
    public static final int notFindDB = 4;
    public static final int notFindImage = 5;
    public static final int notFindStation = 6;
    public static final int stringAnlayErr = 7;

    public static final String connectCancelStr = "connect cancelled";
    public static final String connectErrStr = "connect error";
    public static final String connectTimeOutStr = "connect time out";
    public static final String notFindDBStr = "database not found";
    public static final String notFindImageStr = "image not found";
    public static final String notFindStationStr = "station not found";
    public static final String stringAnlayErrStr = "string analysis error";
}
