package com.qualelin.TV.Station;

/**
 * One camera of a DMI station: its number (one character, used in image ids), picture size
 * and heading.
 */
public class Camera {
    private String cameraNo;
    private int width;
    private int height;
    private double yaw;

    public String getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(String cameraNo) {
        this.cameraNo = cameraNo;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getYaw() {
        return yaw;
    }

    public void setYaw(double yaw) {
        this.yaw = yaw;
    }

}
