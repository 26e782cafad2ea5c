// Stand-in for the streaming-analytics SDK SmartLib (tv.zenmetor.smartlib), whose engine no registry serves here.
// It keeps the settings it is given; its streaming sessions hand every URL back unchanged.
package tv.zenmetor.smartlib;

import android.app.Application;

import androidx.annotation.Nullable;

import tv.zenmetor.smartlib.session.streaming.StreamingSession;

public final class SmartLib {
    private static final SmartLib INSTANCE = new SmartLib();

    private Application application;
    private String analyticsUrl;
    private String domainNames;
    private String uuid;

    private SmartLib() {
    }

    public static SmartLib getInstance() {
        return INSTANCE;
    }

    public void init(Application application, @Nullable String analyticsUrl, String accessKey,
                     @Nullable String domainNames) {
        this.application = application;
        this.analyticsUrl = analyticsUrl;
        this.domainNames = domainNames;
    }

    public void setUUID(@Nullable String uuid) {
        this.uuid = uuid;
    }

    /** Null before init. */
    @Nullable
    public StreamingSession createStreamingSession() {
        return application == null ? null : new StreamingSession();
    }
}
