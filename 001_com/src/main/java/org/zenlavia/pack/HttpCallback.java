/*
 * Two-sided result of a POST command; each side gets the HTTP status, the response and a message.
 */
package org.zenlavia.pack;

/**
 * Answer of BaseCommand.firePostCommand, called on the request's worker thread.
 */
public abstract class HttpCallback {
    public abstract void onSuccess(int statusCode, HttpResponse response, String msg);

    public abstract void onFailure(int statusCode, HttpResponse response, String msg);
}
