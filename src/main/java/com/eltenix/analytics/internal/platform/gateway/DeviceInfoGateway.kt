/*
 * Gathers app, device, screen and advertising-identifier data from RepositoryDI and Android system
 * APIs. Each property is a Lazy, so its block runs once, on the first read of value, and later
 * reads reuse that result; nothing is computed at construction. Most lookups that can fail fall
 * back to an empty string or a computed default instead of throwing. The advertising and Huawei
 * values are copied from their lookup results into the SDK's own types.
 */
package com.eltenix.analytics.internal.platform.gateway

import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.RemoteException
import androidx.core.content.ContextCompat
import com.eltenix.analytics.internal.domain.events.abTests.DeviceTypeMapper
import com.eltenix.analytics.internal.modues.analytics.SdkInfo
import com.eltenix.analytics.internal.platform.ApplicationData
import com.eltenix.analytics.internal.platform.DeviceConstants
import com.eltenix.analytics.internal.platform.DeviceResolution
import com.eltenix.analytics.internal.platform.GoogleAdvertisingIdResult
import com.eltenix.analytics.internal.platform.HuaweiTokenData
import com.eltenix.analytics.internal.platform.repository.RepositoryDI
import com.eltenix.analytics.internal.platform.repository.utils.RootDetector
import com.eltenix.google.AdvertisingData
import com.eltenix.google.GoogleAdvertising
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlin.math.max
import kotlin.math.min

