/*
 * Wraps a raw byte array so image data travels as one typed value.
 */
package com.tencent.wemeet.sdk.share2

class ImageBytes(val imageByte: ByteArray)
