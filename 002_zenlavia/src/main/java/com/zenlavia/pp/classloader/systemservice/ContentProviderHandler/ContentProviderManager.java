/*
 * Routes calls made on a host proxy content provider to plugin content providers, chosen by the
 * URI authority. registerProviderForBundle turns each ProviderInfo of a plugin into a
 * ProviderRecord in a shared, locked list, and every lookup scans a snapshot of that list in
 * insertion order. After each registration, and when the host provider is created, the host
 * provider's authority fields are rewritten by reflection. They then hold the host's own authority
 * plus every plugin authority. delete, getType, insert, query and update each find the first
 * record whose authorities contain the URI's authority and hand the call to its provider.
 */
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
	 * Adds and snapshots lock this list. Lookups walk the snapshot from collectProviderRecords,
	 * not the live list.
	 */
	private ArrayList<ProviderRecord> providerRecords = new ArrayList<ProviderRecord>();

	/**
	 * The host proxy provider, set in onCreate; until then initContentProviderAuth does nothing,
	 * so authorities registered earlier are only published once onCreate runs.
	 */
	private ContentProvider provider = null;

	/**
	 * Lazily creates the single shared instance; synchronized so concurrent first calls cannot
	 * build two.
	 */
	public static synchronized ContentProviderManager getInstance() {
		if (_instance == null) {
			_instance = new ContentProviderManager();
		}
		return _instance;
	}

	private ContentProviderManager() {
	}

	/**
	 * Used to resolve the host authority in getAuthority and as the class loader source in
	 * ProviderEntry; set by onInit and overwritten with the host provider's context in onCreate.
	 */
	public Context mContext;
	
	/**
	 * Returns this so setup can be chained onto getInstance().
	 */
	public ContentProviderManager onInit(Context mContext){
		this.mContext = mContext;
		return this;
	}


	@Override
	public void registerProviderForBundle(PlugInfo plugInfo) {
		List<ProviderInfo> providers = plugInfo.getProviders();

		for (int i = 0; i < providers.size(); i++) {
			// One record per declared provider: a plugin declaring three providers adds three
			// records, and registering the same plugin twice adds them again while lookups keep
			// returning the earlier ones.
			ProviderRecord record = new ProviderRecord(this);
			// Every entry is tagged with bundle id 0, whichever plugin it came from.
			record.bundleId = 0;
			record.info = providers.get(i);
			synchronized (providerRecords) {
				providerRecords.add(record);
			}
		}

		// Republishes the full authority list on the host provider so the new authorities are
		// advertised; a no-op before onCreate has stored the host provider.
		initContentProviderAuth(provider);
	}


	/**
	 * Drops every record with the given bundle id and republishes the shortened authority list;
	 * because registration always stores 0, passing 0 clears all records.
	 */
	private void unregisterProviderForBundle(long bundleid) {
		removeByID(bundleid);
		initContentProviderAuth(provider);
	}

	private void removeByID(long bundleid) {
		// Iterates a snapshot, so removing from the live list does not disturb the loop.
		Object[] records = collectProviderRecords();
		if (records != null) {
			for (int i = 0; i < records.length; i++) {
				ProviderRecord record = (ProviderRecord) records[i];
				if (record.bundleId == bundleid) {
					providerRecords.remove(record);
				}
			}
		}
	}

	private List<ProviderRecord> getByID(long bundleid) {
		// Collects matching records in registration order; the result is empty, never null, when
		// nothing matches.
		List<ProviderRecord> matches = new ArrayList<ProviderRecord>();
		Object[] records = collectProviderRecords();
		if (records != null) {
			for (int i = 0; i < records.length; i++) {
				ProviderRecord record = (ProviderRecord) records[i];
				if (record.bundleId == bundleid) {
					matches.add(record);
				}
			}
		}
		return matches;
	}

	/**
	 * Returns the first entry that declares the authority. An entry declared as "a;b" matches "a"
	 * and "b", as the host advertises them.
	 */
	private ProviderRecord getByAuthority(String authority) {
		Object[] records = collectProviderRecords();
		if (records != null) {
			for (int i = 0; i < records.length; i++) {
				ProviderRecord record = (ProviderRecord) records[i];
				if (Arrays.asList(record.getAuthorities()).contains(authority)) {
					return record;
				}
			}
		}
		return null;
	}

	/**
	 * Unlike getByAuthority, a match whose provider is null does not end the search: later records
	 * with the same authority are tried, and null comes back only when none yields a provider.
	 */
	private ContentProvider getContentProviderByAuthority(String authority) {
		Object[] records = collectProviderRecords();

		if (records != null) {
			for (int i = 0; i < records.length; i++) {
				ProviderRecord record = (ProviderRecord) records[i];
				if (Arrays.asList(record.getAuthorities()).contains(authority)) {
					ContentProvider provider = record.getProvider();
					if (provider != null) {
						return provider;
					}
				}
			}
		}


		return null;
	}


	@Override
	public boolean onCreate(ContentProvider hostProvider) {
		// Keeps the host provider so later registrations can rewrite its authority fields, then
		// publishes the authorities known so far.
		provider = hostProvider;
		mContext = hostProvider.getContext();
		initContentProviderAuth(provider);
		return false;
	}

	@Override
	public String getAuthority(String name) {
		ProviderRecord record = getByAuthority(name);
		if(record!=null){
			return PluginIntentResolver.getInstance().resolveProvider(mContext);
		}else{
			return name;
		}
	}


	/**
	 * Builds the advertised list: the host's own authority first, then each record's authorities
	 * in registration order, with duplicates kept. Example: one record declaring "a;b" gives
	 * [host, a, b].
	 */
	protected final String[] getAuthorities(Context context) {
		List<String> authorities = new ArrayList<String>();
		authorities.add(PluginIntentResolver.getInstance().resolveProvider(context));

		Object records[] = collectProviderRecords();

		if (records != null) {
			for (int i = 0; i < records.length; ++i) {
				ProviderRecord record = (ProviderRecord) records[i];
				String recordAuthorities[] = record.getAuthorities();
				if (recordAuthorities != null) {
					for (int j = 0; j < recordAuthorities.length; j++) {
						authorities.add(recordAuthorities[j]);
					}
				}

			}
		}

		return authorities.toArray(new String[authorities.size()]);
	}

	/**
	 * Returns a snapshot of the registered providers, or null when there are none.
	 */
	private Object[] collectProviderRecords() {
		synchronized (providerRecords) {
			return (providerRecords.size() > 0) ? providerRecords.toArray() : null;
		}
	}




	private final void initContentProviderAuth(ContentProvider provider) {

		if (provider != null) {
			// The new list goes into the host provider's mAuthorities field, and mAuthority is
			// then cleared, so only the multi-authority field stays set.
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



	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Returns -1 when no plugin provider serves the authority, otherwise the plugin's own
		// deleted-row count.
		String authority = uri.getAuthority();

		ContentProvider plugProvider = this.getContentProviderByAuthority(authority);

			if(plugProvider==null){
				return -1;
			}

		return plugProvider.delete(uri, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Null when no plugin provider serves the authority.
		String authority = uri.getAuthority();

		ContentProvider plugProvider = this.getContentProviderByAuthority(authority);

			if(plugProvider==null){
				return null;
			}

		return plugProvider.getType(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String authority = uri.getAuthority();

		ContentProvider plugProvider = this.getContentProviderByAuthority(authority);

			if(plugProvider==null){
				return null;
			}

		return plugProvider.insert(uri, values);

	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String authority = uri.getAuthority();

		ContentProvider plugProvider = this.getContentProviderByAuthority(authority);

			if(plugProvider==null){
				return null;
			}

		return plugProvider.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Returns -1 when no plugin provider serves the authority, otherwise the plugin's own
		// updated-row count.
		String authority = uri.getAuthority();

		ContentProvider plugProvider = this.getContentProviderByAuthority(authority);

			if(plugProvider==null){
				return -1;
			}

		return plugProvider.update(uri, values, selection, selectionArgs);
	}



	/**
	 * Holds one ProviderInfo and lazily creates its provider; the outer mContext must be set
	 * before getContentProvider is called.
	 */
	class ProviderEntry {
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
				Class<?> providerClass = mContext.getClassLoader().loadClass(providerinfo.name);
				provider = (ContentProvider) providerClass.newInstance();
				// Hands the new instance the host context and its ProviderInfo before it is cached
				// and returned.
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

		/**
		 * Splits the declared authority on ';': "a;b" gives [a, b], and "a" gives [a]. A missing
		 * info or authority gives null. String.split drops trailing empty pieces, so "a;" gives
		 * [a].
		 */
		protected final String[] getAuthorities() {
			if (providerinfo == null)
				return null;

			String name = providerinfo.authority;

			if (name != null) {
				if (name.indexOf(';') == -1)
					return new String[] { name };
				return name.split(";");
			}

			return null;
		}

	}







}
