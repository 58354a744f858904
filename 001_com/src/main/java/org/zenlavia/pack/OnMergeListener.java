/*
 * Receives exactly one outcome of PatchMerger.merge: the new file's path, or an error text.
 */
package org.zenlavia.pack;

/**
 * Result of a merge started by PatchMerger: the merged file's path, or why it failed.
 */
public interface OnMergeListener {

	void onSuccess(String filePath);

	void onFail(String error);
}
