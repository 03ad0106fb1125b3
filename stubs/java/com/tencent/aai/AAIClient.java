// Stand-in for the Tencent Cloud ASR SDK (com.tencent.aai): AAIClient, real-time speech recognition. The cloud service
// can't be reached here and the recorder (a.a.a_2) records nothing: a recognition reports its recording start, and on
// stop its recording stop and a final result with no recognised text.
package com.tencent.aai;

import android.content.Context;

import com.tencent.aai.e.a_2;
import com.tencent.aai.e.b_2;

public class AAIClient {
    private com.tencent.aai.g.b_2 request;
    private a_2 resultListener;
    private b_2 stateListener;

    public AAIClient(Context context, int projectId, int appId, String secretId, String secretKey, String token) {
    }

    /** Starts a recognition; one that is still running is cancelled first. */
    public void a(com.tencent.aai.g.b_2 request, a_2 resultListener, b_2 stateListener, com.tencent.aai.g.a_2 config) {
        b();
        synchronized (this) {
            this.request = request;
            this.resultListener = resultListener;
            this.stateListener = stateListener;
        }
        if (stateListener != null) {
            stateListener.a(request);
        }
    }

    /** Stops recording; the recognition ends with the text recognised so far, which here is none. */
    public void a() {
        com.tencent.aai.g.b_2 req;
        a_2 results;
        b_2 states;
        synchronized (this) {
            req = request;
            results = resultListener;
            states = stateListener;
            request = null;
            resultListener = null;
            stateListener = null;
        }
        if (req == null) {
            return;
        }
        if (states != null) {
            states.b(req);
        }
        if (results != null) {
            results.a(req, "");
        }
    }

    /** Cancels the running recognition: recording stops and no result is given. */
    public void b() {
        com.tencent.aai.g.b_2 req;
        b_2 states;
        synchronized (this) {
            req = request;
            states = stateListener;
            request = null;
            resultListener = null;
            stateListener = null;
        }
        if (req != null && states != null) {
            states.b(req);
        }
    }

    /** Releases the client; a running recognition is cancelled. */
    public void c() {
        b();
    }
}
