package com.eltenix.analytics.internal.platform

/**
 * The device block of a report.
 */
data class DeviceConstants(
    val os: String,
    val osVersion: String,
    val deviceId: String,
    val jailBroken: Boolean,
    val language: String,
    val macAddress: String,
    val manufacturer: String,
    val model: String,
    val networkCarrier: String,
    val osName: String,
    val timezone: Int,
    val userAgent: String,
    val deviceType: String
)
