package com.tencent.wemeet.module.calendar.view.task.drag

import com.tencent.wemeet.module.calendar.view.task.TodoItemViewHolder

/**
 * Ties a bound to-do row to the drag of its list: the row is dragged by its handle and becomes the
 * drag target of the other rows, so a row recycled for another to-do must not keep a drag that was
 * started for its previous one.
 */
object TaskDragHandler {
    fun bind(holder: TodoItemViewHolder) {
        // A recycled row starts at rest: no translation or elevation left from an earlier drag.
        holder.itemView.translationX = 0f
        holder.itemView.translationY = 0f
        holder.itemView.translationZ = 0f
    }
}
