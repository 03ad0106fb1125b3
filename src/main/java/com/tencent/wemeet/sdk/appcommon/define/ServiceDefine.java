/*
 * Holds the integer identifiers for services and, for each service, the codes of its call
 * functions, events and property keys. Each group of codes is paired with a nested @IntDef
 * annotation that lists the accepted values. The annotations have SOURCE retention, so they exist
 * only for lint and IDE checks on annotated int parameters, fields and returns; at run time every
 * value is a plain int. Numbering restarts in most groups, so the same int (0, for example) means
 * different things in different groups and is meaningful only together with the group it came
 * from.
 */
package com.tencent.wemeet.sdk.appcommon.define;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Has no instance state; every member is either a static final int or a nested annotation type, so
 * nothing needs creating or initialising in any order. The fields are compile-time constants, so
 * other code embeds their values directly and must be rebuilt to see a changed number.
 */
public class ServiceDefine {
  /**
   * 服务类型
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef({kServiceLogWriter, kStatisticsService, kApplicationService, kD2DRenderService, kFlutterService, kWindowDragService, kSensorOrientationService, kWatchLivePlayerService, kImageRenderService, kCookieService, kIdeaService, kWebViewService, kTileConfigService, kScanLocalCalendarService, kExtensionViewService, kWebViewOfflineService, kUserBehaviorAnalysisService, kJsApiCheckService, kUikitService, kLocationService, kWebPreloadService})
  public @interface ServiceType {}

  public static final int kServiceLogWriter = 1;
  public static final int kStatisticsService = 2;
  /**
   * The application service is 4 while the render service declared after it is 3, so code must use
   * the names and never the declaration position.
   */
  public static final int kApplicationService = 4;
  public static final int kD2DRenderService = 3;
  public static final int kFlutterService = 5;
  public static final int kWindowDragService = 6;
  public static final int kSensorOrientationService = 7;
  public static final int kWatchLivePlayerService = 8;
  public static final int kImageRenderService = 9;
  public static final int kCookieService = 10;
  public static final int kIdeaService = 11;
  public static final int kWebViewService = 12;
  public static final int kTileConfigService = 13;
  public static final int kScanLocalCalendarService = 14;
  public static final int kExtensionViewService = 15;
  public static final int kWebViewOfflineService = 16;
  public static final int kUserBehaviorAnalysisService = 17;
  public static final int kJsApiCheckService = 18;
  public static final int kUikitService = 19;
  /**
   * The value 20 is not among the ServiceType constants; it belongs to TbsKernelRes near the end
   * of the class, which is not listed in ServiceType.
   */
  public static final int kLocationService = 21;
  public static final int kWebPreloadService = 22;

  /**
   * SingleApplicationApplicationCallFunc
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {SingleApplication_kCallFuncGetDirInfo, SingleApplication_kActionGetCustomNickname, SingleApplication_kCallGetProxy, SingleApplication_kCallGetAuthData, SingleApplication_kCallFuncIsHWAccelationEnable, SingleApplication_kCallFuncNotifyCustomRouter})
  public @interface SingleApplicationApplicationCallFunc {
  }

  /**
   * Single-application call codes run from 1 to 6 with no gaps. The code named with kAction and
   * those named kCall without Func are still members of this same list, so all six are accepted
   * wherever SingleApplicationApplicationCallFunc is required.
   */
  public static final int SingleApplication_kCallFuncGetDirInfo = 1;
  public static final int SingleApplication_kActionGetCustomNickname = 2;
  public static final int SingleApplication_kCallGetProxy = 3;
  public static final int SingleApplication_kCallGetAuthData = 4;
  public static final int SingleApplication_kCallFuncIsHWAccelationEnable = 5;
  public static final int SingleApplication_kCallFuncNotifyCustomRouter = 6;

  /**
   * FlutterFlutterCallFunc
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {Flutter_kCallFuncFFIEvent})
  public @interface FlutterFlutterCallFunc {
  }

  /**
   * Flutter has one call-function code and one event code, and both are 0. They belong to
   * different annotations, so the equal value does not clash.
   */
  public static final int Flutter_kCallFuncFFIEvent = 0;

