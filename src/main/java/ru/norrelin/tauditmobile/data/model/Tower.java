/*
 * Models a tower record with two coordinate pairs: one from GPS (xGPS/yGPS) and one set by the
 * user (xUser/yUser). Each coordinate is stored as a Long and converted by CalcUtils to a double
 * or string on read, and from GeoPoint latitude/longitude on write. The six-argument setGPS also
 * stores the fix details and rebuilds the detailedGPS summary, while the GeoPoint setGPS changes
 * only the coordinates. The pairs can overwrite each other through moveGPStoUser and
 * moveUsertoGPS. Constructors choose the starting Status: ACTIVE for a full record, and DRAFT for
 * one made from a picture uri.
 */
package ru.norrelin.tauditmobile.data.model;

import java.util.Date;

import org.osmdroid.util.GeoPoint;

import ru.norrelin.tauditmobile.common.CalcUtils;
import ru.norrelin.tauditmobile.common.Constants;

public class Tower {

    public Long id;

    public SystemSet set;
    private Long towerType;
    private Long userId;
    private Long linkedTowerId;
    private String address;
    private Long roadWidth;
    private Boolean isCrossWalk;
    private String uri;
    /**
     * In the GeoPoint setters, x takes latitude and y takes longitude, each encoded by
     * CalcUtils.convertGPSToValue; the same holds for xUser and yUser.
     */
    private Long xGPS;
    private Long yGPS;
    private Long xUser;
    private Long yUser;
    private Boolean isPictureTaken;
    private Boolean isPictureDeleted;
    public Status status;
    private String extRowVersion;
    /**
     * Rebuilt by the six-argument setGPS from the fix fields; setDetailedGPS replaces it directly,
     * and the GeoPoint setGPS leaves it stale.
     */
    private String detailedGPS;
    private Boolean GPSisExt;
    private Float GPShdop;
    private Integer GPSsc;
    private String GPSq;

    /**
     * Only id is set, so status, set and every other field stay null.
     */
    public Tower(Long id) {
        this.id = id;
    }

    public Tower(Long towerType,
                 SystemSet set,
                 Long userId,
                 Long linkedTowerId,
                 String address,
                 Long roadWidth,
                 boolean isCrossWalk,
                 Long xGPS,
                 Long yGPS,
                 Long xUser,
                 Long yUser) {
        // A tower built with full details starts ACTIVE; isCrossWalk is boxed from the primitive
        // argument, so it is never null here.
        this.status = Status.ACTIVE;
        this.towerType = towerType;
        this.set = set;
        this.userId = userId;
        this.linkedTowerId = linkedTowerId;
        this.address = address;
        this.roadWidth = roadWidth;
        this.isCrossWalk = isCrossWalk;
        this.xGPS = xGPS;
        this.yGPS = yGPS;
        this.xUser = xUser;
        this.yUser = yUser;
    }

    /**
     * A tower started from a picture uri is a DRAFT with no coordinates; its SystemSet carries
     * only a createDate of the current time.
     */
    public Tower(String uri, Long userId) {
        this.status = Status.DRAFT;
        this.uri = uri;
        this.userId = userId;
        this.set = new SystemSet(new Date());
    }

    public String getDetailedGPS() {
        return detailedGPS;
    }

    public void setDetailedGPS(String detailedGPS) {
        this.detailedGPS = detailedGPS;
    }

    public Boolean getGPSisExt() {
        return GPSisExt;
    }

    public void setGPSisExt(Boolean GPSisExt) {
        this.GPSisExt = GPSisExt;
    }

    public Float getGPShdop() {
        return GPShdop;
    }

    public void setGPShdop(Float GPShdop) {
        this.GPShdop = GPShdop;
    }

    public Integer getGPSsc() {
        return GPSsc;
    }

    public void setGPSsc(Integer GPSsc) {
        this.GPSsc = GPSsc;
    }

    public String getGPSq() {
        return GPSq;
    }

    public void setGPSq(String GPSq) {
        this.GPSq = GPSq;
    }

    public Long getXGPS() {
        return xGPS;
    }

    public Long getYGPS() {
        return yGPS;
    }

    public Long getXUser() {
        return xUser;
    }

    public Long getYUser() {
        return yUser;
    }

    public void setXGPS(Long xGPS) {
        this.xGPS = xGPS;
    }

    public void setYGPS(Long yGPS) {
        this.yGPS = yGPS;
    }

    public void setXUser(Long xUser) {
        this.xUser = xUser;
    }

    public void setYUser(Long yUser) {
        this.yUser = yUser;
    }


    public double getXGPSAsDouble() {
        return CalcUtils.convertValueToGPS(xGPS);
    }

    public String getXGPSAsString() {
        return CalcUtils.convertGPSValueToString(xGPS);
    }

    public double getYGPSAsDouble() {
        return CalcUtils.convertValueToGPS(yGPS);
    }

    public String getYGPSAsString() {
        return CalcUtils.convertGPSValueToString(yGPS);
    }

    public double getXUserAsDouble() {
        return CalcUtils.convertValueToGPS(xUser);
    }

    public String getXUserAsString() {
        return CalcUtils.convertGPSValueToString(xUser);
    }

    public double getYUserAsDouble() {
        return CalcUtils.convertValueToGPS(yUser);
    }

