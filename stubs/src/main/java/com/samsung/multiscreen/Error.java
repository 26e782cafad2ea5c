// Stand-in for the Samsung Smart View SDK (com.samsung.multiscreen), which no registry serves here.
package com.samsung.multiscreen;

public class Error {
    private final long code;
    private final String message;

    Error(long code, String message) {
        this.code = code;
        this.message = message;
    }

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
