package org.zenlavia.pack;

/**
 * Base of the server replies parsed with Gson.
 */
public class BaseResult {
}
