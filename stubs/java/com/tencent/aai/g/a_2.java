// Stand-in for the Tencent Cloud ASR SDK (com.tencent.aai): g.a_2 is the SDK's (R8-named) recorder configuration,
// built with the nested builder a_3: a(boolean) voice detection on/off, a(int) silence timeout in ms, b(int) the
// minimum volume; a() builds.
package com.tencent.aai.g;

public class a_2 {
    public final boolean voiceDetection;
    public final int silenceTimeoutMs;
    public final int minVolume;

    a_2(a_3 builder) {
        voiceDetection = builder.voiceDetection;
        silenceTimeoutMs = builder.silenceTimeoutMs;
        minVolume = builder.minVolume;
    }

    public static class a_3 {
        boolean voiceDetection;
        int silenceTimeoutMs = 5000;
        int minVolume;

        public a_3() {
        }

        public a_3 a(boolean voiceDetection) {
            this.voiceDetection = voiceDetection;
            return this;
        }

        public a_3 a(int silenceTimeoutMs) {
            this.silenceTimeoutMs = silenceTimeoutMs;
            return this;
        }

        public a_3 b(int minVolume) {
            this.minVolume = minVolume;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
