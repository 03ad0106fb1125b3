/*
 * Enumerates participant roles by integer code; each entry also carries a mutable nameTips string.
 */
package com.tencent.wemeet.module.calendarevent.view.eventparticipant

enum class ParticipantRole(val value: Int, var nameTips: String = "") {
    Creator(1), // 创建人
    Participant(2), // 参与人
    Collector(3); // 抄送人

    companion object {
        /**
         * Unknown codes, such as 0, map to Participant.
         */
        fun fromValue(value: Int): ParticipantRole {
            return ParticipantRole.values().firstOrNull { it.value == value }
                ?: Participant
        }
    }
}
