/*
 * Snapshot of one install update, read from a Bundle by key. Absent keys fall back to Bundle
 * defaults, so the engine's bundles, which lack byte counts and intents, yield 0 and null for
 * those fields. A free-text message is attached afterwards and is what toString returns.
 */
package com.google.android.play.core.install;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class SplitInstallSessionState {
    private final List<String> moduleNames;
    List<Intent> splitFileIntents;
    private final int sessionId;
    private final int status;
    private final int errorCode;
    private final long bytesDownloaded;
    private final long totalBytes;
    private final PendingIntent confirmationIntent;
    /**
     * Starts empty, so states that never get setMessage, such as those from notifyStatus, print as
     * empty text.
     */
    private String message = "";

    static SplitInstallSessionState fromBundle(Bundle bundle) {
        // Reads byte counts with getLong and intents as parcelables; the engine puts none of these
        // keys, so those values come from the Bundle defaults.
        return new SplitInstallSessionState(bundle.getInt("session_id"), bundle.getInt("status"), bundle.getInt("error_code"), bundle.getLong("bytes_downloaded"), bundle.getLong("total_bytes_to_download"), bundle.getStringArrayList("module_names"), bundle.getParcelable("user_confirmation_intent"), bundle.getParcelableArrayList("split_file_intents"));
    }

    private SplitInstallSessionState(int sessionId, int status, int errorCode, long bytesDownloaded, long totalBytes, List<String> moduleNames, PendingIntent confirmationIntent, List<Intent> splitFileIntents) {
        this.sessionId = sessionId;
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytes = totalBytes;
        this.moduleNames = moduleNames;
        this.confirmationIntent = confirmationIntent;
        this.splitFileIntents = splitFileIntents;
    }

    public List<String> getModuleNames() {
        return this.moduleNames;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public int getStatus() {
        return this.status;
    }

    void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns only the message, not the numeric fields, so logging a state shows the engine's
     * text.
     */
    public final String toString() {
        return this.message;
    }
}