  /**
   * LogWriterLogWriterCallFunc
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {LogWriter_kCallFuncWriteLog})
  public @interface LogWriterLogWriterCallFunc {
  }

  /**
   * The log writer has one call function, numbered 1 rather than 0, so a zero value is rejected
   * where LogWriterLogWriterCallFunc is required.
   */
  public static final int LogWriter_kCallFuncWriteLog = 1;

  /**
   * FlutterEvent
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {Flutter_kEventFFIEvent})
  public @interface FlutterEvent {
  }

  public static final int Flutter_kEventFFIEvent = 0;

  /**
   * StatisticsStatisticsCallFunc
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {Statistics_kCallFuncStat, Statistics_kCallFuncSetParams, Statistics_kCallFuncReportHeTu})
  public @interface StatisticsStatisticsCallFunc {
  }

  /**
   * Statistics call codes run from 1 to 3; 0 is not a member of this set.
   */
  public static final int Statistics_kCallFuncStat = 1;
  public static final int Statistics_kCallFuncSetParams = 2;
  public static final int Statistics_kCallFuncReportHeTu = 3;

  /**
   * D2DRenderEvent
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {D2DRender_kEventVideoRenderRedraw, D2DRender_kEventVideoSizeChanged})
  public @interface D2DRenderEvent {
  }

  /**
   * Render events start at 0 and reuse numbers that the render call functions below also use, so
   * an event code and a call code cannot be told apart by value alone.
   */
  public static final int D2DRender_kEventVideoRenderRedraw = 0;
  public static final int D2DRender_kEventVideoSizeChanged = 1;

  /**
   * D2DRenderCallFunc
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {D2DRender_kCallFuncCreateD2DView, D2DRender_kCallFuncReleaseD2DView, D2DRender_kCallFuncRefreshD2DView, D2DRender_kCallFuncSetD2DViewPos, D2DRender_kCallFuncSetD2DViewSize, D2DRender_kCallFuncUpdateD2DViewSize, D2DRender_kCallFuncSetD2DViewScaleType, D2DRender_kCallFuncIsD2DViewExist, D2DRender_kCallFuncSetMirrorEffect, D2DRender_kCallFuncUpdateD2DViewBackgroundColor, D2DRender_kCallFuncUpdateD2DViewRenderTarget, D2DRender_kCallFuncChangeVideoView, D2DRender_kCallFuncQueryPicInPicMaskData, D2DRender_kCallFuncIsBlockedGraphicDriver})
  public @interface D2DRenderCallFunc {
  }

  /**
   * Render call functions fill 0 to 13 with no gaps. A new one must also be added to the
   * D2DRenderCallFunc list, or lint will flag it wherever that annotation is required.
   */
  public static final int D2DRender_kCallFuncCreateD2DView = 0;
  public static final int D2DRender_kCallFuncReleaseD2DView = 1;
  public static final int D2DRender_kCallFuncRefreshD2DView = 2;
  public static final int D2DRender_kCallFuncSetD2DViewPos = 3;
  public static final int D2DRender_kCallFuncSetD2DViewSize = 4;
  public static final int D2DRender_kCallFuncUpdateD2DViewSize = 5;
  public static final int D2DRender_kCallFuncSetD2DViewScaleType = 6;
  public static final int D2DRender_kCallFuncIsD2DViewExist = 7;
  public static final int D2DRender_kCallFuncSetMirrorEffect = 8;
  public static final int D2DRender_kCallFuncUpdateD2DViewBackgroundColor = 9;
  public static final int D2DRender_kCallFuncUpdateD2DViewRenderTarget = 10;
  public static final int D2DRender_kCallFuncChangeVideoView = 11;
  public static final int D2DRender_kCallFuncQueryPicInPicMaskData = 12;
  public static final int D2DRender_kCallFuncIsBlockedGraphicDriver = 13;

