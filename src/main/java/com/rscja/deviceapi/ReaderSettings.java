package com.rscja.deviceapi;

/**
 * Settings of the handheld that the readers drive: its device type and the port of its UHF module.
 */
public class ReaderSettings {
    //单例
    private static ReaderSettings instance = null;

    synchronized public static ReaderSettings getInstance() {
        if (instance == null) {
            instance = new ReaderSettings();
        }
        return instance;
    }

    private ReaderSettings() {
    }

    public int getDeviceType() {
        return 0;
    }

    public String getUhfPort() {
        return "/dev/ttyMT1";
    }
}
