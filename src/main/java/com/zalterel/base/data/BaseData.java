/*
 * Holds app-wide constants and static endpoint settings that other classes read and may change.
 */
package com.zalterel.base.data;

public class BaseData {
    public static final boolean DEBUG = true;

    public static final String _PARAMETER_NAME = "?p=";
    public static final String _PARAMETER_NAME_KEY = "p=";
    public static final String _SLASH = "/";
    public static int versionCode = 0;

    public static String API_DOMAIN = "http://api-host.example/";
    public static String BASE_DOMAIN = "http://api-host.example";
    public static String BASE_CONTROLLER = "action.api";
    /**
     * Computed once when the class loads; reassigning BASE_DOMAIN or BASE_CONTROLLER later leaves
     * this value unchanged.
     */
    public static String BASE_DOMAIN_REQUEST = BASE_DOMAIN + _SLASH
            + BASE_CONTROLLER;

}
