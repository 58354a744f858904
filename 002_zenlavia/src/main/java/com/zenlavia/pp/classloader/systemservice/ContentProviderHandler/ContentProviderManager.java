package com.zenlavia.pp.classloader.systemservice.ContentProviderHandler;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.zenlavia.packer.app.PlugInfo;
import com.zenlavia.packer.proxy.ProxyProvider;
import com.zenlavia.pp.PluginIntentResolver;
import com.zenlavia.pp.util.Smith;

import org.zenlavia.pack.ProviderRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 将宿主代理 Content Provider 的调用按 authority 分发到插件中的 Content Provider
 */
public class ContentProviderManager  implements ProxyProvider ,DefaultProvider {

	private static final String TAG = "ContentProviderManager";

	//对外提供其本身
	private static ContentProviderManager _instance = null;

	/**
	 * Adds and snapshots lock this list. Lookups walk the snapshot from collectServiceCallbacks,
	 * not the live list.
	 */
	private ArrayList<ProviderRecord> mprovider = new ArrayList<ProviderRecord>();

	/**
	 * Host proxy provider, set in onCreate. Until then it is null and authority rewriting is
	 * skipped.
	 */
	private ContentProvider provider = null;

	public static synchronized ContentProviderManager getInstance() {
		if (_instance == null) {
			_instance = new ContentProviderManager();
		}
		return _instance;
	}

	private ContentProviderManager() {
	}

	public Context mContext;
	
	public ContentProviderManager onInit(Context mContext){
		this.mContext = mContext;
		return this;
	}


	@Override
	public void registerProviderForBundle(PlugInfo pi) {
		List<ProviderInfo> providers = pi.getProviders();

		for (int i = 0; i < providers.size(); i++) {
			ProviderRecord mpv = new ProviderRecord(this);
			// Every entry is tagged with bundle 0 (lastModified), whichever plugin it came from.
			mpv.lastModified = 0;
			mpv.info = providers.get(i);
			synchronized (mprovider) {
				mprovider.add(mpv);
			}
		}

		// Rewrites the host provider's authorities so the new entries are included. This does
		// nothing before onCreate has supplied the host provider.
		initContentProviderAuth(provider);
	}


	private void unregisterProviderForBundle(long bundleid) {
		removeByID(bundleid);
		initContentProviderAuth(provider);
	}

	private void removeByID(long bundleid) {
		Object[] c = collectServiceCallbacks();
		if (c != null) {
			for (int i = 0; i < c.length; i++) {
				ProviderRecord proxy = (ProviderRecord) c[i];
				if (proxy.lastModified == bundleid) {
					mprovider.remove(proxy);
				}
			}
		}
	}

	private List<ProviderRecord> getByID(long bundleid) {
		List<ProviderRecord> mservices = new ArrayList<ProviderRecord>();
		Object[] c = collectServiceCallbacks();
		if (c != null) {
			for (int i = 0; i < c.length; i++) {
				ProviderRecord proxy = (ProviderRecord) c[i];
				if (proxy.lastModified == bundleid) {
					mservices.add(proxy);
				}
			}
		}
		return mservices;
	}

	/**
	 * Returns the first entry that declares the authority. An entry declared as "a;b" matches "a"
	 * and "b", as the host advertises them.
	 */
	private ProviderRecord getByAuthority(String authority) {
		Object[] c = collectServiceCallbacks();
		if (c != null) {
			for (int i = 0; i < c.length; i++) {
				ProviderRecord proxy = (ProviderRecord) c[i];
				if (Arrays.asList(proxy.getAuthorities()).contains(authority)) {
					return proxy;
				}
			}
		}
		return null;
	}

	/**
	 * An entry whose provider could not be instantiated is skipped, and later entries with the
	 * same authority are still tried.
	 */
	private ContentProvider getContentProviderByAuthority(String authority) {
		Object[] c = collectServiceCallbacks();

		if (c != null) {
			for (int i = 0; i < c.length; i++) {
				ProviderRecord proxy = (ProviderRecord) c[i];
				if (Arrays.asList(proxy.getAuthorities()).contains(authority)) {
					ContentProvider provider = proxy.getProvider();
					if (provider != null) {
						return provider;
					}
				}
			}
		}


		return null;
	}


	@Override
	public boolean onCreate(ContentProvider pprovider) {
		provider = pprovider;
		mContext = pprovider.getContext();
		// Rewrites authorities here as well, so providers registered before the host provider
		// existed are also included.
		initContentProviderAuth(provider);
		return false;
	}

