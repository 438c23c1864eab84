/*
 * Copies the generated build constants, so other code reads the application id, version name and
 * debug flag from one place.
 */
package com.dalrora.commoditymanager.common;

import com.dalrora.commoditymanager.BuildConfig;

/**
 * 编译常量文件
 */

public class CMBuildConfig {

    public static final String APPLICATION_ID = BuildConfig.APPLICATION_ID;

    public static final String VERSION_NAME = BuildConfig.VERSION_NAME;

    public static final boolean IS_DEBUG = BuildConfig.DEBUG;

}
