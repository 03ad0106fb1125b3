/*
 * Numeric ids for the historical cloud record view within 910009–910033. The record list, the
 * title and the two actions use int ids, while the per-record keys and the UpdateList map key use
 * long ids.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.historical_cloud_record;

public class WRViewModel {

    /**
     * The only UpdateList key, 910033, belongs under the map action id 910030 declared just below.
     */
    public static final long Action_HistoricalCloudRecord_UpdateListFields_kStringMeetingCode = 910033;

    public static final int Action_HistoricalCloudRecord_kMapUpdateList = 910030;

    public static final int Action_HistoricalCloudRecord_kStringOpenCloudRecord = 910029;

    /**
     * Per-record keys for kArrayRecordList (910009) fill 910012 to 910021 with no gaps, though
     * they are declared out of numeric order.
     */
    public static final long Prop_HistoricalCloudRecord_RecordListFields_kBooleanCloudRecordIsMoreTips = 910015;

    public static final long Prop_HistoricalCloudRecord_RecordListFields_kBooleanCloudRecordIsTranscoding = 910016;

    public static final long Prop_HistoricalCloudRecord_RecordListFields_kBooleanCloudRecordShowUiState = 910021;

    public static final long Prop_HistoricalCloudRecord_RecordListFields_kBooleanCloudRecordTipsEnableClick = 910017;

    public static final long Prop_HistoricalCloudRecord_RecordListFields_kIntegerCloudRecordUiState = 910020;

    public static final long Prop_HistoricalCloudRecord_RecordListFields_kStringCloudRecordContent = 910014;

    public static final long Prop_HistoricalCloudRecord_RecordListFields_kStringCloudRecordShareId = 910012;

    public static final long Prop_HistoricalCloudRecord_RecordListFields_kStringCloudRecordTime = 910019;

    public static final long Prop_HistoricalCloudRecord_RecordListFields_kStringCloudRecordTipsText = 910018;

    public static final long Prop_HistoricalCloudRecord_RecordListFields_kStringCloudRecordTitle = 910013;

    public static final int Prop_HistoricalCloudRecord_kArrayRecordList = 910009;

    public static final int Prop_HistoricalCloudRecord_kStringTitle = 910010;
}
