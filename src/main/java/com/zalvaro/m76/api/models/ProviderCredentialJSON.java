package com.zalvaro.m76.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * A club's client keys for an outside provider, such as "perkville".
 */
public class ProviderCredentialJSON {
    private String name;
    @SerializedName("client_id")
    private String clientId;
    @SerializedName("client_secret")
    private String clientSecret;

    public String getName() {
        return name;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
