/*
 * Supplies a request's form fields as name-value pairs, and may throw while building them.
 */
package org.zenlavia.pack;

import java.util.Map;

/**
 * The form parameters of a request.
 */
public interface ParamsProvider {
    Map<String, String> getParams() throws Exception;
}
