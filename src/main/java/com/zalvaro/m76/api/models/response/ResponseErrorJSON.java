/*
 * Carries an error response: the inherited success flag plus a message, a code and a map from each
 * key to its list of strings.
 */
package com.zalvaro.m76.api.models.response;

import java.util.HashMap;
import java.util.List;

public class ResponseErrorJSON extends ResponseJSON{

    private String message;
    private String code;
    private HashMap<String,List<String>> errors;

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public HashMap<String, List<String>> getErrors() {
        return errors;
    }
}
