/*
 * Holds FragmentHost instances in registration order; BaseFragment.onCreate adds them and
 * onDestroy removes them.
 */
package com.tencent.wemeet.sdk.base

import com.tencent.wemeet.sdk.fragment.FragmentHost

/**
 * Keeps the created fragments in the order they were registered.
 */
internal object FragmentRegistry {

    private val fragments = mutableListOf<FragmentHost>()

    fun register(fragment: FragmentHost) {
        fragments.add(fragment)
    }

    fun unregister(fragment: FragmentHost) {
        fragments.remove(fragment)
    }

    fun findFragment(clazz: Class<*>): FragmentHost? {
        val index = fragments.indexOfFirst { clazz.isInstance(it) }
        return if (index < 0) null else fragments[index]
    }

    /**
     * For [A, B, C] and A: B and C each get refresh() and are removed, then A gets release(); a
     * null or unregistered fragment changes nothing.
     */
    fun popFragmentsAbove(fragment: FragmentHost?) {
        val index = fragments.indexOfFirst { it == fragment }
        if (index >= 0) {
            fragments.forEachIndexed { i, f -> if (i > index) f.refresh() }
            fragments.subList(index + 1, fragments.size).clear()
            fragments[index].release()
        }
    }

}
