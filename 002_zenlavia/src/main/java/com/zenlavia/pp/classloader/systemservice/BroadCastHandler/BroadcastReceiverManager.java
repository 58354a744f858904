/*
 * Registers a plugin's declared receivers at runtime. Each ResolveInfo with an intent filter is
 * wrapped in an AbBroadcastReceiver, registered on the given context, and recorded with its bundle
 * id. Unregistering a bundle finds its records through an array snapshot of the list, unregisters
 * each receiver, then removes the records. Adding to the list and taking snapshots lock the list
 * itself.
 */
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
	private ArrayList<ReceiverRecord> receiverRecords = new ArrayList<ReceiverRecord>();
	class ReceiverEntry{
		long BundleID = -1;
		AbBroadcastReceiver receiver = null;
		IntentFilter mfilter = null;
	}
	public void registerReceiverForBundle(Context context,PlugInfo plugInfo,long bundleId){
		if(plugInfo==null){
			return;
		}
		List<ResolveInfo> receivers= plugInfo.getReceivers();
		for(int i=0;i<receivers.size();i++){
			// Receivers without a filter are skipped, because context registration needs a filter
			// to match broadcasts against.
			if(receivers.get(i).filter!=null){
				ReceiverRecord record = new ReceiverRecord(this);
				record.bundleId = bundleId;
				record.receiver = new AbBroadcastReceiver(receivers.get(i));
				if(receivers.get(i).filter!=null){
					record.filter = receivers.get(i).filter;
				}
				ActivityInfo info = receivers.get(i).activityInfo;
				// The manifest permission becomes the broadcast permission, so only senders
				// holding it reach the receiver; null imposes no requirement.
				String permission = info != null ? info.permission : null;
				// On API 33 and later, receivers declared not exported are registered with
				// RECEIVER_NOT_EXPORTED and the others, a missing activityInfo among them, with
				// RECEIVER_EXPORTED, since apps targeting 34 must name one. Older APIs take the
				// plain call.
				if (info != null && !info.exported && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					context.registerReceiver(record.receiver, record.filter, permission, null,
							Context.RECEIVER_NOT_EXPORTED);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					context.registerReceiver(record.receiver, record.filter, permission, null,
							Context.RECEIVER_EXPORTED);
				} else {
					context.registerReceiver(record.receiver, record.filter, permission, null);
				}
				// Records are kept only after registration succeeds, so every stored receiver is
				// one the context holds.
				synchronized (receiverRecords) {
					receiverRecords.add(record);	
				}
			}
		}
	}
	
	/**
	 * Unregisters every receiver recorded for bundleId from the context, then drops those records.
	 * A bundle with no records does nothing.
	 */
	private void unregisterReceiverForBundle(Context context,long bundleId){
		List<ReceiverRecord> records = getByID(bundleId);
		for(int i=0;i<records.size();i++){
			context.unregisterReceiver(records.get(i).receiver);
		}
		removeByID(bundleId);
	}
	
	private void removeByID(long bundleid) {
		// Iterating a snapshot lets records be removed from receiverRecords without disturbing the
		// loop; every record with a matching bundle id is removed.
		Object[] records = collectReceiverRecords();
		if (records != null) {
			for (int i = 0; i < records.length; i++) {
				ReceiverRecord record = (ReceiverRecord) records[i];
				if (record.bundleId == bundleid) {
					receiverRecords.remove(record);
				}
			}
		}

	}
	private List<ReceiverRecord> getByID(long bundleid) {
		List<ReceiverRecord> matches = new ArrayList<ReceiverRecord>();
		Object[] records = collectReceiverRecords();
		if (records != null) {
			for (int i = 0; i < records.length; i++) {
				ReceiverRecord record = (ReceiverRecord) records[i];
				if (record.bundleId == bundleid)
					matches.add(record);
			}
		}
		return matches;
	}
	/**
	 * Returns null rather than an empty array when there are no records, so callers test for null
	 * before looping. With two records, it returns an array holding both.
	 */
	private Object[] collectReceiverRecords() {
		Object[] records = null;
		synchronized (receiverRecords) {
			if (receiverRecords.size() > 0) {
				records = receiverRecords.toArray();
			}
				return records;
		}
	}
}