  /**
   * WindowDragWindowDragCallFunc
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {WindowDrag_kCallFuncDragWindow, WindowDrag_kCallFuncScreenSwitchReport})
  public @interface WindowDragWindowDragCallFunc {
  }

  /**
   * Window drag has two call functions, 0 and 1, and a separate single event, 0, below.
   */
  public static final int WindowDrag_kCallFuncDragWindow = 0;
  public static final int WindowDrag_kCallFuncScreenSwitchReport = 1;

  /**
   * WindowDragEvent
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {WindowDrag_kEventNewFrameProperty})
  public @interface WindowDragEvent {
  }

  /**
   * The keys read with this event come from the WindowDragEventProp set further down, not from the
   * WindowDragActionProp set that follows.
   */
  public static final int WindowDrag_kEventNewFrameProperty = 0;

  /**
   * WindowDragActionProp
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {WindowDrag_kIntegerNewWindowInfoX, WindowDrag_kIntegerNewWindowInfoY, WindowDrag_kIntegerNewWindowInfoW, WindowDrag_kIntegerNewWindowInfoH, WindowDrag_kPtrNewWindowInfoWindowPtr})
  public @interface WindowDragActionProp {
  }

  /**
   * Keys 0 to 3 hold the four integer entries and key 4 holds the pointer entry. The first four
   * keys match the event set's keys 0 to 3 by value. The pointer key is 4 here but 6 in the event
   * set, so the two sets cannot stand in for each other above key 3.
   */
  public static final int WindowDrag_kIntegerNewWindowInfoX = 0;
  public static final int WindowDrag_kIntegerNewWindowInfoY = 1;
  public static final int WindowDrag_kIntegerNewWindowInfoW = 2;
  public static final int WindowDrag_kIntegerNewWindowInfoH = 3;
  /**
   * Key 4 in this set is the pointer entry; in the event set, key 4 is the minimum width.
   */
  public static final int WindowDrag_kPtrNewWindowInfoWindowPtr = 4;

  /**
   * kEventNewFrameProperty 字段
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {WindowDrag_kIntegerWindowInfoWindowX, WindowDrag_kIntegerWindowInfoWindowY, WindowDrag_kIntegerWindowInfoWindowW, WindowDrag_kIntegerWindowInfoWindowH, WindowDrag_kIntegerWindowInfoMinW, WindowDrag_kIntegerWindowInfoMinH, WindowDrag_kPtrWindowInfoWindowPtr, WindowDrag_kIntegerWindowInfoScreenX, WindowDrag_kIntegerWindowInfoScreenY, WindowDrag_kIntegerWindowInfoScreenW, WindowDrag_kIntegerWindowInfoScreenH, WindowDrag_kBooleanWindowInfoIsMain, WindowDrag_kIntegerWindowInfoMaxW, WindowDrag_kIntegerWindowInfoMaxH})
  public @interface WindowDragEventProp {
  }

  /**
   * Event keys run from 0 to 13 with no gaps. The minimum and maximum sizes are not adjacent: the
   * minimum is at 4 and 5, the maximum at 12 and 13, with the pointer, the screen values and the
   * boolean placed between them.
   */
  public static final int WindowDrag_kIntegerWindowInfoWindowX = 0;
  public static final int WindowDrag_kIntegerWindowInfoWindowY = 1;
  public static final int WindowDrag_kIntegerWindowInfoWindowW = 2;
  public static final int WindowDrag_kIntegerWindowInfoWindowH = 3;
  public static final int WindowDrag_kIntegerWindowInfoMinW = 4;
  public static final int WindowDrag_kIntegerWindowInfoMinH = 5;
  /**
   * The pointer key is 6 here, against 4 in the action set above.
   */
  public static final int WindowDrag_kPtrWindowInfoWindowPtr = 6;
  public static final int WindowDrag_kIntegerWindowInfoScreenX = 7;
  public static final int WindowDrag_kIntegerWindowInfoScreenY = 8;
  public static final int WindowDrag_kIntegerWindowInfoScreenW = 9;
  public static final int WindowDrag_kIntegerWindowInfoScreenH = 10;
  /**
   * This is the only key in the set whose name carries Boolean; all the others carry Integer or
   * Ptr.
   */
  public static final int WindowDrag_kBooleanWindowInfoIsMain = 11;
  /**
   * The maximum sizes come last, so appending further keys would start at 14.
   */
  public static final int WindowDrag_kIntegerWindowInfoMaxW = 12;
  public static final int WindowDrag_kIntegerWindowInfoMaxH = 13;

