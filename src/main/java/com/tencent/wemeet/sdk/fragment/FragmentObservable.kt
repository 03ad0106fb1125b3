/*
 * The default add and remove methods work directly on the implementer's CopyOnWriteArrayList, so
 * an implementer only has to supply that list.
 */
package com.tencent.wemeet.sdk.fragment

import java.util.concurrent.CopyOnWriteArrayList

interface FragmentObservable {
    /**
     *  添加一个观察者
     */
    fun addObserver(observer: FragmentVisibilityListener) {
        // There is no duplicate check, so adding a listener twice stores it twice; one remove call
        // drops only its first occurrence.
        getObservers().add(observer)
    }

    /**
     * 移除一个指定的观察者
     */
    fun removeObserver(observer: FragmentVisibilityListener): Boolean {
        return getObservers().remove(observer)
    }

    /**
     * 获取所有观察者的列表
     */
    fun getObservers (): CopyOnWriteArrayList<FragmentVisibilityListener>
}
