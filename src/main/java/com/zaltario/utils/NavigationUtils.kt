/*
 * Each open method builds a deep-link URI for one map app from the start and end points and starts
 * it in that app only. The matching installed check lets a caller pick an app first, since
 * startActivity throws ActivityNotFoundException when no activity of that package handles the URI.
 * Names and the caller's package go through encode, and coordinates are appended as plain Double
 * text.
 */
package com.zaltario.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import application.EDRApplication

/**
 * Route from the device position to a company in an installed map app: AMap (Gaode), Tencent Map
 * or Baidu Map, through each app's URI scheme. Coordinates are GCJ-02, as AMap gives them.
 */
object NavigationUtils {

    private const val GAODE_PACKAGE = "com.autonavi.minimap"
    private const val TENCENT_PACKAGE = "com.tencent.map"
    private const val BAIDU_PACKAGE = "com.baidu.BaiduMap"

    fun isGaodeMapInstalled(): Boolean = isInstalled(GAODE_PACKAGE)

    fun isTencentMapInstalled(): Boolean = isInstalled(TENCENT_PACKAGE)

    fun isBaiduMapInstalled(): Boolean = isInstalled(BAIDU_PACKAGE)

    fun openGaodeNavigation(context: Context, fromLat: Double, fromLng: Double, fromName: String?,
                            toLat: Double, toLng: Double, toName: String?) {
        // A name such as "A&B" is sent as "A%26B", so it cannot split the query.
        val uri = "amapuri://route/plan/?sourceApplication=" + encode(context.packageName) +
                "&slat=" + fromLat + "&slon=" + fromLng + "&sname=" + encode(fromName) +
                "&dlat=" + toLat + "&dlon=" + toLng + "&dname=" + encode(toName) +
                "&dev=0&t=0"
        start(context, uri, GAODE_PACKAGE)
    }

    fun openTencentNavigation(context: Context, fromLat: Double, fromLng: Double, fromName: String?,
                              toLat: Double, toLng: Double, toName: String?) {
        val uri = "qqmap://map/routeplan?type=drive" +
                "&from=" + encode(fromName) + "&fromcoord=" + fromLat + "," + fromLng +
                "&to=" + encode(toName) + "&tocoord=" + toLat + "," + toLng +
                "&referer=" + encode(context.packageName)
        start(context, uri, TENCENT_PACKAGE)
    }

    fun openBaiduNavigation(context: Context, fromLat: Double, fromLng: Double, fromName: String?,
                            toLat: Double, toLng: Double, toName: String?) {
        // Each endpoint is one encoded value: lat 31.2, lng 121.5 and no name give
        // "latlng%3A31.2%2C121.5%7Cname%3A".
        val uri = "baidumap://map/direction?origin=" + encode("latlng:$fromLat,$fromLng|name:" + (fromName ?: "")) +
                "&destination=" + encode("latlng:$toLat,$toLng|name:" + (toName ?: "")) +
                "&coord_type=gcj02&mode=driving&src=" + encode(context.packageName)
        start(context, uri, BAIDU_PACKAGE)
    }

    private fun isInstalled(packageName: String): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed; the
            // application's package manager means no Context is needed.
            EDRApplication.getInstance().packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * A null name becomes an empty parameter, not the text "null".
     */
    private fun encode(text: String?): String = Uri.encode(text ?: "")

    private fun start(context: Context, uri: String, packageName: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // Limiting the intent to the package keeps any other app from taking the URI.
        intent.setPackage(packageName)
        context.startActivity(intent)
    }
}
