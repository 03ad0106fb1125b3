/*
 * Declares a marker interface that has no members.
 */
package com.tencent.wemeet.sdk.util

interface ImageLoaderMarker
