/*
 * Contract for the object that receives a host proxy provider's calls. onCreate gets the host
 * provider itself, and the other methods mirror ContentProvider's data methods with the same
 * arguments and results.
 */
package com.zenlavia.packer.proxy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Calls that the host's proxy ContentProvider hands on to the plug-in's providers.
 */
public interface ProxyProvider {

	boolean onCreate(ContentProvider provider);

	Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

	String getType(Uri uri);

	Uri insert(Uri uri, ContentValues values);

	int delete(Uri uri, String selection, String[] selectionArgs);

	int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);
}
