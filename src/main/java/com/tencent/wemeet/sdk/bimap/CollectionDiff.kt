/*
 * Sorts the items in one pass by removing matches from a hash-set copy of another. Whatever is
 * left in that set belongs only to another.
 */
package com.tencent.wemeet.sdk.bimap

/**
 * 与 [another] 比较，得到本集合独有的成员、[another] 独有的成员以及两者共有的成员
 */
fun <T> Iterable<T>.diff(another: Collection<T>): DiffResult<T> {
    val seta = another.toHashSet()
    val addres = mutableListOf<T>()
    val deleteres = mutableListOf<T>()
    val allres = mutableListOf<T>()
    forEach { item ->
        if (seta.remove(item)) {
            allres.add(item)
        } else {
            addres.add(item)
        }
    }
    if (seta.isNotEmpty()) {
        deleteres.addAll(seta)
    }
    return DiffResult(addres, deleteres, allres)
}
