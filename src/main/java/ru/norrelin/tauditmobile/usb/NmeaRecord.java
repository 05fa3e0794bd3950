/*
 * Mutable holder filled one field at a time through setters: raw text fields sit beside numeric
 * values parsed from them, plus a validity flag. No setter recomputes the flag. It changes only
 * when validate runs, so a caller must call validate after setting latitude and longitude, and a
 * new record reports isValid as false.
 */
package ru.norrelin.tauditmobile.usb;

/**
 * One NMEA sentence as NmeaParser reads it: the raw fields and the values parsed from them.
 */
public class NmeaRecord {

    /**
     * Raw fields are kept as text exactly as set; this class parses none of them.
     */
    private String command;
    private String time;
    private String lat;
    private String latDir;
    private String lon;
    private String lonDir;
    private String quality;
    private String nbst;
    private String hdop;
    private String alt;
    private String geoAlt;
    private String status;
    private String spd;
    private String brng;
    private String date;
    private String magn;
    private String magnDir;
    /**
     * The parsed values use boxed types, so null means the value was never set.
     */
    private Long updateTime;
    private Double latitude;
    private Double longitude;
    private Float accuracy;
    private Double altitude;
    private Integer nbstat;
    private Float bearing;
    private Float speed;
    /**
     * Starts false and is written only by validate, so setting latitude or longitude later leaves
     * isValid unchanged until validate runs again.
     */
    private boolean valid;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLatDir(String latDir) {
        this.latDir = latDir;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLonDir(String lonDir) {
        this.lonDir = lonDir;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setNbst(String nbst) {
        this.nbst = nbst;
    }

    public void setHdop(String hdop) {
        this.hdop = hdop;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public void setGeoAlt(String geoAlt) {
        this.geoAlt = geoAlt;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSpd(String spd) {
        this.spd = spd;
    }

    public void setBrng(String brng) {
        this.brng = brng;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMagn(String magn) {
        this.magn = magn;
    }

    public void setMagnDir(String magnDir) {
        this.magnDir = magnDir;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public Integer getNbstat() {
        return nbstat;
    }

    public void setNbstat(Integer nbstat) {
        this.nbstat = nbstat;
    }

    public void setBearing(Float bearing) {
        this.bearing = bearing;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    /**
     * A record is valid when it holds a position fix.
     */
    public void validate() {
        // Only latitude and longitude are checked: latitude 55.75 with a null longitude gives
        // false, while both set gives true even if accuracy, nbstat and altitude are still null.
        valid = latitude != null && longitude != null;
    }

    public boolean isValid() {
        return valid;
    }
}
