/*
 * Callback that receives the fetched apuuid string on success, or an error text on failure.
 */
package com.zenlavia.libuuid.net;

public interface OnGetUUIDListener {
	void onSuccess(String apuuid);

	void onFailure(String error);
}
