/*
 * Gson model of a server user; the JSON key short_name maps to shortName, and each field stays
 * null when absent.
 */
package ru.norrelin.tauditmobile.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LmsUser {

    @SerializedName("id")
    @Expose
    private Long id;

    @SerializedName("short_name")
    @Expose
    private String shortName;

    public Long getId() {
        return id;
    }

    public String getShortName() {
        return shortName;
    }
}