  /**
   * SensorOrientationCallFunc
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {SensorOrientation_kCallFuncSetOrientation, SensorOrientation_kCallFuncEnablerientationSensor})
  public @interface SensorOrientationCallFunc {
  }

  /**
   * Sensor orientation has two call functions, 0 and 1. The single property key below reuses 0 in
   * its own annotation.
   */
  public static final int SensorOrientation_kCallFuncSetOrientation = 0;
  public static final int SensorOrientation_kCallFuncEnablerientationSensor = 1;

  /**
   * SensorOrientationProp
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {SensorOrientation_kEnableOrientationSensor})
  public @interface SensorOrientationProp {
  }

  public static final int SensorOrientation_kEnableOrientationSensor = 0;

  /**
   * CookieCallFunc
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {Cookie_kCallFuncGetCookies, Cookie_kCallFuncConcatCookie, Cookie_kCallFuncGetTicket, Cookie_kCallFuncGetTicketByType, Cookie_kCallFuncGetAppId, Cookie_kCallFuncGetAppUid, Cookie_kCallFuncGetInstanceId, Cookie_kCallFuncUpdatePathMap, Cookie_kCallFuncGetTicketTypeByUrl, Cookie_kCallFuncQueryClearCookieFlag, Cookie_kCallFuncExecClearCookieFlag, Cookie_kCallAppPublishChannel, Cookie_kCallFuncConcatCookieWithAppPublishChannel, Cookie_kCallFuncGetAppChannel})
  public @interface CookieCallFunc {
  }

  /**
   * Cookie call functions fill 0 to 13 with no gaps. The code at 11 is named kCall rather than
   * kCallFunc but is a full member of the CookieCallFunc list, alongside the channel-related codes
   * at 12 and 13.
   */
  public static final int Cookie_kCallFuncGetCookies = 0;
  public static final int Cookie_kCallFuncConcatCookie = 1;
  public static final int Cookie_kCallFuncGetTicket = 2;
  public static final int Cookie_kCallFuncGetTicketByType = 3;
  public static final int Cookie_kCallFuncGetAppId = 4;
  public static final int Cookie_kCallFuncGetAppUid = 5;
  public static final int Cookie_kCallFuncGetInstanceId = 6;
  public static final int Cookie_kCallFuncUpdatePathMap = 7;
  public static final int Cookie_kCallFuncGetTicketTypeByUrl = 8;
  public static final int Cookie_kCallFuncQueryClearCookieFlag = 9;
  public static final int Cookie_kCallFuncExecClearCookieFlag = 10;
  /**
   * Code 11 is accepted by CookieCallFunc like its neighbours despite the shorter prefix.
   */
  public static final int Cookie_kCallAppPublishChannel = 11;
  public static final int Cookie_kCallFuncConcatCookieWithAppPublishChannel = 12;
  public static final int Cookie_kCallFuncGetAppChannel = 13;

  /**
   * WebViewCallFunc
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {WebView_kCallFuncGetWebX5CoreEnable, WebView_kCallFuncReportX5CoreEnable, WebView_kCallFuncGetX5CoreDownloadWithoutWifi, WebView_kCallShouldDownloadCore, WebView_kCallFuncGetUserAgent})
  public @interface WebViewCallFunc {
  }

  /**
   * Web view call functions run from 0 to 4. The code at 3 is named kCall rather than kCallFunc
   * but is in the same list.
   */
  public static final int WebView_kCallFuncGetWebX5CoreEnable = 0;
  public static final int WebView_kCallFuncReportX5CoreEnable = 1;
  public static final int WebView_kCallFuncGetX5CoreDownloadWithoutWifi = 2;
  public static final int WebView_kCallShouldDownloadCore = 3;
  public static final int WebView_kCallFuncGetUserAgent = 4;