class DeviceInfoGateway internal constructor(
    private val repositoryDI: RepositoryDI
) {
    /**
     * appVersion becomes an empty string when the package lookup throws NameNotFoundException or
     * IllegalStateException. appSdkBuildVersion and deviceName are fixed values.
     */
    val applicationData: Lazy<ApplicationData> = lazy {
        ApplicationData(
            appVersion = try {
                repositoryDI.application().android.context.packageManager.getPackageInfo(
                    repositoryDI.application().android.context.packageName,
                    0
                ).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                ""
            } catch (e: IllegalStateException) {
                ""
            },
            applicationPackageName = repositoryDI.application().android.context.packageName,
            appBuild = repositoryDI.application().android.versionCode(),
            appInstaller = repositoryDI.application().android.installer(),
            appSdkName = SdkInfo.SDK_NAME,
            appSdkBuildVersion = 1L,
            deviceName = "Unity",
        )
    }

    /**
     * deviceId is a fresh random UUID held only by this instance's Lazy, so each new
     * DeviceInfoGateway yields a different id.
     */
    val deviceConstants: Lazy<DeviceConstants> = lazy {
        // timezone is the current UTC offset in seconds. getOffset gives milliseconds, so UTC+3
        // gives 10800000 / 1000 = 10800.
        DeviceConstants(
            os = repositoryDI.device().android.operatingSystem(),
            osVersion = Build.VERSION.RELEASE,
            deviceId = UUID.randomUUID().toString(),
            jailBroken = RootDetector.isDeviceRooted(),
            language = Locale.getDefault().language,
            macAddress = repositoryDI.device().android.let { device ->
                if (ContextCompat.checkSelfPermission(
                        device.context,
                        "android.permission.ACCESS_WIFI_STATE"
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    (device.context.applicationContext
                        .getSystemService(Context.WIFI_SERVICE) as WifiManager?)?.let {
                        // The MAC address is an empty string unless ACCESS_WIFI_STATE is granted,
                        // a WifiManager exists, it returns a non-null address and no
                        // RemoteException occurs.
                        try {
                            (it.connectionInfo.macAddress ?: "")
                        } catch (e: RemoteException) {
                            ""
                        }
                    } ?: ""
                } else {
                    ""
                }
            },
            manufacturer = run {
                repositoryDI.device().build.manufacturer()
                // The run block yields its last expression, so manufacturer is Build.MANUFACTURER.
                Build.MANUFACTURER
            },
            model = Build.MODEL,
            networkCarrier = repositoryDI.device().android.networkOperatorName(),
            osName = "Android",
            timezone = TimeZone.getDefault().getOffset(Date().time) / ONE_SECOND,
            userAgent = try {
                // userAgent is the http.agent system property, or an empty string when it is unset
                // or the lookup throws.
                System.getProperty("http.agent") ?: ""
            } catch (sm: SecurityException) {
                ""
            } catch (npe: NullPointerException) {
                ""
            } catch (ia: IllegalArgumentException) {
                ""
            },
            // Device type: explicit checks first, then a guess from the screen diagonal
            deviceType = DeviceTypeMapper.toCode(
                repositoryDI.device().let { device ->
                    if (device.android.isAutomotive()) {
                        // The automotive check comes before everything else, including the phone
                        // check.
                        7
                    } else {
                        // Short of a phone, treated as wearable when the named package is installed
                        // with a non-empty versionName; any lookup failure counts as not installed.
                        val isWearable = try {
                            val versionName = device.android.context.packageManager
                                .getPackageInfo("com.google.android.wearable.app", 0).versionName
                            versionName != null && versionName.isNotEmpty()
                        } catch (e: Exception) {
                            false
                        }
                        when {
                            // A phone result wins over the wearable check even when the wearable
                            // package is installed.
                            device.android.isPhone() -> 2
                            isWearable -> 5
                            device.android.isTelevision() -> 6
                            else -> {
                                // The buckets below use the value from device.orientation(). For
                                // example, 5.5 falls in (2.0, 7.0] and gives 2, while a negative
                                // value, one above 20.0, or NaN fails every range and gives 6.
                                val diagonal = device.orientation()
                                when {
                                    diagonal == 0.0 -> 1
                                    diagonal > 0.0 && diagonal <= 2.0 -> 5
                                    diagonal > 2.0 && diagonal <= 7.0 -> 2
                                    diagonal > 7.0 && diagonal <= 20.0 -> 3
                                    else -> 6
                                }
                            }
                        }
                    }
                }
            ),
        )
    }

    val deviceResolution: Lazy<DeviceResolution> = lazy {
        // density is the ratio to the 160 dpi baseline, so pxPerInch is density times 160; a
        // density of 2.75 gives 440.
        val dpi = repositoryDI.device().android.context.resources.displayMetrics.density

        val screenSize = repositoryDI.device().android.screenSize()

        // resolution puts the longer side first, so 1080 by 2400 and 2400 by 1080 both give
        // "2400x1080", whatever the rotation.
        DeviceResolution(
            pxPerInch = (dpi * DPI).toInt(),
            orientation = repositoryDI.device().orientation(),
            resolution = "${max(screenSize.width, screenSize.height)}x${min(screenSize.width, screenSize.height)}",
        )
    }

    val advertisingId: Lazy<GoogleAdvertisingIdResult> = lazy {
        // Maps the library result onto GoogleAdvertisingIdResult, copying either the token and the
        // limit-ad-tracking flag or the exception message.
        when (val result = GoogleAdvertising(repositoryDI.advertising.value.context).getAdvertisingId()) {
            is AdvertisingData.GoogleAdvertisingId ->
                GoogleAdvertisingIdResult.AdvertisingId(
                    advertisingId = result.getToken(),
                    trackingEnabled = result.isLimitAdTrackingEnabled()
                )
            is AdvertisingData.ExceptionData -> GoogleAdvertisingIdResult.ExceptionData(
                message = result.getMessage(),
            )
        }
    }

    val huaweiToken: Lazy<HuaweiTokenData> = lazy {
        // Copies the token id, the limit-ad-tracking flag and the exception from the Huawei token
        // result into HuaweiTokenData.
        val data = repositoryDI.huawei.value.huaweiToken.getToken()
        HuaweiTokenData(
            tokenId = data.getTokenId(),
            trackingEnabled = data.isLimitAdTrackingEnabled(),
            exception = data.getException()
        )
    }

    private companion object {
        /**
         * ONE_SECOND converts milliseconds to seconds, and DPI is the density-independent baseline
         * used for pxPerInch.
         */
        const val ONE_SECOND = 1000
        const val DPI = 160.0f
    }
}
