// Stand-in for the Google Cast framework's NotificationOptions (play-services-cast-framework): the activity the
// media notification opens (see RemoteMediaClient).
package com.google.android.gms.cast.framework.media;

/**
 * Keeps only the target activity, unlike the Cast SDK's NotificationOptions, which also sets
 * actions and icons.
 */
public class NotificationOptions {
    private final String targetActivityClassName;

    NotificationOptions(String targetActivityClassName) {
        this.targetActivityClassName = targetActivityClassName;
    }

    public String getTargetActivityClassName() {
        return targetActivityClassName;
    }

    public static final class Builder {
        private String targetActivityClassName;

        public Builder setTargetActivityClassName(String className) {
            this.targetActivityClassName = className;
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions(targetActivityClassName);
        }
    }
}
