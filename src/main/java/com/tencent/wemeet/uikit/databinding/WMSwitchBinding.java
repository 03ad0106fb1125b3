package com.tencent.wemeet.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.tencent.wemeet.uikit.R;

/**
 * The views of layout wm_uikit_switch_button (a merge layout), as a view-binding class would hold
 * them: the switch image, the on/off text and the loading icon.
 */
public final class WMSwitchBinding {
    public final ViewGroup root;
    public final ImageView ivIcon;
    public final TextView tvStateText;
    public final ImageView ivLoading;

    private WMSwitchBinding(ViewGroup root) {
        this.root = root;
        this.ivIcon = root.findViewById(R.id.ivIcon);
        this.tvStateText = root.findViewById(R.id.tvStateText);
        this.ivLoading = root.findViewById(R.id.ivLoading);
    }

    public ViewGroup getRoot() {
        return root;
    }

    /** Inflates the layout into parent. */
    public static WMSwitchBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.wm_uikit_switch_button, parent);
        return bind(parent);
    }

    public static WMSwitchBinding bind(View root) {
        return new WMSwitchBinding((ViewGroup) root);
    }
}
