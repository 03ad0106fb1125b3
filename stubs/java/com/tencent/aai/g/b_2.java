// Stand-in for the Tencent Cloud ASR SDK (com.tencent.aai): g.b_2 is the SDK's (R8-named) recognition request, built
// with the nested builder a_2: a(audio source), a(String) the engine model ("16k_zh"), and the service's integer
// switches b/c/d/e/f/a(int), kept under the setter's letter (their service names are not known from the callers);
// a() builds.
package com.tencent.aai.g;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class b_2 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public final int requestId;
    public final com.tencent.aai.a.a.a_2 audioSource;
    public final String engineModelType;
    public final Map<String, Integer> switches;

    b_2(a_2 builder) {
        requestId = NEXT_ID.getAndIncrement();
        audioSource = builder.audioSource;
        engineModelType = builder.engineModelType;
        switches = Collections.unmodifiableMap(new HashMap<>(builder.switches));
    }

    @Override
    public String toString() {
        return "AudioRecognizeRequest{id=" + requestId + ", engine=" + engineModelType + ", switches=" + switches + "}";
    }

    public static class a_2 {
        com.tencent.aai.a.a.a_2 audioSource;
        String engineModelType = "16k_zh";
        final Map<String, Integer> switches = new HashMap<>();

        public a_2() {
        }

        public a_2 a(com.tencent.aai.a.a.a_2 audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public a_2 a(String engineModelType) {
            this.engineModelType = engineModelType;
            return this;
        }

        public a_2 a(int value) {
            switches.put("a", value);
            return this;
        }

        public a_2 b(int value) {
            switches.put("b", value);
            return this;
        }

        public a_2 c(int value) {
            switches.put("c", value);
            return this;
        }

        public a_2 d(int value) {
            switches.put("d", value);
            return this;
        }

        public a_2 e(int value) {
            switches.put("e", value);
            return this;
        }

        public a_2 f(int value) {
            switches.put("f", value);
            return this;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}
