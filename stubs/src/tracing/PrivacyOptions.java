/*
 * Stand-in for the privacy options of the click-tracing (APM) agent (see ClickTracer): what the agent
 * may collect, built once at sign-in and handed to ClickTracer.applyPrivacyOptions.
 */
package tracing;

public final class PrivacyOptions {

    public enum DataCollectionLevel {
        OFF, PERFORMANCE, USER_BEHAVIOR
    }

    private final DataCollectionLevel level;
    private final boolean crashReporting;

    private PrivacyOptions(DataCollectionLevel level, boolean crashReporting) {
        this.level = level;
        this.crashReporting = crashReporting;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private DataCollectionLevel level = DataCollectionLevel.OFF;
        private boolean crashReporting;

        public Builder withDataCollectionLevel(DataCollectionLevel level) {
            this.level = level;
            return this;
        }

        public Builder withCrashReportingOptedIn(boolean optedIn) {
            this.crashReporting = optedIn;
            return this;
        }

        public PrivacyOptions build() {
            return new PrivacyOptions(level, crashReporting);
        }
    }
}
