/*
 * Turns the binary AndroidManifest.xml inside an APK into a PlugInfo. parseManifest wraps
 * setManifestInfo, which opens the APK through its own AssetManager and passes the manifest's pull
 * parser to read. read walks the events once, keeping the open component and the latest intent
 * filter in locals. It calls fill to set each component's shared fields and add to file it as a
 * ResolveInfo under activities, services or receivers. The manifest tag's package is read first
 * and used to resolve every later class name.
 */
package com.zenlavia.pp.content;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;

import com.zenlavia.packer.app.PlugInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads an APK's AndroidManifest.xml into a PlugInfo: package, versions, Application class, and
 * the activities, services and receivers (one entry per intent filter) and providers.
 */
public class PluginManifestUtil {
	/**
	 * Namespace of the android: attributes; every attribute lookup uses it except the manifest's
	 * package.
	 */
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";

	/** The APK's manifest, or null when it can't be read. */
	public static PlugInfo parseManifest(String apkPath) {
		PlugInfo info = new PlugInfo();
		try {
			setManifestInfo(apkPath, info);
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a malformed MIME type, is logged and yields null, so a caller
			// never gets a half-filled PlugInfo.
			return null;
		}
	}

	public static void setManifestInfo(String apkPath, PlugInfo info) throws XmlPullParserException, IOException {
		AssetManager assets = new AssetManager();
		try {
			// The cookie names the APK just added; a cookie of 0 means the path could not be
			// added, which is reported as an IOException.
			int cookie = assets.addAssetPath(apkPath);
			if (cookie == 0) {
				throw new IOException("Cannot open " + apkPath);
			}
			XmlResourceParser parser = assets.openXmlResourceParser(cookie, "AndroidManifest.xml");
			try {
				read(parser, info);
			} finally {
				// The parser is closed before the asset manager that backs it, on success and on
				// failure alike.
				parser.close();
			}
		} finally {
			assets.close();
		}
	}

	/**
	 * A single pass over the event stream. component and componentTag hold the activity, service
	 * or receiver being read until its end tag, and filter holds the intent-filter opened last.
	 * filtered records whether the open component has already been filed, once per filter.
	 * Providers keep no such state, because each is complete at its start tag.
	 */
	private static void read(XmlResourceParser parser, PlugInfo info) throws XmlPullParserException, IOException {
		String pkg = null;
		ApplicationInfo app = null;
		ComponentInfo component = null;
		String componentTag = null;
		IntentFilter filter = null;
		boolean filtered = false;
		for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			// getName is null for text events, but those only reach the type checks below, never
			// tag.equals.
			String tag = parser.getName();
			if (type == XmlPullParser.END_TAG) {
				// Each closing intent-filter files one entry carrying that filter, so an activity
				// with two filters yields two ResolveInfos sharing the same ActivityInfo.
				if (tag.equals("intent-filter") && component != null) {
					add(info, componentTag, component, filter);
					filtered = true;
				} else if (tag.equals(componentTag)) {
					// A component with no intent-filter is filed once, with a null filter, when it
					// closes; one that had filters is not filed again.
					if (!filtered) {
						add(info, componentTag, component, null);
					}
					component = null;
					componentTag = null;
				}
				continue;
			}
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getAttributeValue(ANDROID, "name");
			if (tag.equals("manifest")) {
				// The package attribute has no android namespace, hence the null namespace.
				pkg = parser.getAttributeValue(null, "package");
				info.setPackageName(pkg);
				info.setVersionCode(parser.getAttributeValue(ANDROID, "versionCode"));
				info.setVersionName(parser.getAttributeValue(ANDROID, "versionName"));
			} else if (tag.equals("application")) {
				app = new ApplicationInfo();
				app.packageName = pkg;
				// The Application class stays null when the tag has no name.
				app.className = name == null ? null : className(pkg, name);
				info.setApplicationInfo(app);
			} else if (tag.equals("activity") || tag.equals("receiver") || tag.equals("service")) {
				// Receivers share ActivityInfo with activities; add picks the list from
				// componentTag.
				component = tag.equals("service") ? new ServiceInfo() : new ActivityInfo();
				componentTag = tag;
				filtered = false;
				fill(component, parser, pkg, name, app);
			} else if (tag.equals("provider")) {
				ProviderInfo provider = new ProviderInfo();
				fill(provider, parser, pkg, name, app);
				provider.authority = parser.getAttributeValue(ANDROID, "authorities");
				info.addProvider(provider);
			} else if (tag.equals("intent-filter")) {
				// A new filter per intent-filter tag; action, category and data tags add to
				// whichever filter was opened last.
				filter = new IntentFilter();
			} else if (filter != null && tag.equals("action")) {
				filter.addAction(name);
			} else if (filter != null && tag.equals("category")) {
				filter.addCategory(name);
			} else if (filter != null && tag.equals("data")) {
				String scheme = parser.getAttributeValue(ANDROID, "scheme");
				String mimeType = parser.getAttributeValue(ANDROID, "mimeType");
				if (scheme != null) {
					filter.addDataScheme(scheme);
				}
				if (mimeType != null) {
					try {
						filter.addDataType(mimeType);
					} catch (IntentFilter.MalformedMimeTypeException e) {
						// A malformed type becomes a parse error, so parseManifest returns null
						// for the whole APK.
						throw new XmlPullParserException(e.getMessage());
					}
				}
			}
		}
	}

	private static void fill(ComponentInfo component, XmlResourceParser parser, String pkg, String name, ApplicationInfo app) {
		component.packageName = pkg;
		component.name = className(pkg, name);
		component.applicationInfo = app;
		// exported is false when the attribute is absent.
		component.exported = parser.getAttributeBooleanValue(ANDROID, "exported", false);
		String permission = parser.getAttributeValue(ANDROID, "permission");
		// Only activities, receivers and services keep the permission; providers get none here.
		if (component instanceof ActivityInfo) {
			((ActivityInfo) component).permission = permission;
		} else if (component instanceof ServiceInfo) {
			((ServiceInfo) component).permission = permission;
		}
	}

	private static void add(PlugInfo info, String tag, ComponentInfo component, IntentFilter filter) {
		ResolveInfo ri = new ResolveInfo();
		ri.filter = filter;
		if (tag.equals("service")) {
			ri.serviceInfo = (ServiceInfo) component;
			info.addService(ri);
		} else if (tag.equals("receiver")) {
			ri.activityInfo = (ActivityInfo) component;
			info.addReceiver(ri);
		} else {
			ri.activityInfo = (ActivityInfo) component;
			info.addActivity(ri);
		}
	}

	/** ".Foo" and "Foo" are relative to the package. */
	private static String className(String pkg, String name) {
		if (name.startsWith(".")) {
			return pkg + name;
		}
		// With pkg com.a, both .Main and Main give com.a.Main, while org.b.Main, which already
		// holds a dot, is kept as it is.
		return name.indexOf('.') < 0 ? pkg + "." + name : name;
	}
}
