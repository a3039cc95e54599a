package com.eltenix.analytics.internal.platform

/**
 * The app block of a report.
 */
data class ApplicationData(
    val appVersion: String?,
    val applicationPackageName: String,
    val appBuild: Long,
    val appInstaller: String?,
    val appSdkName: String,
    val appSdkBuildVersion: Long,
    val deviceName: String
)
