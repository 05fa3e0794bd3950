/*
 * Response-side name for a tower, with exactly the fields, JSON keys and rounding of
 * LmsTowerRequest; the constructor only forwards its arguments in the same order.
 */
package ru.norrelin.tauditmobile.rest.model;

import java.util.List;

public class LmsTowerResult extends LmsTowerRequest {
    public LmsTowerResult(Long id, String address, Long userId, Long towerType, Long linkedTowerId,
                          Long roadWidth, Boolean isCrossWalk, Long latitude, Long longitude,
                          Long originalLatitude, Long originalLongitude, String detailedGPS,
                          List<LmsBracket> brackets) {
        super(id, address, userId, towerType, linkedTowerId, roadWidth,
                isCrossWalk, latitude, longitude, originalLatitude, originalLongitude,
                detailedGPS, brackets);
    }
}
