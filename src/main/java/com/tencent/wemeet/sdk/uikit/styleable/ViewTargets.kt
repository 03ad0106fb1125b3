package com.tencent.wemeet.sdk.uikit.styleable

import android.text.method.MovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * One property of a view, which is looked up again on every access (it may be inflated after the
 * target is made).
 */
abstract class ViewTarget<T : View, V>(private val lazyView: () -> T) {
    protected val view: T
        get() = lazyView()

    abstract fun getValue(): V

    abstract fun setValue(value: V)
}

/** The text of a TextView. */
class TextTarget(lazyView: () -> TextView) : ViewTarget<TextView, CharSequence>(lazyView), BindingProperty<CharSequence> {
    override fun getValue(): CharSequence = view.text

    override fun setValue(value: CharSequence) {
        view.text = value
    }
}

/**
 * The text of a TextView found lazily; another name for [TextTarget].
 */
typealias LazyViewProvider = TextTarget

/** The text colour of a TextView. */
class TextColorTarget(lazyView: () -> TextView) : ViewTarget<TextView, Int>(lazyView), BindingProperty<Int> {
    override fun getValue(): Int = view.currentTextColor

    override fun setValue(value: Int) {
        view.setTextColor(value)
    }
}

/** The maximum number of lines of a TextView. */
class TextIntTarget(lazyView: () -> TextView) : ViewTarget<TextView, Int>(lazyView), BindingProperty<Int> {
    override fun getValue(): Int = view.maxLines

    override fun setValue(value: Int) {
        view.maxLines = value
    }
}

/** The image resource of an ImageView; 0 clears the image. */
class ImageViewTarget(lazyView: () -> ImageView) : ViewTarget<ImageView, Int>(lazyView), BindingProperty<Int> {
    private var resId = 0

    override fun getValue(): Int = resId

    override fun setValue(value: Int) {
        resId = value
        view.setImageResource(value)
    }
}

/** Whether a view is shown: false makes it GONE. */
class VisibilityTarget(lazyView: () -> View) : ViewTarget<View, Boolean>(lazyView), BindingProperty<Boolean> {
    override fun getValue(): Boolean = view.visibility == View.VISIBLE

    override fun setValue(value: Boolean) {
        view.visibility = if (value) View.VISIBLE else View.GONE
    }
}

/** The movement method of a TextView, e.g. for clickable links. */
class MovementTarget(lazyView: () -> TextView) : ViewTarget<TextView, MovementMethod?>(lazyView) {
    override fun getValue(): MovementMethod? = view.movementMethod

    override fun setValue(value: MovementMethod?) {
        view.movementMethod = value
    }
}

/** The click listener of a view; null leaves it without one. */
class ClickListenerTarget(lazyView: () -> View) : ViewTarget<View, View.OnClickListener?>(lazyView) {
    private var listener: View.OnClickListener? = null

    override fun getValue(): View.OnClickListener? = listener

    override fun setValue(value: View.OnClickListener?) {
        listener = value
        view.setOnClickListener(value)
    }
}
