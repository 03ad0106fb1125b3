/*
 * Collects the current Java stack as strings and sends performance lag reports to an app service
 * as a named event with a string map payload. reportToHetuSystem filters by plugin, builds the
 * payload with a seconds timestamp and passes it to reportEvent. reportEvent wraps the event name
 * and data under two fixed keys before calling the service. A meeting code is kept in a static
 * field set through setMeetingCode.
 */
package com.tencent.wemeet.app.qapm;

import com.tencent.wemeet.sdk.appcommon.Service;
import com.tencent.wemeet.sdk.appcommon.Variant;
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime;

import java.util.HashMap;

public class QAPMHelper {

  public static class ThreadTrace {

    public int id;
    public String name;
    public int pc;
    public int cpu;
    public String trace;
  }

  private static String sMeetingCode = "";
  private static final String KEY_HETU_EVENT = "hetu_event";
  private static final String KEY_HETU_DATA = "hetu_data";

  static void setMeetingCode(String code) {
    sMeetingCode = code;
  }

  /**
   * Skips every frame up to and including the first one named getJavaStack, so the result starts
   * at its caller; with 5 frames and getJavaStack at index 1, it returns 3 entries, each prefixed
   * "0 ". Returns null if no such frame exists.
   */
  public static String[] getJavaStack() {
    String[] stack_list = null;
    boolean find_getJavaStack_begin = false;
    int i_begin_index = 0;
    StackTraceElement[] stes = Thread.currentThread().getStackTrace();
    for (int i = 0; i < stes.length; i++) {
      if (!find_getJavaStack_begin) {
        if (stes[i].getMethodName().equals("getJavaStack")) {
          i_begin_index = i + 1;
          stack_list = new String[stes.length - i_begin_index];
          find_getJavaStack_begin = true;
        }
      } else {
        stack_list[i - i_begin_index] = "0 " + stes[i].toString();
      }
    }
    return stack_list;
  }

  public static void appLaunchBeginTask(String tag) {
  }

  public static void appLaunchEndTask(String tag) {
  }

  public static void appLaunchEnd() {
  }

  public static void reportToHetuSystem(String apmIdentify, String plugin) {
    if (!pluginNeedReport(plugin)) {
      return;
    }
    // Seconds since the epoch, truncated by integer division.
    long eventTime = System.currentTimeMillis() / 1000;
    HashMap<String, String> data = new HashMap<>();
    data.put("event_time", Long.toString(eventTime));
    data.put("apm_identify", apmIdentify);
    data.put("plugin", plugin);
    data.put("p_id", "2540");
    reportEvent("wmp_performance_custom_lag", data);
  }

  public static void reportEvent(String event, HashMap<String, String> data) {
    Service service = ModuleRuntime.Companion.getApp().getService(2);
    Variant.Map map = Variant.CREATOR.ofMap(data);
    HashMap params = new HashMap<>();
    params.put(KEY_HETU_EVENT, event);
    params.put(KEY_HETU_DATA, map);
    service.call(3, Variant.CREATOR.ofMap(params), null);
  }

  /**
   * Only plugin values "103" and "102" pass; a null plugin throws.
   */
  private static boolean pluginNeedReport(String plugin) {
    return plugin.equals("103") || plugin.equals("102");
  }
}
