package com.tencent.wemeet.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.tencent.wemeet.uikit.R;
import com.tencent.wemeet.uikit.widget.button.WMIconImageButton;
import com.tencent.wemeet.uikit.widget.text.WMTextLink;

/**
 * The views of layout wm_uikit_popover_view (a merge layout), as a view-binding class would hold
 * them: the bubble with its icon, text, "known" link and close button, and the arrow under it.
 */
public final class PopoverViewBinding {
    public final ViewGroup root;
    public final LinearLayout popupBubbleLayout;
    public final WMIconImageButton ivIcon;
    public final TextView tvText;
    public final WMTextLink tvKnown;
    public final ImageView ivClose;
    public final ImageView ivArrow;

    private PopoverViewBinding(ViewGroup root) {
        this.root = root;
        this.popupBubbleLayout = root.findViewById(R.id.popupBubbleLayout);
        this.ivIcon = root.findViewById(R.id.ivIcon);
        this.tvText = root.findViewById(R.id.tvText);
        this.tvKnown = root.findViewById(R.id.tvKnown);
        this.ivClose = root.findViewById(R.id.ivClose);
        this.ivArrow = root.findViewById(R.id.ivArrow);
    }

    public ViewGroup getRoot() {
        return root;
    }

    /** Inflates the layout into parent. */
    public static PopoverViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.wm_uikit_popover_view, parent);
        return bind(parent);
    }

    public static PopoverViewBinding bind(View root) {
        return new PopoverViewBinding((ViewGroup) root);
    }
}
