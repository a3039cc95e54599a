package com.eltenix.analytics.external

/**
 * Log levels the push module reports through EventsRouter.sendLog.
 */
enum class DTDLogLevel { Error, Warning, Info, Debug }
