// Stand-in for the Niddler network inspector (AndroidNiddler), which no registry serves here.
// It runs no inspection server: a built instance only remembers its settings.
package x6;

import android.app.Application;

public class a_2 {
    private final int port;
    private final String information;
    private final int maxStackTraceSize;
    private Application attachedTo;

    private a_2(int port, String information, int maxStackTraceSize) {
        this.port = port;
        this.information = information;
        this.maxStackTraceSize = maxStackTraceSize;
    }

    /** Describes the application to the inspector (package name). */
    public static String g(Application application) {
        return application.getPackageName();
    }

    /** Attaches to the application's lifecycle; with no server there is nothing to start. */
    public void f(Application application) {
        attachedTo = application;
    }

    public static final class b_2 {
        private int port;
        private String information = "";
        private int maxStackTraceSize;

        /** Port of the inspection server (0 = any). */
        public b_2 d(int port) {
            this.port = port;
            return this;
        }

        public b_2 c(String information) {
            this.information = information;
            return this;
        }

        public b_2 b(int maxStackTraceSize) {
            this.maxStackTraceSize = maxStackTraceSize;
            return this;
        }

        public a_2 a() {
            return new a_2(port, information, maxStackTraceSize);
        }
    }
}
