/*
 * Records a printer selection: the selecting user and device, the connected device and user, the
 * device name, the selected printer type and when it was chosen. It can be built fully through the
 * constructor, or empty and then filled with setters.
 */
package com.fenmeria.model;

import java.util.Date;

public class PrinterSelectionModel {
    private long id;
    private long userId;
    private int type;
    private String deviceId;
    private String connectedDeviceId;
    /**
     * Stored as a primitive long, but its getter returns Long and its setter takes Long. The
     * getter never returns null, and passing null to the setter throws NullPointerException on
     * unboxing.
     */
    private long connectedUserId;
    private String deviceName;
    private String selectedPrinterType;
    private Date selectedTime;

    /**
     * Nine positional arguments, including several adjacent longs and Strings, so swapped
     * arguments of the same type compile silently.
     */
    public PrinterSelectionModel(long id, long userId, int type, String deviceId, String connectedDeviceId, long connectedUserId, String deviceName, String selectedPrinterType, Date selectedTime) {
        this.id = id;
        this.userId = userId;
        this.type = type;
        this.deviceId = deviceId;
        this.connectedDeviceId = connectedDeviceId;
        this.connectedUserId = connectedUserId;
        this.deviceName = deviceName;
        this.selectedPrinterType = selectedPrinterType;
        this.selectedTime = selectedTime;
    }

    /**
     * Leaves all Strings and selectedTime null and all numeric fields 0.
     */
    public PrinterSelectionModel() {

    }

    public String getConnectedDeviceId() {
        return connectedDeviceId;
    }

    public Long getConnectedUserId() {
        return connectedUserId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public long getId() {
        return id;
    }

    public String getSelectedPrinterType() {
        return selectedPrinterType;
    }

    public Date getSelectedTime() {
        return selectedTime;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public void setConnectedDeviceId(String connectedDeviceId) {
        this.connectedDeviceId = connectedDeviceId;
    }

    public void setConnectedUserId(Long connectedUserId) {
        this.connectedUserId = connectedUserId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSelectedPrinterType(String selectedPrinterType) {
        this.selectedPrinterType = selectedPrinterType;
    }

    public void setSelectedTime(Date selectedTime) {
        this.selectedTime = selectedTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Omits connectedUserId and prints Strings without quotes, so a null field and the text "null"
     * look alike.
     */
    @Override
    public String toString() {
        return "PrinterSelectionModel{" +
                "id=" + id +
                ", userId=" + userId +
                ", type=" + type +
                ", deviceId=" + deviceId  +
                ", connectedDeviceId=" + connectedDeviceId +
                ", deviceName=" + deviceName  +
                ", selectedPrinterType=" + selectedPrinterType  +
                ", selectedTime=" + selectedTime  +
                '}';
    }
}
