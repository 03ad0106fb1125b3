/*
 * Builds a tip banner: a ConstraintLayout that inflates its child views and exposes properties for
 * the message text, its colour and line limit, the icon, a checkbox, an action button and a close
 * button. Most properties are AttributeBinder delegates. They register bindings through
 * styleableDelegate and are filled from XML attributes when the constructor calls applyStyleable.
 * Each target lambda finds its child view by id only when it is invoked, so the constructor
 * inflates the layout before applying attributes. The remaining properties use delegateTo and
 * write straight to a view with no XML attribute.
 */
package com.tencent.wemeet.sdk.uikit.tips

import android.content.Context
import android.text.method.MovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.sdk.util.R
import com.tencent.wemeet.sdk.uikit.styleable.AttributeBinder
import com.tencent.wemeet.sdk.uikit.styleable.BindingType
import com.tencent.wemeet.sdk.uikit.styleable.ClickListenerTarget
import com.tencent.wemeet.sdk.uikit.styleable.ImageViewTarget
import com.tencent.wemeet.sdk.uikit.styleable.MovementTarget
import com.tencent.wemeet.sdk.uikit.styleable.Styleable
import com.tencent.wemeet.sdk.uikit.styleable.StyleableBinding
import com.tencent.wemeet.sdk.uikit.styleable.TextColorTarget
import com.tencent.wemeet.sdk.uikit.styleable.TextIntTarget
import com.tencent.wemeet.sdk.uikit.styleable.TextTarget
import com.tencent.wemeet.sdk.uikit.styleable.VisibilityTarget
import com.tencent.wemeet.sdk.uikit.styleable.applyStyleable
import com.tencent.wemeet.sdk.uikit.styleable.delegateTo

/**
 * Styleable is satisfied by forwarding both of its members to styleableDelegate, not by keeping
 * state here.
 */
class TipsLayout : ConstraintLayout, Styleable {

    // Must exist before the attribute-bound properties below register their bindings.
    private val styleableDelegate = Styleable.create()

    var content: CharSequence by AttributeBinder.create(
        this,
        R.styleable.TipsLayout_tips_content,
        TextTarget { findViewById<TextView>(R.id.tvContent) },
        CharSequence::class.java,
        BindingType.UNKNOWN
    )

    /**
     * javaObjectType passes the boxed java.lang.Integer class rather than the primitive int class,
     * which matches the nullable-capable generic value the binder handles.
     */
    var contentColor: Int by AttributeBinder.create(
        this,
        R.styleable.TipsLayout_tips_content_color,
        TextColorTarget { findViewById<TextView>(R.id.tvContent) },
        Int::class.javaObjectType,
        BindingType.COLOR
    )

    var iconResource: Int by AttributeBinder.create(
        this,
        R.styleable.TipsLayout_tips_icon_resource,
        ImageViewTarget { findViewById<ImageView>(R.id.imgIcon) },
        Int::class.javaObjectType,
        BindingType.REF
    )

    var checkBoxText: CharSequence by AttributeBinder.create(
        this,
        R.styleable.TipsLayout_tips_checkbox_text,
        TextTarget { findViewById<CheckBox>(R.id.checkbox) },
        CharSequence::class.java,
        BindingType.UNKNOWN
    )

    /**
     * Boolean properties bound to VisibilityTarget show or hide the checkbox and buttons rather
     * than storing a flag.
     */
    var showCheckbox: Boolean by AttributeBinder.create(
        this,
        R.styleable.TipsLayout_tips_show_checkbox,
        VisibilityTarget { findViewById<CheckBox>(R.id.checkbox) },
        Boolean::class.javaObjectType,
        BindingType.UNKNOWN
    )

    var actionButtonText: CharSequence by AttributeBinder.create(
        this,
        R.styleable.TipsLayout_tips_action_button_text,
        TextTarget { findViewById<TextView>(R.id.tvAction) },
        CharSequence::class.java,
        BindingType.UNKNOWN
    )

