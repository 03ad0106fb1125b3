/*
 * Row kinds for the task list, each with an integer view-type code.
 */
package com.tencent.wemeet.module.calendar.view.task

enum class ItemType (val value:Int){
    TITLE(1),
    TODO(2);
}