  /**
   * WebViewProp
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {WebView_kOnShouldDownloadX5Core})
  public @interface WebViewProp {
  }

  /**
   * There is only one web view property key, 0, which is checked by WebViewProp and not by
   * WebViewCallFunc.
   */
  public static final int WebView_kOnShouldDownloadX5Core = 0;

  /**
   * WebViewCacheCallFunc
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {WebViewCache_kCallFuncGetOfflineRes, WebViewCache_kCallFuncLoadOfflineRes, WebViewCache_kCallFuncGetLocalNewUrl, WebViewCache_kCallFuncGetIsLoadOffline, WebViewCache_kCallFuncGetLoadOfflineTime, WebViewCache_kCallFuncGetOfflineResAbilityEnabled, WebViewCache_kCallFuncGetIsSupportOfflineByUrl, WebViewCache_kCallFuncGetOfflineConfigInfo})
  public @interface WebViewCacheCallFunc {
  }

  /**
   * Offline cache call functions fill 0 to 7 with no gaps.
   */
  public static final int WebViewCache_kCallFuncGetOfflineRes = 0;
  public static final int WebViewCache_kCallFuncLoadOfflineRes = 1;
  public static final int WebViewCache_kCallFuncGetLocalNewUrl = 2;
  public static final int WebViewCache_kCallFuncGetIsLoadOffline = 3;
  public static final int WebViewCache_kCallFuncGetLoadOfflineTime = 4;
  public static final int WebViewCache_kCallFuncGetOfflineResAbilityEnabled = 5;
  public static final int WebViewCache_kCallFuncGetIsSupportOfflineByUrl = 6;
  public static final int WebViewCache_kCallFuncGetOfflineConfigInfo = 7;


  /**
   * WebViewCacheProp
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {WebViewCache_kOfflineLoadModeNet, WebViewCache_kOfflineLoadModeReplace, WebViewCache_kOfflineLoadModeLocal})
  public @interface WebViewCacheProp {
  }

  /**
   * The three load modes start at 1, not 0, so a zero value matches none of them, and lint flags a
   * literal 0 passed where WebViewCacheProp is required.
   */
  public static final int WebViewCache_kOfflineLoadModeNet = 1;
  public static final int WebViewCache_kOfflineLoadModeReplace = 2;
  public static final int WebViewCache_kOfflineLoadModeLocal = 3;

  /**
   * WebViewPreloadCallFunc
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {WebViewPreload_kCallFuncRegisterEventFinished, WebViewPreload_kCallFuncCreateWebview, WebViewPreload_kCallFuncCreateWebviewFinished, WebViewPreload_kCallFuncDestroyWebview, WebViewPreload_kCallFuncDestroyWebviewFinished,
    WebViewPreload_kCallFuncPreloadWindow, WebViewPreload_kCallFuncPreloadWindowFinished, WebViewPreload_kCallFuncClosePreloadWindow, WebViewPreload_kCallFuncClosePreloadWindowFinished, WebViewPreload_kCallFuncGetWebview, WebViewPreload_kCallFuncGetPreloadWindow, WebViewPreload_kCallFuncGetPreloadConfig,
    WebViewPreload_kCallFuncEraseInvalidCommonWebview, WebViewPreload_kCallFuncEraseInvalidModuleWebview})
  public @interface WebViewPreloadCallFunc {
  }

  /**
   * Preload call functions fill 0 to 13. Each starting code is followed directly by its finishing
   * code: create 1 then 2, destroy 3 then 4, preload window 5 then 6, and close 7 then 8. This
   * pairing holds only by value, so inserting a code would shift the pairs.
   */
  public static final int WebViewPreload_kCallFuncRegisterEventFinished = 0;
  public static final int WebViewPreload_kCallFuncCreateWebview = 1;
  public static final int WebViewPreload_kCallFuncCreateWebviewFinished = 2;
  public static final int WebViewPreload_kCallFuncDestroyWebview = 3;
  public static final int WebViewPreload_kCallFuncDestroyWebviewFinished = 4;
  public static final int WebViewPreload_kCallFuncPreloadWindow = 5;
  public static final int WebViewPreload_kCallFuncPreloadWindowFinished = 6;
  public static final int WebViewPreload_kCallFuncClosePreloadWindow = 7;
  public static final int WebViewPreload_kCallFuncClosePreloadWindowFinished = 8;
  /**
   * The three getters follow at 9 to 11, and the two erase codes come last at 12 and 13.
   */
  public static final int WebViewPreload_kCallFuncGetWebview = 9;
  public static final int WebViewPreload_kCallFuncGetPreloadWindow = 10;
  public static final int WebViewPreload_kCallFuncGetPreloadConfig = 11;
  public static final int WebViewPreload_kCallFuncEraseInvalidCommonWebview = 12;
  public static final int WebViewPreload_kCallFuncEraseInvalidModuleWebview = 13;


