/*
 * Holds the alert dialog's title, message and three action views, each found once by id when the
 * binding is made. inflate adds the layout's children to the parent and binds that parent, while
 * bind wraps a view that already holds them.
 */
package com.tencent.wemeet.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.tencent.wemeet.uikit.R;

/**
 * The views of layout wm_uikit_alert_dialog (a merge layout), as a view-binding class would hold
 * them: title, message and the three action texts.
 */
public final class AlertDialogBinding {
    public final ViewGroup root;
    public final TextView dialogTitle;
    public final TextView dialogMessage;
    public final TextView dialogMainAction;
    public final TextView dialogSecondaryAction;
    public final TextView dialogAlertAction;

    private AlertDialogBinding(ViewGroup root) {
        this.root = root;
        this.dialogTitle = root.findViewById(R.id.dialogTitle);
        this.dialogMessage = root.findViewById(R.id.dialogMessage);
        this.dialogMainAction = root.findViewById(R.id.dialogMainAction);
        this.dialogSecondaryAction = root.findViewById(R.id.dialogSecondaryAction);
        this.dialogAlertAction = root.findViewById(R.id.dialogAlertAction);
    }

    public ViewGroup getRoot() {
        return root;
    }

    /** Inflates the layout into parent. */
    public static AlertDialogBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.wm_uikit_alert_dialog, parent);
        // The layout is a merge, so its views become children of parent itself, and parent is the
        // root.
        return bind(parent);
    }

    public static AlertDialogBinding bind(View root) {
        // A root that is not a ViewGroup throws ClassCastException, and any id not found under
        // root leaves its field null.
        return new AlertDialogBinding((ViewGroup) root);
    }
}
