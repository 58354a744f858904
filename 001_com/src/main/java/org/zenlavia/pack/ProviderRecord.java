/*
 * Describes a content provider that belongs to a bundle and creates the provider instance lazily
 * from the record's ProviderInfo.
 */
package org.zenlavia.pack;

import android.content.ContentProvider;
import android.content.pm.ProviderInfo;

import com.zenlavia.pp.classloader.systemservice.ContentProviderHandler.ContentProviderManager;

public class ProviderRecord
{
	final ContentProviderManager	owner;
	public long			bundleId;
	public ProviderInfo	info;
	private ContentProvider	provider;

	public ProviderRecord(ContentProviderManager manager)
	{
		owner = manager;
		// -1 means no bundle has been assigned yet.
		bundleId = -1;
		provider = null;
		info = null;
	}

	/**
	 * Synchronized so that concurrent callers create at most one instance. The class is loaded
	 * through the manager's context class loader, built with its no-argument constructor and
	 * attached to the context. If loading fails, null is returned and the next call tries again.
	 */
	public synchronized ContentProvider getProvider()
	{
		if (provider == null) {
			try {
				Class cls = owner.mContext.getClassLoader().loadClass(info.name);
				provider = (ContentProvider)cls.newInstance();
				provider.attachInfo(owner.mContext, info);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return provider;
	}

	public final String[] getAuthorities() {
		String[] authorities = null;
		if (info != null) {
			String authority = info.authority;
			if (authority != null) {
				// For example, "a.b;c.d" gives {"a.b", "c.d"} and a single authority gives a
				// one-element array. A null info or authority gives null.
				authorities = authority.indexOf(';') == -1 ? new String[] { authority } : authority.split(";");
			}
		}
		return authorities;
	}
}
