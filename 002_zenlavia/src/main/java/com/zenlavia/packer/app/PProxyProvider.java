/*
 * Content provider that forwards every query, type lookup, insert, delete and update to the
 * provider manager of the current frame. onCreate first makes sure this process has a frame,
 * because Android creates providers before Application.onCreate runs.
 */
package com.zenlavia.packer.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zenlavia.packer.proxy.ProxyProvider;

/**
 * The host's ContentProvider for the plug-in's providers. Declared under the authority
 * &lt;package&gt;.packer.provider.proxy, it takes on the plug-in's authorities as well and hands
 * each call to the frame's provider manager.
 */
public class PProxyProvider extends ContentProvider {

	/**
	 * Looked up on every call, so each call uses whatever frame PluginLoader holds at that moment;
	 * if OnInit failed, the frame is null and the call throws.
	 */
	private ProxyProvider getProxy() {
		return PluginLoader.getInstance().getFrame().getProviderManager();
	}

	@Override
	public boolean onCreate() {
		// Must come before getProxy, which reads the frame that OnInit builds.
		PluginLoader.getInstance().OnInit(getContext().getApplicationContext());
		getProxy().onCreate(this);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return getProxy().query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return getProxy().getType(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return getProxy().insert(uri, values);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return getProxy().delete(uri, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return getProxy().update(uri, values, selection, selectionArgs);
	}
}
