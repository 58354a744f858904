/*
 * Immutable holder of a server's response body text, set once at construction.
 */
package org.zenlavia.pack;

/**
 * The body a server answered with.
 */
public class HttpResponse {
    private final String result;

    public HttpResponse(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
