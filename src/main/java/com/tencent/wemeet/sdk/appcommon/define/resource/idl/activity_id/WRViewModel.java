/*
 * Maps one query action and one property to int ids in the 190000 range, and the fields of their
 * map payloads to long keys. Each field key starts a small gap after its action or property id:
 * action 190024 has its meeting-code key at 190027.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.activity_id;

public class WRViewModel {
  // MARK: Action Macros
  public static final int Action_ActivityId_kMapQueryActivityId = 190024;
  // =============================================================================

  // MARK: Struct Action_ActivityId_QueryActivityIdFields
  public static final long Action_ActivityId_QueryActivityIdFields_kStringMeetingCode = 190027L;
  // =============================================================================

  // MARK: Property Macros
  public static final int Prop_ActivityId_kMapActivityId = 190009;
  // =============================================================================

  // MARK: Struct Prop_ActivityId_ActivityIdFields
  public static final long Prop_ActivityId_ActivityIdFields_kStringActivityId = 190012L;
  /**
   * With the activity-id key above, the property's six fields take the consecutive keys 190012 to
   * 190017, each a long, unlike the int ids.
   */
  public static final long Prop_ActivityId_ActivityIdFields_kStringMeetingUrl = 190013L;
  public static final long Prop_ActivityId_ActivityIdFields_kStringSubject = 190014L;
  public static final long Prop_ActivityId_ActivityIdFields_kBooleanIsPreviewEnvironment = 190015L;
  public static final long Prop_ActivityId_ActivityIdFields_kBooleanIsShareWithH5 = 190016L;
  public static final long Prop_ActivityId_ActivityIdFields_kStringShareContent = 190017L;
  // =============================================================================
}
