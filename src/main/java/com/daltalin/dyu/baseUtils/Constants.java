package com.daltalin.dyu.baseUtils;

/**
 * Server addresses, SDK keys and preference keys. The system property "dyu.server" (scheme, host
 * and port, e.g. http://127.0.0.1:8080) points every server address at another machine.
 */
public class Constants {

    public static final String SERVER = System.getProperty("dyu.server", "http://203.0.113.10");
    public static final String MY_BASE_URL = SERVER + "/DYU/Model/";
    public static final String MY_BASE_PIC_URL = SERVER + "/DYU/";
    public static final String APK_URL = SERVER + "/DYU.apk";

    public static final String SHARESMS_KEY = "YOUR_MOB_APP_KEY";
    public static final String SHARESMS_SECRET = "YOUR_MOB_APP_SECRET";

    public static final String PREFERENCES_VEHICLE_TYPE = "vehicle_type";
    public static final String PREFERENCES_FIRST_LAUNCHING = "first_launching";
}
