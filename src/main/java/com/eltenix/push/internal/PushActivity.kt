/*
 * Hands its launching intent to ClickReceiver to handle a push click, then finishes without
 * showing any UI.
 */
package com.eltenix.push.internal

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.eltenix.push.internal.logic.ClickReceiver

class PushActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ClickReceiver().onReceive(this, intent)
        finish()
    }

}
