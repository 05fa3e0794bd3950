/*
 * App-wide constants: the database name, the auth endpoint and HTTP header names, intent extra
 * keys for location data, and defaults used when no location is given. It also holds min, max,
 * step and decimal settings for measured fields, together with worker names, broadcast actions and
 * sync timing values.
 */
package ru.norrelin.tauditmobile.common;

public final class Constants {

    public static final String APP_NAME = "LMS Audit Mobile";

    public static final String DB_NAME = "lmsdb.db";
    public static final String URL_AUTH = "https://auth.mobile.dev.vendor.example/api/";
    public static final String HEADER_NAME_AUTHORIZATION = "Authorization";
    public static final String HEADER_NAME_USER_AGENT = "User-Agent";

    public static final String INTENT_PARAM_LOCATION_DATA = "location.data.debug";
    public static final String INTENT_PARAM_LOCATION_QUALITY = "location.quality";
    public static final String INTENT_PARAM_LOCATION_ACCURACY = "location.accuracy";
    public static final String INTENT_PARAM_LOCATION_SPUTNIK = "location.spcount";
    public static final String INTENT_PARAM_LOCATION_X = "location.data.x";
    public static final String INTENT_PARAM_LOCATION_Y = "location.data.y";
    public static final String INTENT_PARAM_IS_INSERT_MODE = "isInsertMode";

    /**
     * Default location values have zero coordinates, zero accuracy, an empty quality string and no
     * satellites.
     */
    public static final Long DEFAULT_XGPS = 0L;
    public static final Long DEFAULT_YGPS = 0L;
    public static final Float DEFAULT_ACCURACY = 0F;
    public static final String DEFAULT_QUALITY = "";
    public static final int DEFAULT_SPUTNIK_COUNT = 0;

    public static final int PARAM_LOCATION_MIN_DISTANCE = 1;
    public static final int PARAM_LOCATIION_UPDATE_TIME = 1000;
    public static final boolean DEFAULT_IS_CROSSWALK = false;
    /**
     * The MIN, MAX, STEP and ROUND groups have the shape of the min, max, step and precision
     * arguments of CalcUtils.calculate. HEIGHT, for example, steps by 0.5 between 0.5 and 100 and
     * shows one decimal.
     */
    public static final Double ROADWIDTH_MIN = 0.5d;
    public static final Double HEIGHT_MIN = 0.5d;
    public static final Double LENGTH_MIN = 1d;
    public static final Double OVERHANG_MIN = 0d;
    public static final Double ANGLE_MIN = -180d;

    public static final Double ROADWIDTH_MAX = 100d;
    public static final Double HEIGHT_MAX = 100d;
    public static final Double LENGTH_MAX = 100d;
    public static final Double OVERHANG_MAX = 10d;
    public static final Double ANGLE_MAX = 180d;
    public static final int ROADWIDTH_ROUND = 1;
    public static final double ROADWIDTH_STEP = 0.5;

    public static final int HEIGHT_ROUND = 1;
    public static final double HEIGHT_STEP = 0.5;

    /**
     * Length steps by whole metres, so zero decimals are enough to show it.
     */
    public static final int LENGTH_ROUND = 0;
    public static final double LENGTH_STEP = 1;

    public static final int OVERHANG_ROUND = 1;
    public static final double OVERHANG_STEP = 0.5;

    /**
     * The angle steps by 5 within -180 to 180 and is shown with no decimals.
     */
    public static final int ANGLE_ROUND = 0;
    public static final double ANGLE_STEP = 5;

    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    public static final int LIMIT_NUMBER_TOWER = 50;
    /**
     * All three minimum sync intervals are one second.
     */
    public static final int SYNC_PUSH_MIN_INTERVAL_SECONDS = 1;
    public static final int SYNC_PULL_STATIC_MIN_INTERVAL_SECONDS = 1;
    public static final int SYNC_PULL_DYNAMIC_MIN_INTERVAL_SECONDS = 1;
    /**
     * 3600 seconds is one hour.
     */
    public static final int TOWER_PULL_DELTA_SECOND = 3600;
    public static final String PUSH_WORKER_NAME = "PUSH_WORKER_NAME";
    public static final String PULL_WORKER_NAME = "PULL_WORKER_NAME";
    public static final String PERIOD_WORKER_NAME = "PERIOD_WORKER_NAME";

    /**
     * These action strings carry the package name as a prefix, the usual way to keep broadcast
     * actions distinct from those of other apps.
     */
    public static final String ACTION_LOGOUT = "ru.norrelin.tauditmobile.LOGOUT";

    public static final String ACTION_USB_DETACHED = "ru.norrelin.tauditmobile.USB_DETACHED";
    public static final String ACTION_LOCATION_FROM_USB = "ru.norrelin.tauditmobile.LOCATION_FROM_USB";

    public static final long TIMEOUT_SYNC_STATIC = 60;
    /**
     * TIMEOUT_SYNC_DYNAMIC is fifteen times TIMEOUT_SYNC_STATIC.
     */
    public static final long TIMEOUT_SYNC_DYNAMIC = 900;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private Constants() {
    }

}
