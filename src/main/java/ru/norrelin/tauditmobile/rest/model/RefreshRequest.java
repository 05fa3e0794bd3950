/*
 * Gson body for a token refresh, serialized with the single key refresh_token.
 */
package ru.norrelin.tauditmobile.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RefreshRequest {

    @SerializedName("refresh_token")
    @Expose
    private String refreshToken;

    public RefreshRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
