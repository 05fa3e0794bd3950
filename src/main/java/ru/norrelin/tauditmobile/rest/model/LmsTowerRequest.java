/*
 * Gson model of one tower, used both for the body the app sends and for towers read back from list
 * responses. The timestamps and row version come only from parsing or setters, while the
 * constructor fills the tower's own data. Coordinates are held as Number and handed out as rounded
 * Long. Brackets nest LmsBracket objects.
 */
package ru.norrelin.tauditmobile.rest.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class LmsTowerRequest {

    /**
     * The constructor never sets the three timestamps; they stay null until Gson parses them or a
     * setter runs.
     */
    @SerializedName("created_at")
    @Expose
    private Date createdDt;

    @SerializedName("updated_at")
    @Expose
    private Date updatedDt;

    @SerializedName("deleted_at")
    @Expose
    private Date deletedDt;

    /**
     * Kept as an opaque string and shown in toString.
     */
    @SerializedName("row_version")
    @Expose
    private String rowVersion;

    @SerializedName("id")
    @Expose
    private Long id;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("cbu_id")
    @Expose
    private Long userId;

    @SerializedName("type_id")
    @Expose
    private Long towerType;

    /**
     * Holds another tower's id, not an object.
     */
    @SerializedName("feeded_from_mounting_id")
    @Expose
    private Long linkedTowerId;

    @SerializedName("street_width")
    @Expose
    private Long roadWidth;

    /**
     * Nullable: unboxing getCrossWalk into a boolean throws when the field was absent.
     */
    @SerializedName("is_cross_walking")
    @Expose
    private Boolean isCrossWalk;

    /**
     * Coordinates are Numbers, so Gson reads a fractional JSON number too; the getters round it to
     * the Long the app keeps. A Long set here is sent as it is.
     */
    @SerializedName("lat")
    @Expose
    private Number latitude;

    @SerializedName("lon")
    @Expose
    private Number longitude;

    /**
     * The original coordinates are kept apart from lat and lon, so setLatitude or setLongitude
     * leaves them untouched.
     */
    @SerializedName("original_lat")
    @Expose
    private Number originalLatitude;

    @SerializedName("original_lon")
    @Expose
    private Number originalLongitude;

    @SerializedName("lighting_points")
    @Expose
    private List<LmsBracket> brackets;

    /**
     * Has no getter or setter, so only the constructor and Gson read or write it.
     */
    @SerializedName("gps_details")
    @Expose
    private String detailedGPS;


    /**
     * Coordinates arrive as Long and are stored as Number; Gson does not call this constructor
     * when parsing, since the class has no no-argument one.
     */
    public LmsTowerRequest(Long id, String address, Long userId, Long towerType, Long linkedTowerId,
                           Long roadWidth, Boolean isCrossWalk, Long latitude, Long longitude,
                           Long originalLatitude, Long originalLongitude, String detailedGPS, List<LmsBracket> brackets) {
        this.id = id;
        this.address = address;
        this.userId = userId;
        this.towerType = towerType;
        this.linkedTowerId = linkedTowerId;
        this.roadWidth = roadWidth;
        this.isCrossWalk = isCrossWalk;
        this.latitude = latitude;
        this.longitude = longitude;
        this.originalLatitude = originalLatitude;
        this.originalLongitude = originalLongitude;
        this.brackets = brackets;
        this.detailedGPS = detailedGPS;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public Long getRoadWidth() {
        return roadWidth;
    }

    public void setRoadWidth(Long roadWidth) {
        this.roadWidth = roadWidth;
    }

    public Boolean getCrossWalk() {
        return isCrossWalk;
    }

    public void setCrossWalk(Boolean crossWalk) {
        isCrossWalk = crossWalk;
    }

    public Long getLongitude() {
        // Math.round rounds half up: 37.5 gives 38, -37.5 gives -37 and 37.4 gives 37. A stored
        // Long beyond 2^53 can lose precision through doubleValue.
        return longitude == null ? null : Math.round(longitude.doubleValue());
    }

    /**
     * Stores the Long unchanged, so getLongitude returns the same value within double precision.
     */
    public void setLongitude(Long longitude) {
        this.longitude = longitude;
    }

    public Long getLatitude() {
        return latitude == null ? null : Math.round(latitude.doubleValue());
    }

    public void setLatitude(Long latitude) {
        this.latitude = latitude;
    }

    public List<LmsBracket> getBrackets() {
        return brackets;
    }

    public void setBrackets(List<LmsBracket> brackets) {
        this.brackets = brackets;
    }

    public Long getOriginalLatitude() {
        // Uses the same rounding as getLatitude.
        return originalLatitude == null ? null : Math.round(originalLatitude.doubleValue());
    }

    public void setOriginalLatitude(Long originalLatitude) {
        this.originalLatitude = originalLatitude;
    }

    public Long getOriginalLongitude() {
        return originalLongitude == null ? null : Math.round(originalLongitude.doubleValue());
    }

    public void setOriginalLongitude(Long originalLongitude) {
        this.originalLongitude = originalLongitude;
    }

    public String getRowVersion() {
        return rowVersion;
    }

    public void setRowVersion(String rowVersion) {
        this.rowVersion = rowVersion;
    }

    @Override
    public String toString() {
        // A null bracket list is reported as size 0 rather than failing.
        return "TOWER => id: " + id + ", userId: " + userId + ", address: "
                + address + ", brackets size: " + (brackets != null ? brackets.size() : 0)
                + " row_version: " + rowVersion;
    }

    public Date getCreatedDt() {
        return createdDt;
    }

    public void setCreatedDt(Date createdDt) {
        this.createdDt = createdDt;
    }

    public Date getUpdatedDt() {
        return updatedDt;
    }

    public void setUpdatedDt(Date updatedDt) {
        this.updatedDt = updatedDt;
    }

    public Date getDeletedDt() {
        return deletedDt;
    }

    public void setDeletedDt(Date deletedDt) {
        this.deletedDt = deletedDt;
    }
}
