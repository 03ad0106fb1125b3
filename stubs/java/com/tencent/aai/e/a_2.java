// Stand-in for the Tencent Cloud ASR SDK (com.tencent.aai): e.a_2 is the SDK's (R8-named) recognition result listener.
package com.tencent.aai.e;

import com.tencent.aai.d.c_2;
import com.tencent.aai.g.b_2;

public interface a_2 {
    /** A recognised slice of the current segment (text so far). */
    void a(b_2 request, com.tencent.aai.g.c_2 result, int seq);

    /** A finished segment. */
    void b(b_2 request, com.tencent.aai.g.c_2 result, int seq);

    /** The recognition ended; the whole text. */
    void a(b_2 request, String text);

    /** The recognition failed, on the device (client exception) or in the service (server exception). */
    void a(b_2 request, com.tencent.aai.d.a_2 clientException, c_2 serverException, String response);
}
