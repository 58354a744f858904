/*
 * Collects device parameters for the UUID request and signs them. The constructor fills
 * android_id, device_id and the formatted time from the Context, while mac is filled from AppUtils
 * when the field is initialised. getParams reads every non-static field except publicKey through
 * its getter by reflection and skips null values. It then calls sign, which puts a "sign" entry
 * into the same map. Any reflection error is printed, and the map built up to that point is still
 * signed.
 */
package com.zenlavia.libuuid.net;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.zenlavia.pack.AppUtils;
import org.zenlavia.pack.ParamsProvider;

public class GetUUIDRequest implements ParamsProvider{

	private String sign;
	private String publicKey;
	private String android_id;
	private String device_id;
	private String mac = AppUtils.getMac();
	private String _time ;

	public GetUUIDRequest(Context context) {
	    super();
	    this.android_id = AppUtils.getAndroidId(context);
	    this.device_id = AppUtils.getDeviceId(context);
	    this._time = AppUtils.formatTime(null);
    }

	public String getAndroid_id() {
		return android_id;
	}
	
	public String getDevice_id() {
		return device_id;
	}
	
	public String getMac() {
		return mac;
	}
	
	@Override
	public Map<String, String> getParams() {
		Class clazz = this.getClass();
		List<Field> fields = new ArrayList<Field>();
		while (clazz != Object.class) {
			try{
			   fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
			}catch(Exception e){
				e.printStackTrace();
			}
			clazz = clazz.getSuperclass();
		}
		String methodName = "";
		Map<String,String> params = new HashMap<String,String>();
		try{
		 for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			String fieldName = field.getName();
			if("publicKey".equals(fieldName)){
				//publicKey本身不作为一个参数
				continue;
			}
			if((field.getModifiers()&Modifier.STATIC)!=0){
				continue;
			}
			String prefix = "get";
            if (field.getType().equals(boolean.class)){
                prefix = "is";
            }
			// For "_time" the first character has no upper-case form, so the getter looked up is
			// get_time; "android_id" maps to getAndroid_id.
			methodName = prefix + fieldName.replaceFirst(fieldName.substring(0, 1), fieldName.substring(0, 1).toUpperCase());
			Method method = this.getClass().getMethod(methodName);

            //避免NULL值的传递
            if(field.getClass() instanceof Object && method.invoke(this) == null){
                continue;
            }
			if(field.getType().equals(Map.class)){
				params.putAll((Map) method.invoke(this));
			}else {
				params.put(fieldName, method.invoke(this).toString());
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		sign(params,getPublicKey());
        return params;
	}
	public String getPublicKey() {
		return publicKey;
	}
	public String getSign() {
		return sign;
	}
	
	public String get_time() {
		return _time;
	}
	public void setAndroid_id(String android_id) {
		this.android_id = android_id;
	}
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void set_time(String _time) {
		this._time = _time;
	}

	public String sign(Map<String, String> params,String publicKey){
		// Unlike BaseRequest.sign, only the values are signed, without their keys. They are sorted
		// as strings and each is followed by "&", so values "b" and "a" give "a&b&".
		List<String> values = new ArrayList<String>(params.values());
		// Null values are removed first because sorting Strings that include null throws.
		values.removeAll(Collections.singleton(null));
		try{
		Collections.sort(values);
		Iterator<String> iterator = values.iterator();
		StringBuffer str = new StringBuffer();

		while(iterator.hasNext()){
			str.append(iterator.next());
			str.append("&");
		}
		String token = AppUtils.encryptSha1WithRsa(str.toString(),publicKey);
		params.put("sign",token);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Returns the new token, or, if signing threw, whatever "sign" value the map already held,
		// which may be null.
		return params.get("sign");
	}
}