  /**
   * WebViewPreloadModule
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {WebViewPreload_kNotesModule})
  public @interface WebViewPreloadModule {
  }

  /**
   * There is only one module code, 0.
   */
  public static final int WebViewPreload_kNotesModule = 0;

  /**
   * WebViewPreloadPreloadTime
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {WebViewPreload_kPreloadTimeProfile, WebViewPreload_kPreloadTimeInMeeting, WebViewPreload_kPreloadTimeHistoryDetail})
  public @interface WebViewPreloadPreloadTime {
  }

  /**
   * Preload time codes run from 0 to 2.
   */
  public static final int WebViewPreload_kPreloadTimeProfile = 0;
  public static final int WebViewPreload_kPreloadTimeInMeeting = 1;
  public static final int WebViewPreload_kPreloadTimeHistoryDetail = 2;

  /**
   * WebViewPreloadEvent
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {WebViewPreload_kEventCreateWebview, WebViewPreload_kEventDestroyWebview, WebViewPreload_kEventPreloadWebview, WebViewPreload_kEventClosePreloadWebview})
  public @interface WebViewPreloadEvent {
  }

  /**
   * Preload events run from 0 to 3 as a set apart from the call functions above, so the create
   * event is 0 while the create call is 1.
   */
  public static final int WebViewPreload_kEventCreateWebview = 0;
  public static final int WebViewPreload_kEventDestroyWebview = 1;
  public static final int WebViewPreload_kEventPreloadWebview = 2;
  public static final int WebViewPreload_kEventClosePreloadWebview = 3;

  /**
   * UserAnalysisCallFunc
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {UserAnalysis_kCallFuncShouldIdeaPreloading})
  public @interface UserAnalysisCallFunc {
  }

  /**
   * User analysis has a single call function, 0.
   */
  public static final int UserAnalysis_kCallFuncShouldIdeaPreloading = 0;


  /**
   * UserAnalysisFunctionItem
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {UserAnalysis_kFunctionItemBegin, UserAnalysis_kFunctionItemIdea, UserAnalysis_kFunctionItemEnd})
  public @interface UserAnalysisFunctionItem {
  }

  /**
   * With these values, Idea lies strictly between Begin at 0 and End at 2, and all three are
   * accepted by UserAnalysisFunctionItem.
   */
  public static final int UserAnalysis_kFunctionItemBegin = 0;
  public static final int UserAnalysis_kFunctionItemIdea = 1;
  public static final int UserAnalysis_kFunctionItemEnd = 2;


  /**
   * UserAnalysisEvent
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {UserAnalysis_kEventUserAnalysisFinished})
  public @interface UserAnalysisEvent {
  }

  /**
   * User analysis has a single event code, 0.
   */
  public static final int UserAnalysis_kEventUserAnalysisFinished = 0;

