/*
 * Plain holder for an error code and its text, filled either through the two-argument constructor
 * or by Utils.prepareError through the setters.
 */
package com.dallanex.kastlesdk.services.api.model;

/**
 * An SDK error: a numeric code (9000-range for service errors) and a description.
 */
public class KSError {
    private int code;
    private String description;

    public KSError() {
    }

    public KSError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Example: Utils.prepareError(9000) prints as KSError{code=9000, description='No network
        // available.'}.
        return "KSError{code=" + code + ", description='" + description + "'}";
    }
}
