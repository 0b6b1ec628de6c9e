package com.qualelin.TV.Enum;

/**
 * The kinds of picture a station can be shown as: one DMI camera image, the split-joint DMI
 * image, the sequence panorama and the single panorama.
 */
public class ImageTypeEnum {
    public static final String oneDMI_Type = "oneDMI";
    public static final String splitJointDMI_Type = "splitJointDMI";
    public static final String panorama_Type = "panorama";
    public static final String sinpanorama_Type = "sinpanorama";
}
