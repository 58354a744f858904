package com.zenlavia.pp.classloader.systemservice.BroadCastHandler;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.zenlavia.packer.app.PlugInfo;

import org.zenlavia.pack.ReceiverRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 处理广播管理
 *
 */
public class BroadcastReceiverManager {

	private static final String TAG = "BroadcastReceiverManager"; 
	private ArrayList<ReceiverRecord> mreceiver = new ArrayList<ReceiverRecord>();
	/**
	 * One entry per registered wrapper, tagged with the bundle that owns it.
	 */
	class mReceiver{
		long BundleID = -1;
		AbBroadcastReceiver receiver = null;
		IntentFilter mfilter = null;
	}
	/**
	 * Only receivers with an intent filter get a wrapper. Every call registers new wrappers, so
	 * calling it twice for one bundle registers its receivers twice.
	 */
	public void registerReceiverForBundle(Context mContext,PlugInfo pi,long BundleID){
		if(pi==null){
			return;
		}
		List<ResolveInfo> receivers= pi.getReceivers();
		for(int i=0;i<receivers.size();i++){
			if(receivers.get(i).filter!=null){
				ReceiverRecord rs = new ReceiverRecord(this);
				rs.lastModified = BundleID;
				rs.receiver = new AbBroadcastReceiver(receivers.get(i));
				if(receivers.get(i).filter!=null){
					rs.filter = receivers.get(i).filter;
				}
				ActivityInfo info = receivers.get(i).activityInfo;
				String permission = info != null ? info.permission : null;
				// On API 33 and later, receivers declared not exported are registered with
				// RECEIVER_NOT_EXPORTED and the others, a missing activityInfo among them, with
				// RECEIVER_EXPORTED, since apps targeting 34 must name one. Older APIs take the
				// plain call.
				if (info != null && !info.exported && Build.VERSION.SDK_INT >= 33) {
					mContext.registerReceiver(rs.receiver, rs.filter, permission, null,
							Context.RECEIVER_NOT_EXPORTED);
				} else if (Build.VERSION.SDK_INT >= 33) {
					mContext.registerReceiver(rs.receiver, rs.filter, permission, null,
							Context.RECEIVER_EXPORTED);
				} else {
					mContext.registerReceiver(rs.receiver, rs.filter, permission, null);
				}
				synchronized (mreceiver) {
					mreceiver.add(rs);	
				}
			}
		}
	}
	
	/**
	 * Unregisters every wrapper of the bundle before dropping the entries from the list.
	 */
	private void unregisterReceiverForBundle(Context mContext,long BundleID){
		List<ReceiverRecord> rs = getByID(BundleID);
		for(int i=0;i<rs.size();i++){
			mContext.unregisterReceiver(rs.get(i).receiver);
		}
		removeByID(BundleID);
	}
	
	private void removeByID(long bundleid) {
		// Loops over a snapshot array so the list is not iterated while entries are removed from
		// it.
		Object[] callbacks = collectBroadcastCallbacks();
		if (callbacks != null) {
			for (int i = 0; i < callbacks.length; i++) {
				ReceiverRecord bb = (ReceiverRecord) callbacks[i];
				if (bb.lastModified == bundleid) {
					mreceiver.remove(bb);
				}
			}
		}

	}
	private List<ReceiverRecord> getByID(long bundleid) {
		List<ReceiverRecord> bbs = new ArrayList<ReceiverRecord>();
		Object[] callbacks = collectBroadcastCallbacks();
		if (callbacks != null) {
			for (int i = 0; i < callbacks.length; i++) {
				ReceiverRecord bb = (ReceiverRecord) callbacks[i];
				if (bb.lastModified == bundleid)
					bbs.add(bb);
			}
		}
		return bbs;
	}
	/**
	 * Returns null for an empty list, and callers treat that as having no entries.
	 */
	private Object[] collectBroadcastCallbacks() {
		Object[] callbacks = null;
		synchronized (mreceiver) {
			if (mreceiver.size() > 0) {
				callbacks = mreceiver.toArray();
			}
				return callbacks;
		}
	}
}
