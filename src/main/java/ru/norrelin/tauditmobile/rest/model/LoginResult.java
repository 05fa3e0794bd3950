/*
 * Parses the login response and takes the user's ext id, project id and endpoint from the access
 * token's payload. decode turns the token into JSON through Decoders and copies app.user,
 * app.extra.project_id and app.extra.endpoint into the three fields; setAccessToken and isValid
 * both call it.
 */
package ru.norrelin.tauditmobile.rest.model;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

import ru.norrelin.tauditmobile.common.Decoders;

public class LoginResult {
    @SerializedName("allowed_permissions")
    @Expose
    private List<String> allowedPermissions;

    /**
     * These three fields are filled by decode from the token's claims.
     */
    private Long extId;
    private Long projectId;
    private String endpoint;

    public Long getExtId() {
        return extId;
    }

    public void setExtId(Long extId) {
        this.extId = extId;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("refresh_token")
    @Expose
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Gson sets fields directly while parsing, so this decode runs only when code calls the
     * setter. A bad token is logged, and the three ids keep their old values.
     */
    public void setAccessToken(String accessToken) {

        this.accessToken = accessToken;

        try {
            decode();
        } catch (Exception e) {
            Log.e("wrong access token structure", e.getLocalizedMessage());
        }
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;

    }

    /**
     * Returns false whenever decode throws, whether from a malformed payload or a missing claim.
     */
    public boolean isValid() {
        try {
            decode();
        } catch (Exception e) {
            return false;
        }

        return getAccessToken() != null;
    }

    public void decode() throws Exception {

        String decodedJWT = Decoders.jwtDecoded(getAccessToken());
        // Read user id, project id and endpoint from the token's "app" claim
        JSONObject jsonObject = new JSONObject(decodedJWT);
        JSONObject app = jsonObject.getJSONObject("app");
        JSONObject extra = app.getJSONObject("extra");
        String endpoint = extra.getString("endpoint");
        int projectId = extra.getInt("project_id");
        // getInt throws JSONException when the key is missing or not numeric. For
        // {"app":{"user":7,"extra":{"project_id":3,"endpoint":"e"}}}, this sets extId 7, projectId
        // 3 and endpoint e.
        long extId = app.getInt("user");

        this.setExtId(extId);
        this.setProjectId((long) projectId);
        this.setEndpoint(endpoint);
    }

}
