package com.tencent.wemeet.module.calendarevent.asr

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The ASR SDK's result codes as the voice-input screen reports them: success and the codes it
 * knows pass through or are renamed, every other code is reported as -10001.
 */
class ErrorCodeMapperTest {

    @Test
    fun mapsTheSdkCodesAsWritten() {
        assertEquals(0, ErrorCodeMapper.mapErrorCode(0))
        assertEquals(-1009, ErrorCodeMapper.mapErrorCode(-211))
        assertEquals(4002, ErrorCodeMapper.mapErrorCode(4002))
        assertEquals(-10001, ErrorCodeMapper.mapErrorCode(-1))
        assertEquals(-10001, ErrorCodeMapper.mapErrorCode(4001))
    }
}
