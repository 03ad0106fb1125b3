package com.tencent.wemeet.sdk.appcommon.define.resource.inmeeting.question_answer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * WeMeet 自定义的值。
 */
public class ModelDefine {
    // 获取未读计数
    public static final int QuestionAnswer_kCallFuncGetUnreadInfoCount = 1;

    // 获取问答 URL
    public static final int QuestionAnswer_kCallFuncGetQuestionAnswerUrl = 2;

    // 重置未读计数
    public static final int QuestionAnswer_kCallFunResetUnreadInfo = 3;

    // 设置是否可见
    public static final int QuestionAnswer_kCallFunSetVisibleState = 4;

    // 设置当前标签值
    public static final int QuestionAnswer_kCallFuncSetCurrentTab = 5;

    // 获取当前标签值
    public static final int QuestionAnswer_kCallFuncGetCurrentTab = 6;

    // 未读信息发生变更
    public static final int QuestionAnswer_kEventUnreadInfoChanged = 1;

    // 收到新回答
    public static final int QuestionAnswer_kEventHasNewAnswerInfo = 2;

    // 当前标签发生变化
    public static final int QuestionAnswer_kEventCurrentTabChanged = 3;

    /**
     * 问答功能的 Event
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface QuestionAnswerQuestionAnswerEvent {}

    /**
     * 问答功能的 CallFunction
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface QuestionAnswerQuestionAnswerFunc {}
}
