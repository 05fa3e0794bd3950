/*
 * Request body for creating a tower, carrying only the user's ext id under cbu_id, the same key
 * LmsTowerRequest uses for its userId.
 */
package ru.norrelin.tauditmobile.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LmsTowerCreateRequest {
    @SerializedName("cbu_id")
    @Expose
    private Long userExtId;

    public Long getUserExtId() {
        return userExtId;
    }

    public void setUserExtId(Long userExtId) {
        this.userExtId = userExtId;
    }

    public LmsTowerCreateRequest(Long userExtId) {
        this.userExtId = userExtId;
    }
}
