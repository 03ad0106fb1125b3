package com.tencent.wemeet.module.calendar.view.dialog

/**
 * Strings arrive ready for display; equals compares removeBtnListener by reference, so a fresh
 * lambda makes otherwise equal copies unequal.
 */
data class CalendarSubscriberDetail(
    //  头像URL
    val avatarUrl: String,
    //  姓名
    val subscriberName: String,
    //  时间，如：08月22日 已加入
    val subscribeTimeStr: String,
    //  邀请人样式，如：由 xxx 邀请 / 通过你分享的链接加入
    val inviterStr: String,
    //  权限展示使用的数据
    val permissionItemDatas: List<PermissionItem>,
    //  日程可访问性选项的数据
    val shareOptions: List<ShareOptions>,
    //  是否显示取消共享按钮
    val showRemoveBtn: Boolean,
    //  取消共享按钮的文字
    val removeBtnText: String,
    //  取消共享按钮的监听器
    val removeBtnListener: (() -> Unit)?
)
