/*
 * Adds a token string to the success flag inherited from the base response.
 */
package com.zalvaro.m76.api.models.response;

public class ResponseLoginJSON extends  ResponseJSON{

    private String token;

    public String getToken() {
        return token;
    }

}
