/*
 * Base for the SDK's request bodies. The constructor fills device model, network type, a formatted
 * time, app and channel ids from AppUtils.getMetaData, the public key and the debug flag, and
 * takes the device id when one is already known. latitude and sign stay null unless a setter fills
 * them. Every value is captured once at construction, so a request built early carries the network
 * state and time of that moment.
 */
package com.zenlavia.packersdk.net;

import android.os.Build;

import com.zenlavia.libnetwork.BaseRequest;
import com.zenlavia.packersdk.PackerManager;

import org.zenlavia.pack.DeviceIdFetcher;
import org.zenlavia.pack.DeviceId;
import org.zenlavia.pack.AppUtils;
import org.zenlavia.pack.ConfigException;
import org.zenlavia.pack.PathConfig;
import org.zenlavia.pack.UpdateException;
import org.zenlavia.pack.PackerKey;

public class HotPackerRequestBase extends BaseRequest {
	/*
	 * app id
	 */
	private String app_id = null;
	/*
	 * channel id
	 */
	private String channel_id = null;
	/*
	 * device model
	 */
	protected String model = null;
	/*
	 * location latitude
	 */
	protected String latitude = null;
	/*
	 * network status
	 */
	protected String network = null;
	/*
	 * time
	 */
	protected String _time = null;
	/*
	 * request sign
	 */
	protected String sign = null;

	protected String device_id = null;

	private boolean debug = false;

	/**
	 * Both metadata lookups use PackerManager's shared context, as do the network check and the
	 * device id fetch.
	 */
	public HotPackerRequestBase() throws UpdateException,
			ConfigException{
		// For manufacturer M1 and model X1 the model string is M1_X1.
		model = Build.MANUFACTURER + "_" + Build.MODEL;
		network = AppUtils.getNetworkType(PackerManager.getInstance().getContext());
		_time = AppUtils.formatTime(null);
		app_id = AppUtils.getMetaData(PackerManager.getInstance().getContext(), "zenlavia_appid");
		channel_id = AppUtils.getMetaData(PackerManager.getInstance().getContext(),
				"zenlavia_channel");
		// publicKey is inherited from BaseRequest and set from PackerKey.publicKey, the same key
		// passed to DeviceIdFetcher.fetch below.
		publicKey = PackerKey.publicKey;
		// debug copies PathConfig.debugEnabled at construction; later changes to that flag do not
		// affect this request.
		debug = PathConfig.debugEnabled;
		// device_id comes only from DeviceId.value. When DeviceId.value is null,
		// DeviceIdFetcher.fetch is called, but this request keeps a null device_id.
		if (DeviceId.value != null) {
			device_id = DeviceId.value;
		} else {
		
			DeviceIdFetcher.fetch(PackerManager.getInstance().getContext(),
					PackerKey.publicKey);
		}
	}

	public String getApp_id() {
		return app_id;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public String getDevice_id() {
		return device_id;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getModel() {
		return model;
	}

	public String getNetwork() {
		return network;
	}

	public String getSign() {
		return sign;
	}

	public String get_time() {
		return _time;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void set_time(String _time) {
		this._time = _time;
	}
}
