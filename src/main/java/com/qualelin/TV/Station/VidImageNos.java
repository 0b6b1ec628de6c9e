package com.qualelin.TV.Station;

import com.qualelin.TV.Image.ImagePixSize;

import java.util.Date;

/**
 * The camera numbers of one survey vehicle (VID) for a period: ImageNos holds one character
 * per camera, the first three being the left, middle and right camera.
 */
public class VidImageNos {
    private String vid;
    private Date beginTime;
    private Date endTime;
    private String imageNos;
    private ImagePixSize imagePixSize;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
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
