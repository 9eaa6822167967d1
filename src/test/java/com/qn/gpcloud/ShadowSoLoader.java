/*
 * Robolectric shadow that gives SoLoader.init an empty body, so under this shadow SoLoader's
 * start-up loads no native libraries and cannot throw.
 */
package com.qn.gpcloud;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: a device sets ApplicationInfo.nativeLibraryDir, Robolectric leaves it null and SoLoader
 * then throws, so SoLoader's start-up does nothing here.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
    }
}
