/*
 * Holds mutable statics: the apps-list address, which HomeTest repoints at its local server, and
 * the ad unit that every banner uses.
 */
package com.zenrarix.photoeditor.helpers;

/**
 * Settings of the home screen's servers and ads.
 */
public class AdConfig {
    public static String appsUrl = "http://localhost:8090/apps";
    public static String bannerAdUnitId = "banner";
}
