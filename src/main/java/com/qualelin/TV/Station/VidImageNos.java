package com.qualelin.TV.Station;

import com.qualelin.TV.Image.ImagePixSize;

/**
 * The camera numbers of one survey vehicle (VID) for a period: ImageNos holds one character
 * per camera, the first three being the left, middle and right camera.
 */
public class VidImageNos {
    private String vid;
    private java.util.Date beginTime;
    private java.util.Date endTime;
    private String imageNos;
    private ImagePixSize imagePixSize;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public java.util.Date getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(java.util.Date beginTime) {
        this.beginTime = beginTime;
    }

    public java.util.Date getEndTime() {
        return endTime;
    }

    public void setEndTime(java.util.Date endTime) {
        this.endTime = endTime;
    }

    public String getImageNos() {
        return imageNos;
    }

    public void setImageNos(String imageNos) {
        this.imageNos = imageNos;
    }

    public ImagePixSize getImagePixSize() {
        return imagePixSize;
    }

    public void setImagePixSize(ImagePixSize imagePixSize) {
        this.imagePixSize = imagePixSize;
    }

}
