/*
 * Unwraps a response whose towers arrive in a mountings array into a list of LmsTowerRequest;
 * without that key the list stays null.
 */
package ru.norrelin.tauditmobile.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LmsTowerListResult {
    @SerializedName("mountings")
    @Expose
    private List<LmsTowerRequest> towers;

    public List<LmsTowerRequest> getTowers() {
        return towers;
    }

    public void setTowers(List<LmsTowerRequest> towers) {
        this.towers = towers;
    }

}