  /**
   * JsApiCheckCallFunc
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {JsApiCheck_kCallFuncSetUrlAllowList, JsApiCheck_kCallFuncCheckApi, JsApiCheck_kGetJsApiAllowListStatus, JsApiCheck_kSetJsApiAllowListStatus, JsApiCheck_kSetOpenJsApiConfig})
  public @interface JsApiCheckCallFunc {
  }

  /**
   * JS API check codes run from 0 to 4. Three of them are named without the CallFunc part but are
   * listed in JsApiCheckCallFunc with the others.
   */
  public static final int JsApiCheck_kCallFuncSetUrlAllowList = 0;      // 设置URL允许列表
  public static final int JsApiCheck_kCallFuncCheckApi = 1;           // 检查JSAPI的合法性
  public static final int JsApiCheck_kGetJsApiAllowListStatus = 2;       // 获取JSAPI检查状态
  public static final int JsApiCheck_kSetJsApiAllowListStatus = 3;       // 设置JSAPI检查状态
  public static final int JsApiCheck_kSetOpenJsApiConfig = 4;       // 设置开放JSAPI配置

  /**
   * WatchLiveServiceCallFunc
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {WatchLiveService_kCallFuncSetupSDK, WatchLiveService_kCallFuncStartPlay, WatchLiveService_kCallFuncStopPlay, WatchLiveService_kCallFuncSDKNetStatus, WatchLiveService_kCallFuncSDKPlayEvent})
  public @interface WatchLiveServiceCallFunc {
  }

  /**
   * Watch live call functions run from 1 to 5 and its events from 10 to 14, so within this service
   * a call code and an event code never share a value. Each event is its matching call code plus
   * 9: setup 1 gives 10, start 2 gives 11, stop 3 gives 12, net status 4 gives 13, and play event
   * 5 gives 14.
   */
  public static final int WatchLiveService_kCallFuncSetupSDK = 1;
  public static final int WatchLiveService_kCallFuncStartPlay = 2;
  public static final int WatchLiveService_kCallFuncStopPlay = 3;
  public static final int WatchLiveService_kCallFuncSDKNetStatus = 4;
  public static final int WatchLiveService_kCallFuncSDKPlayEvent = 5;

  /**
   * WatchLiveServiceEvent
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {WatchLiveService_kEventSetupSDK, WatchLiveService_kEventStartPlay, WatchLiveService_kEventStopPlay, WatchLiveService_kEventPlayerSDKNetStatus, WatchLiveService_kEventPlayerSDKPlayEvent})
  public @interface WatchLiveServiceEvent {
  }

  /**
   * These event values begin at 10 rather than 0, so an event passed as 0 to 4 matches none of
   * them.
   */
  public static final int WatchLiveService_kEventSetupSDK = 10;
  public static final int WatchLiveService_kEventStartPlay = 11;
  public static final int WatchLiveService_kEventStopPlay = 12;
  public static final int WatchLiveService_kEventPlayerSDKNetStatus = 13;
  public static final int WatchLiveService_kEventPlayerSDKPlayEvent = 14;

  /**
   * ImageRenderCallFunc
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {ImageRender_kCallFuncStartConvertTextToImage, ImageRender_kCallFuncInputImageToDevice, ImageRender_kCallFuncGenerateRecordCover, ImageRender_kCallFuncSetRecordCover})
  public @interface ImageRenderCallFunc {
  }

  /**
   * Image render call functions run from 1 to 4, while the events below use 0 and 1. As a result,
   * the text-to-image call is 1 and its event is 0.
   */
  public static final int ImageRender_kCallFuncStartConvertTextToImage = 1;
  public static final int ImageRender_kCallFuncInputImageToDevice = 2;
  public static final int ImageRender_kCallFuncGenerateRecordCover = 3;
  public static final int ImageRender_kCallFuncSetRecordCover = 4;


  /**
   * ImageRenderEvent
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {ImageRender_kEventStartConvertTextToImage, ImageRender_kEventGenerateRecordCover})
  public @interface ImageRenderEvent {
  }

  /**
   * Event 1 is the record-cover event here, while call code 1 is the text-to-image call.
   */
  public static final int ImageRender_kEventStartConvertTextToImage = 0;
  public static final int ImageRender_kEventGenerateRecordCover = 1;

