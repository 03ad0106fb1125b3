package com.tencent.wemeet.sdk.base.widget.bottomsheet;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * A view shown as the content of a bottom panel (the in-meeting member, chat-setting and webinar
 * panels). The panel wires its back and close buttons and tells the content when it opens, closes
 * or is dismissed, and when the area around it is tapped.
 */
public interface BottomSheetContent {

    /** The button that goes back inside the panel; null when there is none. */
    @Nullable
    View getPanelBackButton();

    /** The button that closes the panel; null when there is none. */
    @Nullable
    View getPanelCloseButton();

    /** The string resource read out as the panel's title by accessibility services; 0 for none. */
    default int getRootViewAccessibilityPaneTitle() {
        return 0;
    }

    default void onPanelOpened() {
    }

    default void onPanelClosed() {
    }

    default void onPanelDismissed() {
    }

    /** The area around the panel was tapped. */
    default void onBackgroundClick() {
    }

    /** Whether a search is going on inside the content, which a back press ends first. */
    default boolean hasActiveSearch() {
        return false;
    }

    /** Puts the content back to its first state before the panel shows again. */
    default void reset() {
    }
}
