/*
 * Declares keys for a raise-hand member list page on base 1250000. Int ids 1250009 to 1250015 name
 * the page's properties, and 1250044 to 1250046 name its actions. Long ids name the fields inside
 * each map property, such as the put-hands-down button's text, colours, font size and clickable
 * flag, or the range query's start, size and frequency level. The values do not follow declaration
 * order: kIntegerLoadMoreState is 10 + 1250000 = 1250010, though it comes after kBooleanHidePage
 * at 1250011. Likewise the put-hands-down action is 1250044, while the load-more action declared
 * above it is 1250045.
 */
package com.tencent.wemeet.sdk.appcommon.define.resource.idl.raise_hand_member_list;

/**
 * Field keys sit in blocks after their map ids: button fields 1250018 to 1250022, list fields
 * 1250026 and 1250027, empty-view fields 1250031 and 1250032, load-more UI fields 1250036 and
 * 1250037, and range query fields 1250049 to 1250051. Every member is a compile-time constant, so
 * changing a number requires recompiling all code that reads it.
 */
public class WRViewModel {

  // 更新页面标题
  public static final int Prop_RaiseHandMemberList_kStringUpdatePageTitle = 9 + 1250000;

  // 控制页面是否隐藏
  public static final int Prop_RaiseHandMemberList_kBooleanHidePage = 11 + 1250000;

  // 更新加载更多的状态
  public static final int Prop_RaiseHandMemberList_kIntegerLoadMoreState = 10 + 1250000;

  // 一键举手下按钮的展示数据
  public static final int Prop_RaiseHandMemberList_kMapPutHandsDownBtnUIData = 12 + 1250000;

  // 一键举手下按钮的属性成员：文案
  public static final long Prop_RaiseHandMemberList_PutHandsDownBtnUIDataFields_kStringText = 18 + 1250000;
  // 一键举手下按钮的属性成员：文字颜色
  public static final long Prop_RaiseHandMemberList_PutHandsDownBtnUIDataFields_kIntegerTextColor = 19 + 1250000;
  // 一键举手下按钮的属性成员：背景颜色
  public static final long Prop_RaiseHandMemberList_PutHandsDownBtnUIDataFields_kIntegerBackgroudColor = 20 + 1250000;
  // 一键举手下按钮的属性成员：文字大小
  public static final long Prop_RaiseHandMemberList_PutHandsDownBtnUIDataFields_kIntegerTextFontSize = 21 + 1250000;
  // 一键举手下按钮的属性成员：是否置灰（false：置灰不响应 true：不置灰可响应点击）
  public static final long Prop_RaiseHandMemberList_PutHandsDownBtnUIDataFields_kBooleanClickable = 22 + 1250000;


  // 举手lst
  public static final int Prop_RaiseHandMemberList_kMapRaiseHandList = 13 + 1250000;

  // 举手lst的属性成员：观众列表
  public static final long Prop_RaiseHandMemberList_RaiseHandListFields_kPtrAttendee = 26 + 1250000;
  // 举手lst的属性成员：嘉宾列表
  public static final long Prop_RaiseHandMemberList_RaiseHandListFields_kPtrPanelist = 27 + 1250000;


  // 展示/隐藏空视图
  public static final int Prop_RaiseHandMemberList_kMapShowEmptyView = 14 + 1250000;

  // 空视图的属性成员：展示文案（仅控制展示/隐藏为true时采用）
  public static final long Prop_RaiseHandMemberList_ShowEmptyViewFields_kStringTipsText = 31 + 1250000;
  // 空视图的属性成员：控制展示/隐藏（false：隐藏 true：展示文案）
  public static final long Prop_RaiseHandMemberList_ShowEmptyViewFields_kBooleanShow = 32 + 1250000;


  // 加载更多UI
  public static final int Prop_RaiseHandMemberList_kMapLoadMoreUI = 15 + 1250000;

  // 加载更多UI的属性成员：主提示文案
  public static final long Prop_RaiseHandMemberList_LoadMoreUIFields_kStringMainText = 36 + 1250000;
  // 加载更多UI的属性成员：控制展示/隐藏（false：隐藏 true：展示文案）
  public static final long Prop_RaiseHandMemberList_LoadMoreUIFields_kBooleanVisible = 37 + 1250000;








  // 加载更多 列表滑动到底部，点击加载更多（客户端->逻辑）
  public static final int Action_RaiseHandMemberList_kHandleAttendeeListLoadMore = 45 + 1250000;
  // 一键举手下 响应一键举手下按钮点击行为（客户端->逻辑）
  public static final int Action_RaiseHandMemberList_kHandlePutAllRoleGroupHandsDown = 44 + 1250000;

  // 按范围请求举手成员列表
  public static final int Action_RaiseHandMemberList_kMapHandleQueryRaiseHandListWithRange = 46 + 1250000;
  // 请求的参数 起始位置
  public static final long Action_RaiseHandMemberList_HandleQueryRaiseHandListWithRangeFields_kIntegerStart = 49 + 1250000;
  // 请求的参数 条数
  public static final long Action_RaiseHandMemberList_HandleQueryRaiseHandListWithRangeFields_kIntegerSize = 50 + 1250000;
  // 请求的参数 刷新频率
  public static final long Action_RaiseHandMemberList_HandleQueryRaiseHandListWithRangeFields_kIntegerFreqLevel = 51 + 1250000;
}