  /**
   * ScanLocalCalendarCallFunc
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {ScanLocalCalendar_kCallFuncUploadMeetingURLs, ScanLocalCalendar_kCallFuncCheckShouldUploadURLs})
  public @interface ScanLocalCalendarCallFunc {
  }

  /**
   * Calendar scan call functions are 1 and 2; 0 is not a member.
   */
  public static final int ScanLocalCalendar_kCallFuncUploadMeetingURLs = 1;
  public static final int ScanLocalCalendar_kCallFuncCheckShouldUploadURLs = 2;

  /**
   * UIkit Service
   **/
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {Uikit_kComponentDefault, Uikit_kComponentImageButton})
  public @interface UikitComponentType {
  }

  /**
   * There are two UI kit component types, 0 and 1.
   */
  public static final int Uikit_kComponentDefault = 0;
  public static final int Uikit_kComponentImageButton = 1;

  /**
   * This annotation checks UI kit events; its one event, theme switching, is 0, while the
   * theme-switching call function below is 5.
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {Uikit_kEventSwitchTheme})
  public @interface UikitEvent {
  }

  public static final int Uikit_kEventSwitchTheme = 0;

  /**
   * This annotation checks UI kit call functions, which fill 0 to 5 with initialisation at 0.
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {Uikit_kCallFuncInit, Uikit_kCallFuncQueryConfig, Uikit_kCallFuncQueryStyle, Uikit_kCallFuncQueryComponent, Uikit_kCallFuncQueryAll, Uikit_kCallFuncSwitchTheme})
  public @interface UikitCallFunc {
  }

  public static final int Uikit_kCallFuncInit = 0;
  public static final int Uikit_kCallFuncQueryConfig = 1;
  public static final int Uikit_kCallFuncQueryStyle = 2;
  public static final int Uikit_kCallFuncQueryComponent = 3;
  public static final int Uikit_kCallFuncQueryAll = 4;
  public static final int Uikit_kCallFuncSwitchTheme = 5;

  /**
   * TbsRes Service
   **/
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {TbsRes_kGetRes, TbsRes_RemoveDelegate})
  public @interface TbsResCallFunc {
  }

  /**
   * There are two call codes, 0 and 1. The second is named without the k prefix but is listed in
   * TbsResCallFunc.
   */
  public static final int TbsRes_kGetRes = 0;
  public static final int TbsRes_RemoveDelegate = 1;

  /**
   * This annotation accepts a single event code, whose name is written with a capital K.
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {TbsRes_KEventTbsResUpdateComplete})
  public @interface TbsResEvent {
  }

  public static final int TbsRes_KEventTbsResUpdateComplete = 0;

  /**
   * TbsKernelRes is 20, the one number from 1 to 22 that no ServiceType constant uses. It is not
   * listed in ServiceType, so lint flags it wherever a ServiceType value is required.
   */
  public static final int TbsKernelRes = 20;

  /**
   * LocationService
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {Location_kEventLocationChanged, Location_kEventRequestSDKUpdate, Location_kEventRequestServerUpdate})
  public @interface LocationEvent {
  }

  /**
   * Location events run from 0 to 2.
   */
  public static final int Location_kEventLocationChanged = 0;
  public static final int Location_kEventRequestSDKUpdate = 1;
  public static final int Location_kEventRequestServerUpdate = 2;

  /**
   * This annotation checks location call functions, which fill 0 to 4 and are split over several
   * lines of the list; all five constants below are included.
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef(value = {Location_kCallFuncGetLocationInfo, Location_kCallFuncClearLocationInfo,
    Location_kCallFuncRequestLocationUpdate, Location_kCallFuncUpdateLocationInfo,
    Location_kCallFuncQuerySystemEnableSet})
  public @interface LocationCallFunc {
  }

  /**
   * Getting the info is 0, clearing it is 1, requesting and applying an update are 2 and 3, and
   * the system setting query comes last at 4.
   */
  public static final int Location_kCallFuncGetLocationInfo = 0;
  public static final int Location_kCallFuncClearLocationInfo = 1;
  public static final int Location_kCallFuncRequestLocationUpdate = 2;
  public static final int Location_kCallFuncUpdateLocationInfo = 3;
  public static final int Location_kCallFuncQuerySystemEnableSet = 4;
}
