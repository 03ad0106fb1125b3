/*
 * Holds one event participant's display name, avatar URL, role and response status, all mutable.
 */
package com.tencent.wemeet.module.calendarevent.view.eventparticipant

data class EventParticipant(
    var name: String = "",
    var avatarUrl: String = "",
    var role: ParticipantRole = ParticipantRole.Participant,
    var respStatus: ResponseStatus = ResponseStatus.UnknownState
)
