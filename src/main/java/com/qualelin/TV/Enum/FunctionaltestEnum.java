package com.qualelin.TV.Enum;

/**
 * Names of the viewer actions, passed along when an action resets the viewer's state.
 */
public class FunctionaltestEnum {
    public static final String locImgByImgID = "locImgByImgID";
    public static final String locImgByLonlat = "locImgByLonlat";
    public static final String locImgBystationID = "locImgBystationID";
    public static final String leftImage = "leftImage";
    public static final String rightImage = "rightImage";
    public static final String step = "step";
}