    var showActionButton: Boolean by AttributeBinder.create(
        this,
        R.styleable.TipsLayout_tips_show_action_button,
        VisibilityTarget { findViewById<TextView>(R.id.tvAction) },
        Boolean::class.javaObjectType,
        BindingType.UNKNOWN
    )

    var showCloseButton: Boolean by AttributeBinder.create(
        this,
        R.styleable.TipsLayout_tips_show_close_button,
        VisibilityTarget { findViewById<ImageView>(R.id.imgClose) },
        Boolean::class.javaObjectType,
        BindingType.UNKNOWN
    )

    var contentMaxLines: Int by AttributeBinder.create(
        this,
        R.styleable.TipsLayout_tips_content_max_lines,
        TextIntTarget { findViewById<TextView>(R.id.tvContent) },
        Int::class.javaObjectType,
        BindingType.INTEGER
    )

    /**
     * Toggles this layout itself, because the target lambda returns this rather than a child view.
     */
    var visible: Boolean by delegateTo(VisibilityTarget { this })
    var tvMovementMethod: MovementMethod? by delegateTo(
        MovementTarget { findViewById<TextView>(R.id.tvContent) }
    )
    var actionButtonOnClickListener: View.OnClickListener? by delegateTo(
        ClickListenerTarget { findViewById<TextView>(R.id.tvAction) }
    )
    var iconOnClickListener: View.OnClickListener? by delegateTo(
        ClickListenerTarget { findViewById<ImageView>(R.id.imgIcon) }
    )

    /**
     * Targets the same imgClose view as showCloseButton and closeButtonOnClickListener, so this
     * changes the close button's image.
     */
    var tipsRightButtonResource: Int by AttributeBinder.create(
        this,
        R.styleable.TipsLayout_tips_right_button_resource,
        ImageViewTarget { findViewById<ImageView>(R.id.imgClose) },
        Int::class.javaObjectType,
        BindingType.REF
    )

    // By default the close button hides the whole layout.
    var closeButtonOnClickListener: View.OnClickListener? = object : View.OnClickListener {
        // The QAPM enter and exit calls bracket the click handling, and exit still runs after the
        // layout is hidden.
        override fun onClick(view: View) {
            QAPMActionInstrumentation.onClickEventEnter(view, this)
            visible = false
            QAPMActionInstrumentation.onClickEventExit()
        }
    }
        set(value) {
            // The initial default never passes through this setter, which is why the constructor
            // attaches it separately. Assigning null removes the listener and also makes the close
            // icon non-clickable.
            field = value
            findViewById<ImageView>(R.id.imgClose).run {
                setOnClickListener(value)
                isClickable = value != null
            }
        }

    /**
     * Has no initializer and is assigned at the end of the three-argument constructor, which both
     * constructors reach.
     */
    var contentTextView: TextView

    var actionButton: TextView

    /**
     * Delegates with defStyleAttr 0, so only the attributes in attrs are styled.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Must run first, because applyStyleable and every findViewById below need the inflated
        // children.
        inflate(context, R.layout.layout_tips, this)
        applyStyleable(attrs, defStyleAttr, R.styleable.TipsLayout)
        // The barrier is pointed at both the close icon and the action text, so content
        // constrained to it stays clear of whichever of the two buttons is shown.
        findViewById<Barrier>(R.id.buttonBarrier).referencedIds =
            intArrayOf(R.id.imgClose, R.id.tvAction)
        // Without this line the default hide-on-close listener would never reach the view, since
        // property initializers skip the custom setter.
        findViewById<ImageView>(R.id.imgClose).setOnClickListener(closeButtonOnClickListener)
        actionButton = findViewById(R.id.tvAction)
        contentTextView = findViewById(R.id.tvContent)
    }

    /**
     * Bindings created by the property delegates are stored in styleableDelegate and read back
     * through styleableBindings.
     */
    override fun bind(binding: StyleableBinding) {
        styleableDelegate.bind(binding)
    }

    override val styleableBindings: List<StyleableBinding>
        get() = styleableDelegate.styleableBindings
}
