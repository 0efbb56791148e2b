/*
 * Stand-in for Play Core's SplitInstallRequest: the names of the feature modules to install.
 */
package com.google.android.play.core.splitinstall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Play Core's request also carries languages (addLanguage, getLanguages); this stub keeps module
 * names only.
 */
public class SplitInstallRequest {
    private final List<String> moduleNames;

    private SplitInstallRequest(List<String> moduleNames) {
        this.moduleNames = Collections.unmodifiableList(new ArrayList<>(moduleNames));
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getModuleNames() {
        return moduleNames;
    }

    public static class Builder {
        private final List<String> modules = new ArrayList<>();

        private Builder() {
        }

        public Builder addModule(String moduleName) {
            if (moduleName != null && !modules.contains(moduleName)) {
                modules.add(moduleName);
            }
            return this;
        }

        public SplitInstallRequest build() {
            return new SplitInstallRequest(modules);
        }
    }
}
