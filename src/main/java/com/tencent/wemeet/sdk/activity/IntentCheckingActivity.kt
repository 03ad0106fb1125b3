/*
 * Activity base that, on the first getIntent after start and after each setIntent, reads an extra
 * so that failures unpacking the intent's extras are caught here rather than at a later read.
 * intentChecked records whether the current intent has been probed.
 */
package com.tencent.wemeet.sdk.activity

import android.content.Intent
import com.tencent.wemeet.sdk.base.BaseActivity

abstract class IntentCheckingActivity : BaseActivity() {

    private var intentChecked: Boolean = false

    private fun checkIntentExtras(intent: Intent?) {
        try {
            // The result is discarded; the read is made only to make the extras unpack.
            intent?.getStringExtra("")
        } catch (ex: ClassNotFoundException) {
            // ignored: the extras could not be read
        } catch (ex: RuntimeException) {
            // ignored: the extras could not be read
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    override fun setIntent(newIntent: Intent?) {
        super.setIntent(newIntent)
        // A new intent has not been probed yet, so the next getIntent checks it.
        intentChecked = false
    }

    override fun getIntent(): Intent {
        val intent = super.getIntent()
        if (!intentChecked) {
            intentChecked = true
            checkIntentExtras(intent)
        }
        return intent
    }
}
