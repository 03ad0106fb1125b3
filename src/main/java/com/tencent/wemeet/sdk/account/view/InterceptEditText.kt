/*
 * An EditText that lets outside code block pastes and see soft-keyboard key events before the
 * default handling runs. Input from the input method passes through a wrapping
 * InterceptInputConnection, which first offers each key event to the listener stored by
 * setOnKeyListener. The paste menu item first passes the clipboard text to pasteInterceptor. If
 * either hook returns true, the action is consumed; otherwise the EditText behaves normally.
 */
package com.tencent.wemeet.sdk.account.view

import android.content.ClipboardManager
import android.content.Context
import android.os.RemoteException
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import androidx.appcompat.widget.AppCompatEditText
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

@WemeetModule(name = "app")
class InterceptEditText(context: Context) : AppCompatEditText(context) {
    /**
     * Gets the text of the first clipboard item, or null if there is none or it cannot be read;
     * returning true stops the paste.
     */
    var pasteInterceptor: ((text: CharSequence?) -> Boolean)? = null
    /**
     * Kept here as well as in the view because the input connection has to call the listener
     * itself.
     */
    private var keyListener: OnKeyListener? = null

    private inner class InterceptInputConnection(target: InputConnection) : InputConnectionWrapper(target, true) {
        override fun sendKeyEvent(event: KeyEvent): Boolean {
            // A listener that returns true consumes the event, so the wrapped connection never
            // gets it. This includes the DEL events made by deleteSurroundingText.
            return keyListener.let { listener ->
                if (listener != null && listener.onKey(this@InterceptEditText, event.keyCode, event)) {
                    true
                } else {
                    super.sendKeyEvent(event)
                }
            }
        }

        // Turn deletions into DEL key events so the key listener sees them.
        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            // Only a single-character deletion before the cursor, (1, 0), becomes DEL down then
            // up. Up is sent only if down returned true.
            return if (beforeLength == 1 && afterLength == 0) {
                sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
            } else {
                super.deleteSurroundingText(beforeLength, afterLength)
            }
        }
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // Only the paste item is checked, and only a true result blocks it. A null interceptor, or
        // one that returns false, leads to the normal paste.
        return if (id == android.R.id.paste && pasteInterceptor?.invoke(getClipboardText()) == true) {
            true
        } else {
            super.onTextContextMenuItem(id)
        }
    }

    private fun getClipboardText(): CharSequence? {
        return try {
            (context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.run {
                // An empty clipboard makes the whole function return null.
                val clipData = primaryClip ?: return null
                if (clipData.itemCount > 0) {
                    val text = clipData.getItemAt(0)
                    text.text
                } else {
                    null
                }
            }
        } catch (ex: RemoteException) {
            LogRouter.log(4, LogTag.defaultTag().name(), "cannot read clipboard", null,
                "EditText2.kt", "getClipboardText", 58)
            null
        }
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        // If the base class gives no connection, null is returned and no wrapper is made.
        return super.onCreateInputConnection(outAttrs)?.let { InterceptInputConnection(it) }
    }

    override fun setOnKeyListener(listener: OnKeyListener?) {
        // The listener is stored before super is called, so both the view and the input connection
        // use the same listener.
        keyListener = listener
        super.setOnKeyListener(listener)
    }
}
