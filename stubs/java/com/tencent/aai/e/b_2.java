// Stand-in for the Tencent Cloud ASR SDK (com.tencent.aai): e.b_2 is the SDK's (R8-named) recorder state listener.
package com.tencent.aai.e;

public interface b_2 {
    /** Voice activity began. */
    void a();

    /** Recording started. */
    void a(com.tencent.aai.g.b_2 request);

    /** Recording stopped. */
    void b(com.tencent.aai.g.b_2 request);

    /** Recorded samples. */
    void a(short[] samples, int length);

    /** A new segment began. */
    void a(com.tencent.aai.g.b_2 request, int seq);
}
