/*
 * Builds OmnEvent instances fluently: create() returns an empty builder, each chainable method
 * records one value and returns the same builder, and build() copies every recorded value into a
 * new OmnEvent. Calls can come in any order, and a later call for the same field overwrites the
 * earlier one. Fields never set reach the event as null, or 0.0 for the timeout setting.
 */
package com.brabeto.cardoperation.core.json.pojo;

public final class OmnEventBuilder {
    private String clientApplication;
    private String clientApplicationVersion;
    private String clientOs;
    private String clientOsVersion;
    private String clientModel;
    private String clientReference;
    private String endpoint;
    private String errorCode;
    private double errorTimeoutSetting;
    private String additionalData;

    /**
     * Private so that create() is the only way to obtain a builder.
     */
    private OmnEventBuilder() {
    }

    public static OmnEventBuilder create() {
        return new OmnEventBuilder();
    }

    /**
     * Returns this rather than a copy, so all chained calls mutate one shared builder instance.
     */
    public OmnEventBuilder clientApplication(String clientApplication) {
        this.clientApplication = clientApplication;
        return this;
    }

    public OmnEventBuilder clientApplicationVersion(String clientApplicationVersion) {
        this.clientApplicationVersion = clientApplicationVersion;
        return this;
    }

    public OmnEventBuilder clientOs(String clientOs) {
        this.clientOs = clientOs;
        return this;
    }

    public OmnEventBuilder clientOsVersion(String clientOsVersion) {
        this.clientOsVersion = clientOsVersion;
        return this;
    }

    public OmnEventBuilder clientModel(String clientModel) {
        this.clientModel = clientModel;
        return this;
    }

    public OmnEventBuilder clientReference(String clientReference) {
        this.clientReference = clientReference;
        return this;
    }

    public OmnEventBuilder endpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public OmnEventBuilder errorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public OmnEventBuilder errorTimeoutSetting(double errorTimeoutSetting) {
        this.errorTimeoutSetting = errorTimeoutSetting;
        return this;
    }

    public OmnEventBuilder additionalData(String additionalData) {
        this.additionalData = additionalData;
        return this;
    }

    /**
     * Creates a fresh OmnEvent on each call, so calling build twice yields two separate objects
     * with equal values, and changing the builder afterwards does not alter events already built.
     * No field is required and nothing is validated.
     */
    public OmnEvent build() {
        OmnEvent omnEvent = new OmnEvent();
        omnEvent.setClientApplication(clientApplication);
        omnEvent.setClientApplicationVersion(clientApplicationVersion);
        omnEvent.setClientOs(clientOs);
        omnEvent.setClientOsVersion(clientOsVersion);
        omnEvent.setClientModel(clientModel);
        omnEvent.setClientReference(clientReference);
        omnEvent.setEndpoint(endpoint);
        omnEvent.setErrorCode(errorCode);
        omnEvent.setErrorTimeoutSetting(errorTimeoutSetting);
        omnEvent.setAdditionalData(additionalData);
        return omnEvent;
    }
}
