/*
 * Holds a bracket's measurements as whole-number Longs, plus its type ids and SystemSet metadata.
 * The *AsString getters return "" for an unset value; otherwise they format through
 * CalcUtils.convertValueToString with a per-field rounding constant and unit. getDescription feeds
 * three of those strings into a string resource.
 */
package ru.norrelin.tauditmobile.data.model;

import android.content.Context;

import ru.norrelin.tauditmobile.R;
import ru.norrelin.tauditmobile.common.CalcUtils;
import ru.norrelin.tauditmobile.common.Constants;

public class Bracket {

    public Long id;

    public SystemSet set;

    public Long height;
    public Long length;
    public Long overhang;
    public Long angle;

    public Long bracketTypeId;
    public Long bracketTypeExtId;
    public Long towerId;

    public Long bracketTypeName;


    /**
     * Leaves set, id, bracketTypeExtId and towerId null.
     */
    public Bracket(Long height, Long length, Long overhang, Long angle, Long bracketTypeId) {
        this.height = height;
        this.length = length;
        this.overhang = overhang;
        this.angle = angle;
        this.bracketTypeId = bracketTypeId;
    }

    public Bracket(SystemSet set, Long height, Long length, Long overhang, Long angle, Long bracketTypeId, Long bracketTypeExtId) {
        this.set = set;
        this.height = height;
        this.length = length;
        this.overhang = overhang;
        this.angle = angle;
        this.bracketTypeId = bracketTypeId;
        this.bracketTypeExtId = bracketTypeExtId;
    }

    /**
     * The null check keeps an unset value as an empty slot in getDescription instead of passing
     * null to CalcUtils.
     */
    public String getHeightAsString() {
        if (height == null) {
            return "";
        }
        return CalcUtils.convertValueToString(height, Constants.HEIGHT_ROUND, CalcUtils.MeasureUnit.METER);
    }

    public String getLengthAsString() {
        if (length == null) {
            return "";
        }
        return CalcUtils.convertValueToString(length, Constants.LENGTH_ROUND, CalcUtils.MeasureUnit.METER);
    }

    public String getOverhangAsString() {
        if (overhang == null) {
            return "";
        }
        return CalcUtils.convertValueToString(overhang, Constants.OVERHANG_ROUND, CalcUtils.MeasureUnit.METER);
    }

    /**
     * Unlike the other measurements, angle uses the ANGLE unit and ANGLE_ROUND.
     */
    public String getAngleAsString() {
        if (angle == null) {
            return "";
        }
        return CalcUtils.convertValueToString(angle, Constants.ANGLE_ROUND, CalcUtils.MeasureUnit.ANGLE);
    }

    /**
     * Arguments fill the bracket_description resource in the order height, length, overhang; angle
     * is not included.
     */
    public String getDescription(Context context) {
        return context.getResources().getString(R.string.bracket_description,
                getHeightAsString(),
                getLengthAsString(),
                getOverhangAsString());
    }
}
