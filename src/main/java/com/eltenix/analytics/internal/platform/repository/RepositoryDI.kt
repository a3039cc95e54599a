/*
 * Holds the Android lookups for device info over one Context. build, application() and device()
 * all return this same object. advertising lazily yields the inner AndroidPlatform, and
 * huaweiToken builds a HuaweiAdvertising on first use. The outer class reads the manufacturer and
 * the physical screen diagonal. AndroidPlatform reads the version code and installer, the OS
 * level, the carrier name and the form factor, falling back to 0, null or empty text when a lookup
 * fails.
 */
package com.eltenix.analytics.internal.platform.repository

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Size
import com.huawei.hms.ads.identifier.HuaweiAdvertising
import kotlin.math.sqrt

/**
 * The platform lookups DeviceInfoGateway reads, over one Context: application() and device() give
 * the app and device views, android the Android calls.
 */
internal class RepositoryDI(context: Context) {
    val android = AndroidPlatform(context)
    val build = this
    val advertising: Lazy<AndroidPlatform> = lazy { android }
    val huawei: Lazy<RepositoryDI> = lazy { this }
    val huaweiToken by lazy { HuaweiAdvertising(context) }

    fun application() = this

    fun device() = this

    fun manufacturer(): String = Build.MANUFACTURER

    /** The screen diagonal in inches. */
    fun orientation(): Double {
        val metrics = android.context.resources.displayMetrics
        // Pixels divided by dots per inch give inches per side. Example: 1080 px and 2340 px at
        // 420 dpi give about 2.57 in and 5.57 in, for a diagonal of about 6.14 in.
        val width = metrics.widthPixels / metrics.xdpi.toDouble()
        val height = metrics.heightPixels / metrics.ydpi.toDouble()
        return sqrt(width * width + height * height)
    }

    class AndroidPlatform(val context: Context) {
        fun versionCode(): Long = try {
            context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0L
        }

        fun installer(): String? = try {
            context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }

        fun operatingSystem() = "Android ${Build.VERSION.SDK_INT}"

        /** The network operator's name. */
        fun networkOperatorName(): String = telephony()?.networkOperatorName ?: ""

        fun isAutomotive() = context.packageManager.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)

        /**
         * A missing telephony service counts as PHONE_TYPE_NONE, so the device then reads as not a
         * phone.
         */
        fun isPhone() = (telephony()?.phoneType ?: TelephonyManager.PHONE_TYPE_NONE) != TelephonyManager.PHONE_TYPE_NONE

        fun isTelevision() = (context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?)
            ?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION

        fun screenSize(): Size = context.resources.displayMetrics.run { Size(widthPixels, heightPixels) }

        private fun telephony() = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    }
}