    public String getYUserAsString() {
        return CalcUtils.convertGPSValueToString(yUser);
    }

    /**
     * Overwrites the user pair with the GPS pair, nulls included; the Longs are immutable, so
     * later changes to one pair do not affect the other.
     */
    public void moveGPStoUser(){
        xUser = xGPS;
        yUser = yGPS;
    }

    /**
     * The reverse copy; the GPS fix fields and detailedGPS are left untouched, so they may no
     * longer describe xGPS/yGPS.
     */
    public void moveUsertoGPS(){
        xGPS = xUser;
        yGPS = yUser;
    }

    public void setGPS(Long xGPS, Long yGPS, Float hdop, Integer sc, String q, boolean isExt) {
        this.xGPS = xGPS;
        this.yGPS = yGPS;
        this.GPShdop = hdop;
        this.GPSq = q;
        this.GPSsc = sc;
        this.GPSisExt = isExt;
        // A null hdop prints as "-". Null sc and q are concatenated as the text null, so hdop, sc
        // and q all null with isExt false give "[int] acc: - sp: null q: null".
        String strHdop = hdop != null ? CalcUtils.format(hdop.floatValue(), 1) : "-";
        this.detailedGPS = "[" + (isExt ? "ext" : "int") + "] acc: " + strHdop + " sp: " + sc + " q: " + q;
    }

    public void setUserGPS(Long xUser, Long yUser) {
        this.xUser = xUser;
        this.yUser = yUser;
    }

    /**
     * A null point is ignored and leaves the previous user coordinates in place.
     */
    public void setUserGPS(GeoPoint point) {
        if(point != null) {
            this.xUser = CalcUtils.convertGPSToValue(point.getLatitude());
            this.yUser = CalcUtils.convertGPSToValue(point.getLongitude());
        }
    }

    /**
     * A null point is ignored; hdop, satellite count, quality and detailedGPS are not touched
     * here.
     */
    public void setGPS(GeoPoint point) {
        if(point != null) {
            this.xGPS = CalcUtils.convertGPSToValue(point.getLatitude());
            this.yGPS = CalcUtils.convertGPSToValue(point.getLongitude());
        }
    }

    /**
     * Latitude first, then longitude, joined by ", ".
     */
    public String getGPSAsString() {
        return CalcUtils.convertGPSValueToString(xGPS) + ", " + CalcUtils.convertGPSValueToString(yGPS);
    }

    public String getUserGPSAsString() {
        return CalcUtils.convertGPSValueToString(xUser) + ", " + CalcUtils.convertGPSValueToString(yUser);
    }

    public Long getRoadWidth() {
        return roadWidth;
    }

    /**
     * Returns "" for an unset width so it can be shown in an input field as blank.
     */
    public String getRoadWidthAsString() {
        if (roadWidth == null) {
            return "";
        }
        return CalcUtils.convertValueToString(roadWidth, Constants.ROADWIDTH_ROUND, CalcUtils.MeasureUnit.METER);
    }

    public void setRoadWidth(Long roadWidth) {
        this.roadWidth = roadWidth;
    }

    /**
     * An empty string leaves the current width unchanged, and stringValue must be non-null because
     * length() is called on it.
     */
    public void setRoadWidth(String stringValue) {
        if(stringValue.length() > 0){
            this.roadWidth = CalcUtils.convertStringToValue(stringValue, CalcUtils.MeasureUnit.METER);
        }
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * An unset flag reads as false; the same holds for getPictureDeleted.
     */
    public Boolean getPictureTaken() {
        if (isPictureTaken == null) {
            return false;
        }
        return isPictureTaken;
    }

    public void setPictureTaken(Boolean pictureTaken) {
        this.isPictureTaken = pictureTaken;
    }

    public Boolean getPictureDeleted() {
        if (isPictureDeleted == null) {
            return false;
        }
        return isPictureDeleted;
    }

    public void setPictureDeleted(Boolean pictureDeleted) {
        this.isPictureDeleted = pictureDeleted;
    }

    /**
     * Each status carries a fixed numeric code, from 0 for DRAFT to 5 for EXTERNAL, in declaration
     * order; getCode returns it.
     */
    public enum Status {
        DRAFT(0),
        LOCAL(1),
        ACTIVE(2),
        MARK_DELETED(3),
        DELETED_ON_SERVER(4),
        EXTERNAL(5);

        private int code;

        Status(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getTowerType() {
        return towerType;
    }

    public void setTowerType(Long towerType) {
        this.towerType = towerType;
    }

    public Long getLinkedTowerId() {
        return linkedTowerId;
    }

    public void setLinkedTowerId(Long linkedTowerId) {
        this.linkedTowerId = linkedTowerId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Unlike getPictureTaken, this returns the raw Boolean, which is null for a tower made by the
     * id or uri constructors.
     */
    public Boolean getCrossWalk() {
        return isCrossWalk;
    }

    public void setCrossWalk(Boolean crossWalk) {
        isCrossWalk = crossWalk;
    }

    /**
     * A null version reads as "".
     */
    public String getExtRowVersion() {
        if (extRowVersion == null) {
            return "";
        }
        return extRowVersion;
    }

    public void setExtRowVersion(String extRowVersion) {
        this.extRowVersion = extRowVersion;
    }
}
