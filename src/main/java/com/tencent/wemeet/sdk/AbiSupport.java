/*
 * Lists the supported native ABIs: 64-bit ARM first, then 32-bit ARM.
 */
package com.tencent.wemeet.sdk;

public final class AbiSupport {
	public static final String[] supportedAbis = {"arm64-v8a", "armeabi-v7a"};
}
