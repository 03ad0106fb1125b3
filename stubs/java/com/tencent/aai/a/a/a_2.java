// Stand-in for the Tencent Cloud ASR SDK (com.tencent.aai): a_2 is the SDK's (R8-named) audio source of a
// recognition request, the microphone recorder. This stand-in records nothing: it gives no audio.
package com.tencent.aai.a.a;

public class a_2 {
    private final boolean saveAudio;

    /** @param saveAudio whether the recorded audio would be kept as a file (nothing is recorded here) */
    public a_2(boolean saveAudio) {
        this.saveAudio = saveAudio;
    }
}
