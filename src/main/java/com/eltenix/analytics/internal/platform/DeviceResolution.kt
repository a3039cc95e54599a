package com.eltenix.analytics.internal.platform

/**
 * The screen: density, diagonal in inches and "long x short" size in pixels.
 */
data class DeviceResolution(val pxPerInch: Int, val orientation: Double, val resolution: String)
