/*
 * A process-wide registry of PlugDownloadState objects, reached through a lazily created singleton
 * and searched by URL.
 */
package org.zenlavia.pack;

import com.zenlavia.packersdk.data.PlugDownloadState;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Keeps track of plug download states by URL.
 */

public class DownloadStateManager {
    private Set<PlugDownloadState> states = new HashSet<PlugDownloadState>();
    private static DownloadStateManager instance;

    /**
     * The instance is created on the first call, and the lock around the second null check keeps
     * two racing threads from each building one.
     */
    public static DownloadStateManager getInstance() {
        if (instance == null) {
            synchronized (DownloadStateManager.class) {
                if (instance == null)
                    instance = new DownloadStateManager();
            }
        }
        return instance;
    }

    public void addState(PlugDownloadState state) {
        states.add(state);
    }

    /**
     * Scans the set in iteration order and returns the first state whose URL equals the argument.
     * It returns null for a null URL or when nothing matches. Whether two states with the same URL
     * can both be kept depends on PlugDownloadState's equals and hashCode.
     */
    public PlugDownloadState findStateByUrl(String url) {
        if (url != null) {
            Iterator<PlugDownloadState> iterator = states.iterator();
            while (iterator.hasNext()) {
                PlugDownloadState plugDownloadState = iterator.next();
                if (url.equals(plugDownloadState.getUrl()))
                    return plugDownloadState;
            }
            return null;
        } else {
            return null;
        }

    }


}
