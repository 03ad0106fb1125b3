/*
 * Holds the IDs for a whiteboard clear menu: one array property, two map actions, and a long key
 * for the index field of the item-click action.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.whiteboard_clear_menu;

public class WRViewModel {

    public static final int Prop_WhiteboardClearMenu_kArrayClearArrayList = 1650009;

    public static final int Action_WhiteboardClearMenu_kMapClearItemClick = 1650015;

    /**
     * Although it is declared between the two actions, this is a field key of the item-click map
     * 1650015, not an action ID.
     */
    public static final long Action_WhiteboardClearMenu_ClearItemClickFields_kIntegerCleckIndex = 1650019;

    public static final int Action_WhiteboardClearMenu_kMapShowMenu = 1650016;
}
