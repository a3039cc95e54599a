/*
 * Sets up the push stack once per process: the first initialize call builds Platform, PushService
 * and UserPushLogic and wires them into the shared PushProxy, and later calls return at once.
 * PushProxy and SystemPushLogic exist from the moment the object loads, so systemPushLogic can be
 * reached (ClickReceiver does this) before initialize runs.
 */
package com.eltenix.push.internal.core

import android.content.Context
import com.eltenix.push.internal.logic.FirebaseData
import com.eltenix.push.internal.logic.ISystemPushLogic
import com.eltenix.push.internal.logic.SystemPushLogic
import com.eltenix.push.internal.logic.UserPushLogic
import com.eltenix.push.internal.platform.Platform
import com.eltenix.push.internal.proxy.IPushProxy
import com.eltenix.push.internal.proxy.PushProxy
import com.eltenix.push.internal.services.PushService

/**
 * Lifecycle Push-SDK
 */
internal object Core {
    private val lock = Any()

    private val pushProxyImpl = PushProxy()
    private val systemPushLogicImpl = SystemPushLogic()

    val pushProxy: IPushProxy
        get() = pushProxyImpl
    val systemPushLogic: ISystemPushLogic
        get() = systemPushLogicImpl

    var initialized = false

    fun initialize(
        context: Context,
        firebaseData: FirebaseData? = null,
        allowedPermission: Boolean = true
    ) {
        // The flag is set under the lock before any wiring, so concurrent callers cannot both
        // initialize; an exception later in the method still leaves it true.
        synchronized(lock) {
            if (initialized) return
            initialized = true
        }

        val platform = Platform(context)
        val pushService = PushService(platform)
        val userPushLogic = UserPushLogic(context, pushService, systemPushLogicImpl)

        pushProxyImpl.initialize(userPushLogic, context)
        // Firebase options go in before initUserPushLogic, which gets allowedPermission as its
        // firebaseStartOnInit argument.
        firebaseData?.run { userPushLogic.initFirebaseOptions(this) }
        userPushLogic.initUserPushLogic(allowedPermission)
    }
}
