// Stand-in for ShadowLayout (cn.enjoytoday.shadow, not served by a registry here): a FrameLayout that casts a shadow
// around its content, here by the platform's elevation.
package cn.enjoytoday.shadow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setElevation(4 * context.getResources().getDisplayMetrics().density);
    }
}
