/*
 * Immutable value holding a title, a detail and a feature type. Equality compares all three
 * fields, and hashCode folds the same fields with multiplier 31, so equal items always hash alike.
 */
package com.tencent.wemeet.module.calendar.view

class FeatureItem(private val title: String, private val detail: String, private val featureType: Int) {
    override fun equals(other: Any?): Boolean {
        return this === other || other is FeatureItem && title == other.title && detail == other.detail && featureType == other.featureType
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + detail.hashCode()
        result = 31 * result + featureType
        return result
    }

    override fun toString(): String {
        return "MyFeature(title=$title, detail=$detail, featureType=$featureType)"
    }

}
