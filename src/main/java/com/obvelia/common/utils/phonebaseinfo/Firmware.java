/*
 * Plain holder of device and client details. Its fields are package-private so PhoneBaseInfoUtils,
 * in the same package, can fill them, while every other class only reads them through getters.
 * Nothing is checked here.
 */
package com.obvelia.common.utils.phonebaseinfo;

/**
 * What the server is told about the device and this client; PhoneBaseInfoUtils fills it.
 */
public class Firmware {
    /**
     * Version name of the app's package.
     */
    String clientVersion;
    String imei;
    String imsi;
    /**
     * Holds Build.DISPLAY.
     */
    String fm;
    String os;
    String model;
    String operators;
    /**
     * Width and height in pixels joined by "*", e.g. "1080*1920", or "" when the width is 0.
     */
    String resolution;
    String netEnv;
    String pkg;
    String mac;
    String android_id;
    /**
     * The IMEI when it is non-empty, otherwise the Android ID.
     */
    String device_id;
    String brand;

    public String getClientVersion() {
        return clientVersion;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getFm() {
        return fm;
    }

    public String getOs() {
        return os;
    }

    public String getModel() {
        return model;
    }

    public String getOperators() {
        return operators;
    }

    public String getResolution() {
        return resolution;
    }

    public String getNetEnv() {
        return netEnv;
    }

    public String getPkg() {
        return pkg;
    }

    public String getMac() {
        return mac;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getBrand() {
        return brand;
    }
}
