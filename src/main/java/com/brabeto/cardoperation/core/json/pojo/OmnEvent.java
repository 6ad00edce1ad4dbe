/*
 * Holds one event record: client details (application, OS, model and their versions, a reference),
 * an endpoint, an error code, a numeric timeout setting and a free-form additional data string.
 * OmnEventBuilder.build creates one of these and copies all ten of its values in through these
 * setters, though the class can also be filled directly.
 */
package com.brabeto.cardoperation.core.json.pojo;

/**
 * Mutable and unsynchronized; every String field starts as null and errorTimeoutSetting as 0.0
 * when left unset.
 */
public class OmnEvent {
    private String clientApplication;
    private String clientApplicationVersion;
    private String clientOs;
    private String clientOsVersion;
    private String clientModel;
    private String clientReference;
    private String endpoint;
    private String errorCode;
    /**
     * Kept as a double, so fractional values survive; being primitive it cannot be null, so an
     * absent value reads as 0.0 and cannot be told apart from an explicit zero.
     */
    private double errorTimeoutSetting;
    /**
     * Stored as an opaque string; no structure is imposed or checked here.
     */
    private String additionalData;

    public String getClientApplication() {
        return clientApplication;
    }

    public void setClientApplication(String clientApplication) {
        this.clientApplication = clientApplication;
    }

    public String getClientApplicationVersion() {
        return clientApplicationVersion;
    }

    public void setClientApplicationVersion(String clientApplicationVersion) {
        this.clientApplicationVersion = clientApplicationVersion;
    }

    public String getClientOs() {
        return clientOs;
    }

    public void setClientOs(String clientOs) {
        this.clientOs = clientOs;
    }

    public String getClientOsVersion() {
        return clientOsVersion;
    }

    public void setClientOsVersion(String clientOsVersion) {
        this.clientOsVersion = clientOsVersion;
    }

    public String getClientModel() {
        return clientModel;
    }

    public void setClientModel(String clientModel) {
        this.clientModel = clientModel;
    }

    public String getClientReference() {
        return clientReference;
    }

    public void setClientReference(String clientReference) {
        this.clientReference = clientReference;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public double getErrorTimeoutSetting() {
        return errorTimeoutSetting;
    }

    public void setErrorTimeoutSetting(double errorTimeoutSetting) {
        this.errorTimeoutSetting = errorTimeoutSetting;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }
}
