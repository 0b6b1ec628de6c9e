/*
 * Checked exception for the street-view data layer that carries an int sign next to its message;
 * each static helper builds and throws one with a fixed pair from ExceptionEnum.
 */
package com.qualelin.TV.Exception;

import com.qualelin.TV.Enum.ExceptionEnum;

/**
 * A failure of the street-view data layer; its sign is one of the ExceptionEnum codes.
 */
public class TrueMapException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * Set only by the constructor; getSign is how a catch tells a timeout from a missing database
     * and the like.
     */
    private int sign;

    public TrueMapException(int sign, String msg) {
        super(msg);
        this.sign = sign;
    }

    public int getSign() {
        return sign;
    }

    /**
     * The helpers always throw yet are declared void, so the compiler still wants a return or
     * throw after a call, as in GetInfoByHttp.
     */
    public static void throwConnectCancel() throws TrueMapException {
        throw new TrueMapException(ExceptionEnum.connectCancel, ExceptionEnum.connectCancelStr);
    }

    public static void throwConnectErr() throws TrueMapException {
        throw new TrueMapException(ExceptionEnum.connectErr, ExceptionEnum.connectErrStr);
    }

    public static void throwConnectTimeOut() throws TrueMapException {
        throw new TrueMapException(ExceptionEnum.connectTimeOut, ExceptionEnum.connectTimeOutStr);
    }

    public static void throwNotFindDB() throws TrueMapException {
        throw new TrueMapException(ExceptionEnum.notFindDB, ExceptionEnum.notFindDBStr);
    }

    public static void throwNotFindImage() throws TrueMapException {
        throw new TrueMapException(ExceptionEnum.notFindImage, ExceptionEnum.notFindImageStr);
    }

    public static void throwNotFindStation() throws TrueMapException {
        throw new TrueMapException(ExceptionEnum.notFindStation, ExceptionEnum.notFindStationStr);
    }

    public static void throwStringAnlayErr() throws TrueMapException {
        throw new TrueMapException(ExceptionEnum.stringAnlayErr, ExceptionEnum.stringAnlayErrStr);
    }
}
