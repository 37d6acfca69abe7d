// Stand-in for the Mob SDK's entry point: see the class comment.
package com.mob;

import android.content.Context;

/**
 * Stand-in for the Mob SDK's entry point (com.mob.MobSDK), which needs Mob's servers. The screens
 * give it their Mob app key and secret before they use cn.smssdk.SMSSDK, which refuses to work
 * until this was called.
 */
public class MobSDK {

    static String appKey;

    public static void init(Context context, String appKey, String appSecret) {
        MobSDK.appKey = appKey;
    }

    /** True once init has been called. */
    public static boolean isInitialized() {
        return appKey != null;
    }
}
