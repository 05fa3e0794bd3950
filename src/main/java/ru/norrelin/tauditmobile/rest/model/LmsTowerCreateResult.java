/*
 * Gson model of a tower creation response, carrying only the new id.
 */
package ru.norrelin.tauditmobile.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LmsTowerCreateResult {

    @SerializedName("id")
    @Expose
    private Long id;

    public Long getId() {
        return id;
    }
}
