/*
 * Carries an ordered list of module names gathered through a builder. addModule keeps duplicates
 * and nulls as given, and build copies the list, so each request is independent of the builder's
 * later additions.
 */
package com.google.android.play.core.install;

import java.util.ArrayList;
import java.util.List;

public class SplitInstallRequest {
    private final List<String> moduleNames;

    public static class Builder {
        private final List<String> moduleNames;

        private Builder() {
            this.moduleNames = new ArrayList();
        }

        public Builder addModule(String moduleName) {
            this.moduleNames.add(moduleName);
            return this;
        }

        public SplitInstallRequest build() {
            return new SplitInstallRequest(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private SplitInstallRequest(Builder builder) {
        // Copying lets one builder produce several requests without later addModule calls altering
        // those already built.
        this.moduleNames = new ArrayList(builder.moduleNames);
    }

    public List<String> getModuleNames() {
        return this.moduleNames;
    }

    public String toString() {
        String moduleNamesText = String.valueOf(this.moduleNames);
        // The extra 34 is the length of the fixed text: 33 characters of prefix plus the closing
        // brace.
        StringBuilder sb = new StringBuilder(String.valueOf(moduleNamesText).length() + 34);
        sb.append("SplitInstallRequest{modulesNames=");
        sb.append(moduleNamesText);
        sb.append("}");
        return sb.toString();
    }
}
