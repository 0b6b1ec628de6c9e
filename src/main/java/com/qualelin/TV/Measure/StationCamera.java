package com.qualelin.TV.Measure;

import com.qualelin.TV.Image.ImagePixSize;
import java.util.Date;

/**
 * Calibration of one camera of a survey vehicle (VID) from a check date on: picture size,
 * fields of view, interior orientation (F, X0, Y0), lens distortion (K1-K3, P1-P4), mounting
 * offsets and angles (A*, R*), the camera paired with it for stereo, and whether it is a
 * portable camera (mobileFlag).
 */
public class StationCamera {
    private String VID;
    private Date checkDate;
    private String cameraNo;
    private ImagePixSize pixel;
    private float HView;
    private float WView;
    private float purView;
    private int col;
    private int row;
    private float F;
    private float X0;
    private float Y0;
    private float KY;
    private float DX;
    private float DY;
    private float K1;
    private float K2;
    private float K3;
    private float P1;
    private float P2;
    private float P3;
    private float P4;
    private float AX;
    private float AY;
    private float AZ;
    private float AYaw;
    private float APitch;
    private float ARoll;
    private float RX;
    private float RY;
    private float RZ;
    private float RYaw;
    private float RPitch;
    private float RRoll;
    private String pair;
    private int mobileFlag;

    public String getVID() {
        return VID;
    }

    public void setVID(String VID) {
        this.VID = VID;
    }

    public Date getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(Date checkDate) {
        this.checkDate = checkDate;
    }

    public String getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(String cameraNo) {
        this.cameraNo = cameraNo;
    }

    public ImagePixSize getPixel() {
        return pixel;
    }

    public void setPixel(ImagePixSize pixel) {
        this.pixel = pixel;
    }

    public float getHView() {
        return HView;
    }

    public void setHView(float HView) {
        this.HView = HView;
    }

    public float getWView() {
        return WView;
    }

    public void setWView(float WView) {
        this.WView = WView;
    }

    public float getPurView() {
        return purView;
    }

    public void setPurView(float purView) {
        this.purView = purView;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public float getF() {
        return F;
    }

    public void setF(float F) {
        this.F = F;
    }

    public float getX0() {
        return X0;
    }

    public void setX0(float X0) {
        this.X0 = X0;
    }

    public float getY0() {
        return Y0;
    }

    public void setY0(float Y0) {
        this.Y0 = Y0;
    }

    public float getKY() {
        return KY;
    }

    public void setKY(float KY) {
        this.KY = KY;
    }

    public float getDX() {
        return DX;
    }

    public void setDX(float DX) {
        this.DX = DX;
    }

    public float getDY() {
        return DY;
    }

    public void setDY(float DY) {
        this.DY = DY;
    }

    public float getK1() {
        return K1;
    }

    public void setK1(float K1) {
        this.K1 = K1;
    }

    public float getK2() {
        return K2;
    }

    public void setK2(float K2) {
        this.K2 = K2;
    }

    public float getK3() {
        return K3;
    }

    public void setK3(float K3) {
        this.K3 = K3;
    }

    public float getP1() {
        return P1;
    }

    public void setP1(float P1) {
        this.P1 = P1;
    }

    public float getP2() {
        return P2;
    }

    public void setP2(float P2) {
        this.P2 = P2;
    }

    public float getP3() {
        return P3;
    }

    public void setP3(float P3) {
        this.P3 = P3;
    }

    public float getP4() {
        return P4;
    }

    public void setP4(float P4) {
        this.P4 = P4;
    }

    public float getAX() {
        return AX;
    }

    public void setAX(float AX) {
        this.AX = AX;
    }

    public float getAY() {
        return AY;
    }

    public void setAY(float AY) {
        this.AY = AY;
    }

    public float getAZ() {
        return AZ;
    }

    public void setAZ(float AZ) {
        this.AZ = AZ;
    }

    public float getAYaw() {
        return AYaw;
    }

    public void setAYaw(float AYaw) {
        this.AYaw = AYaw;
    }

    public float getAPitch() {
        return APitch;
    }

    public void setAPitch(float APitch) {
        this.APitch = APitch;
    }

    public float getARoll() {
        return ARoll;
    }

    public void setARoll(float ARoll) {
        this.ARoll = ARoll;
    }

    public float getRX() {
        return RX;
    }

    public void setRX(float RX) {
        this.RX = RX;
    }

    public float getRY() {
        return RY;
    }

    public void setRY(float RY) {
        this.RY = RY;
    }

    public float getRZ() {
        return RZ;
    }

    public void setRZ(float RZ) {
        this.RZ = RZ;
    }

    public float getRYaw() {
        return RYaw;
    }

    public void setRYaw(float RYaw) {
        this.RYaw = RYaw;
    }

    public float getRPitch() {
        return RPitch;
    }

    public void setRPitch(float RPitch) {
        this.RPitch = RPitch;
    }

    public float getRRoll() {
        return RRoll;
    }

    public void setRRoll(float RRoll) {
        this.RRoll = RRoll;
    }

    public String getPair() {
        return pair;
    }

    public void setPair(String pair) {
        this.pair = pair;
    }

    public int getMobileFlag() {
        return mobileFlag;
    }

    public void setMobileFlag(int mobileFlag) {
        this.mobileFlag = mobileFlag;
    }

    public void setInfo(String VID, Date checkDate, String cameraNo, ImagePixSize pixel, float HView, float WView, float purView, int col, int row, float F, float X0, float Y0, float KY, float DX, float DY, float K1, float K2, float K3, float P1, float P2, float P3, float P4, float AX, float AY, float AZ, float AYaw, float APitch, float ARoll, float RX, float RY, float RZ, float RYaw, float RPitch, float RRoll, String pair) {
        this.VID = VID;
        this.checkDate = checkDate;
        this.cameraNo = cameraNo;
        this.pixel = pixel;
        this.HView = HView;
        this.WView = WView;
        this.purView = purView;
        this.col = col;
        this.row = row;
        this.F = F;
        this.X0 = X0;
        this.Y0 = Y0;
        this.KY = KY;
        this.DX = DX;
        this.DY = DY;
        this.K1 = K1;
        this.K2 = K2;
        this.K3 = K3;
        this.P1 = P1;
        this.P2 = P2;
        this.P3 = P3;
        this.P4 = P4;
        this.AX = AX;
        this.AY = AY;
        this.AZ = AZ;
        this.AYaw = AYaw;
        this.APitch = APitch;
        this.ARoll = ARoll;
        this.RX = RX;
        this.RY = RY;
        this.RZ = RZ;
        this.RYaw = RYaw;
        this.RPitch = RPitch;
        this.RRoll = RRoll;
        this.pair = pair;
    }

}