	@Override
	public String getAuthority(String name) {
		ProviderRecord mpv = getByAuthority(name);
		if(mpv!=null){
			// A plugin authority is replaced by the host's resolved authority so the request goes
			// to the proxy. Unknown names pass through unchanged.
			return PluginIntentResolver.getInstance().resolveProvider(mContext);
		}else{
			return name;
		}
	}


	/**
	 * The host authority comes first, then every plugin authority with ';' lists split. For
	 * example, host "h" plus a plugin declaring "a;b" gives ["h", "a", "b"].
	 */
	protected final String[] getAuthorities(Context c) {
		List<String> lmAuthorities = new ArrayList<String>();
		lmAuthorities.add(PluginIntentResolver.getInstance().resolveProvider(c));

		Object cs[] = collectServiceCallbacks();

		if (cs != null) {
			for (int i = 0; i < cs.length; ++i) {
				ProviderRecord mProvider = (ProviderRecord) cs[i];
				String as[] = mProvider.getAuthorities();
				if (as != null) {
					for (int j = 0; j < as.length; j++) {
						lmAuthorities.add(as[j]);
					}
				}

			}
		}

		String[] rt = new String[lmAuthorities.size()];
		rt = lmAuthorities.toArray(rt);
		return rt;
	}

	/**
	 * Returns a snapshot of the registered providers, or null when there are none.
	 */
	private Object[] collectServiceCallbacks() {
		synchronized (mprovider) {
			Object[] callbacks = (mprovider.size() > 0) ? mprovider.toArray() : null;
			return callbacks;
		}
	}




	/**
	 * Replaces the host provider's mAuthorities with the combined list and clears mAuthority. The
	 * provider's own authority matching then uses the list instead of a single name.
	 */
	private final void initContentProviderAuth(ContentProvider provider) {

		if (provider != null) {
			Smith<String[]> mAuthorities = new Smith<String[]>(provider, "mAuthorities");
			// 字段不存在或无法访问时忽略
			try {
				mAuthorities.set(getAuthorities(provider.getContext()));
				new Smith<String>(provider, "mAuthority").set(null);
			} catch (IllegalArgumentException e) {
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
			}
		}

	}



	/**
	 * Returns -1 when no plugin provider serves the authority. getType, insert and query return
	 * null in that case.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String authority = uri.getAuthority();

		ContentProvider cp = this.getContentProviderByAuthority(authority);

			if(cp==null){
				return -1;
			}

		return cp.delete(uri, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		String authority = uri.getAuthority();

		ContentProvider cp = this.getContentProviderByAuthority(authority);

			if(cp==null){
				return null;
			}

		return cp.getType(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String authority = uri.getAuthority();

		ContentProvider cp = this.getContentProviderByAuthority(authority);

			if(cp==null){
				return null;
			}

		return cp.insert(uri, values);

	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String authority = uri.getAuthority();

		ContentProvider cp = this.getContentProviderByAuthority(authority);

			if(cp==null){
				return null;
			}

		return cp.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		String authority = uri.getAuthority();

		ContentProvider cp = this.getContentProviderByAuthority(authority);

			if(cp==null){
				return -1;
			}

		return cp.update(uri, values, selection, selectionArgs);
	}



	class mProvider {
		private ContentProvider provider = null;
		ProviderInfo providerinfo = null;
		long BundleID = -1;

		/**
		 * Loaded once through the host context's class loader and then cached, one caller at a
		 * time. If loading fails, this returns null and the next call tries again.
		 */
		public synchronized ContentProvider getContentProvider() {
			if (provider != null) {
				return provider;
			}

			try {
				Class<?> pClass = mContext.getClassLoader().loadClass(providerinfo.name);
				provider = (ContentProvider) pClass.newInstance();
				// attachInfo gives the plugin provider the host context and its ProviderInfo, and
				// runs its onCreate.
				provider.attachInfo(mContext, providerinfo);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			return provider;
		}

		protected final String[] getAuthorities() {
			if (providerinfo == null)
				return null;

			String name = providerinfo.authority;

			if (name != null) {
				if (name.indexOf(';') == -1)
					return new String[] { name };
				// For example, "a;b" becomes ["a", "b"].
				return name.split(";");
			}

			return null;
		}

	}







}
