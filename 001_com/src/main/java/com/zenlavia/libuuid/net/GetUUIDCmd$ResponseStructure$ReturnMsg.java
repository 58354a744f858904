package com.zenlavia.libuuid.net;

/**
 * Body of a SUCCESS reply to the UUID request.
 */
class GetUUIDCmd$ResponseStructure$ReturnMsg {

	public String apuuid;

	public String getApuuid() {
		return apuuid;
	}
}
