package org.zenlavia.pack;

/**
 * Result of a merge started by g_2: the merged file's path, or why it failed.
 */
public interface o {

	void onSuccess(String filePath);

	void onFail(String error);
}
