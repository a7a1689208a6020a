/*
 * Holds one printer configuration: its id, owning user id, network IP and port, model, setting
 * type and name, an enabled flag and a code. The only constructor requires all nine values, and
 * every field has a plain getter and setter.
 */
package com.fenmeria.model;

public class PrinterModel {
    private int printerId;
    private long userId;
    private String printerIp;
    /**
     * Any int is accepted; no port range is checked here.
     */
    private int printerPort;
    private String printerModel;
    private String settingType;
    private String settingsName;
    /**
     * Kept as an int rather than a boolean; this class does not check which values are used.
     */
    private int enabled;
    private int code;

    /**
     * There is no no-arg constructor, so every instance starts with all nine values supplied here.
     */
    public PrinterModel(int printerId, long userId, String printerIp, int printerPort,
                        String printerModel, String settingType, String settingsName, int enabled, int code) {
        this.printerId = printerId;
        this.userId = userId;
        this.printerIp = printerIp;
        this.printerPort = printerPort;
        this.printerModel = printerModel;
        this.settingType = settingType;
        this.settingsName = settingsName;
        this.enabled = enabled;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getEnabled() {
        return enabled;
    }

    public int getPrinterId() {
        return printerId;
    }

    public String getPrinterIp() {
        return printerIp;
    }

    public String getPrinterModel() {
        return printerModel;
    }

    public int getPrinterPort() {
        return printerPort;
    }

    public String getSettingType() {
        return settingType;
    }

    public String getSettingsName() {
        return settingsName;
    }

    public long getUserId() {
        return userId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setPrinterId(int printerId) {
        this.printerId = printerId;
    }

    public void setPrinterIp(String printerIp) {
        this.printerIp = printerIp;
    }

    public void setPrinterModel(String printerModel) {
        this.printerModel = printerModel;
    }

    public void setPrinterPort(int printerPort) {
        this.printerPort = printerPort;
    }

    public void setSettingType(String settingType) {
        this.settingType = settingType;
    }

    public void setSettingsName(String settingsName) {
        this.settingsName = settingsName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * code is not printed, so objects that differ only in code produce the same string.
     */
    @Override
    public String toString() {
        return "PrinterModel{" +
                "printerId=" + printerId +
                ", userId=" + userId +
                ", printerIp='" + printerIp + '\'' +
                ", printerPort=" + printerPort +
                ", printerModel='" + printerModel + '\'' +
                ", settingType='" + settingType + '\'' +
                ", settingsName='" + settingsName + '\'' +
                ", enabled=" + enabled +
                '}';
    }
}
