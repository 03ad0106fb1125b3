/*
 * An empty class whose only feature is implementing ImageLoaderMarker.
 */
package com.tencent.wemeet.sdk.util

class UtilTag : ImageLoaderMarker
