// Stand-in for the streaming-analytics SDK SmartLib (tv.zenmetor.smartlib), whose engine no registry serves here.
// A session without the SDK's engine: it keeps its parameters and resolves each URL to itself.
package tv.zenmetor.smartlib.session.streaming;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class StreamingSession {
    private final Map<String, String> customParameters = new HashMap<>();
    private Object player;
    private boolean stopped;

    public void attachPlayer(Object player) {
        this.player = player;
    }

    public void setCustomParameter(String key, String value) {
        customParameters.put(key, value);
    }

    /** The player listener of the session; none without the engine. */
    @Nullable
    public Object getListener() {
        return null;
    }

    public URLResult getURL(String url) {
        return stopped ? new URLResult(true, null) : new URLResult(false, url);
    }

    public void stopStreamingSession() {
        stopped = true;
        player = null;
    }

    public static final class URLResult {
        private final boolean error;
        @Nullable
        private final String url;

        URLResult(boolean error, @Nullable String url) {
            this.error = error;
            this.url = url;
        }

        public boolean isError() {
            return error;
        }

        @Nullable
        public String getUrl() {
            return url;
        }
    }
}
