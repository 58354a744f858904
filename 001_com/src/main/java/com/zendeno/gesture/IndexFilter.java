/*
 * Callback that answers yes or no for a single integer index through accept.
 */
package com.zendeno.gesture;

public interface IndexFilter {
    public abstract boolean accept(int index);

}
