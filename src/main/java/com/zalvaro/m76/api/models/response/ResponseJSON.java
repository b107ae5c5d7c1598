/*
 * Base response with one success flag, which stays false unless the JSON sets it.
 */
package com.zalvaro.m76.api.models.response;

public class ResponseJSON {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

}
