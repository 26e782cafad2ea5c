/*
 * Declares the device, user and app values the app reports, each returned as a string by an
 * implementation. getConnectionType receives a ConnectivityManager to read from, and getDeviceType
 * receives a flag saying whether the device is a tablet. Every other value is asked for with no
 * input.
 */
package app.norvator.tv.norvator.model.account;

import android.net.ConnectivityManager;

/** What the app reports about the device, the user and itself (QoS, analytics, web pages). */
public interface UserDataProvider {
    String getAppVersionCode();

    String getBrand();

    String getBrandId();

    String getCommunity();

    String getConnectionType(ConnectivityManager connectivityManager);

    String getDeviceId();

    String getDeviceManufacturer();

    String getDeviceModel();

    String getDeviceType(boolean isTablet);

    String getEmpClientIntegrationBuildDate();

    String getEmpClientIntegrationVersion();

    String getEnvironment();

    String getIpAddress();

    String getOS();

    String getOSVersion();

    String getPlayerName();

    String getPlayerVersion();

    String getResellerId();

    String getUserAccountId();

    String getUserGUID();

    String getUserLogin();

    String getUserName();

    String getApplicationName();

    String getApplicationVersion();
}
