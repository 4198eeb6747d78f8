// Part of the in-app billing stand-in (the store is not on this device): the outcome of a billing
// call, a response code and a message; 0 is success, as in the store's own codes.
package com.ixlefen.in.util;

public class IabResult {
    public static final int OK = 0;
    public static final int ERROR = 6;

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
