/*
 * Gson model of one bracket inside a tower's lighting_points list, with five nullable numeric
 * fields mapped to short JSON keys.
 */
package ru.norrelin.tauditmobile.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LmsBracket {

    @SerializedName("hog")
    @Expose
    private Long height;

    @SerializedName("bl")
    @Expose
    private Long length;

    @SerializedName("ohug")
    @Expose
    private Long overhang;

    @SerializedName("ba")
    @Expose
    private Long angle;

    /**
     * Holds a type id as a plain number, not a type object.
     */
    @SerializedName("type_id")
    @Expose
    private Long bracketType;


    public Long getHeight() {
        return height;
    }

    public void setHeight(Long height) {
        this.height = height;
    }

    public Long getLength() {
        return length;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public Long getOverhang() {
        return overhang;
    }

    public void setOverhang(Long overhang) {
        this.overhang = overhang;
    }

    public Long getAngle() {
        return angle;
    }

    public void setAngle(Long angle) {
        this.angle = angle;
    }

    public Long getBracketType() {
        return bracketType;
    }

    public void setBracketType(Long bracketType) {
        this.bracketType = bracketType;
    }

    /**
     * Gson finds no no-argument constructor, so it creates parsed brackets without running this
     * one. They get only the fields present in the JSON, and the rest stay null.
     */
    public LmsBracket(Long height, Long length, Long overhang, Long angle, Long bracketType) {
        this.height = height;
        this.length = length;
        this.overhang = overhang;
        this.angle = angle;
        this.bracketType = bracketType;
    }
}
