/*
 * Builds a subclass's request parameters by reflection, then signs them. Every non-static field of
 * the class and its superclasses, except publicKey, is read through its public getter: isX for
 * boolean fields and getX otherwise. Fields whose value is null are skipped. Map fields are merged
 * in entry by entry, and all other fields are stored under the field name as strings. sign then
 * adds a "sign" entry computed over the sorted key=value pairs with publicKey.
 */
package com.zenlavia.libnetwork;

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

import org.zenlavia.pack.ParamsProvider;
import org.zenlavia.pack.AppUtils;

public abstract class BaseRequest implements ParamsProvider{

	protected String  publicKey;
	
	@Override
	public Map<String, String> getParams() throws Exception {
		Class clazz = this.getClass();
		List<Field> fields = new ArrayList<Field>();
		while (clazz != Object.class) {
			fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
			clazz = clazz.getSuperclass();
		}
		String methodName = "";
		Map<String,String> params = new HashMap<String,String>();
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
			// Capitalises the first letter, so field "deviceId" gives getDeviceId, or isDeviceId
			// if it is boolean. getMethod throws if no such public getter exists, and that
			// exception propagates out of getParams.
			methodName = prefix + fieldName.replaceFirst(fieldName.substring(0, 1), fieldName.substring(0, 1).toUpperCase());
			Method method = this.getClass().getMethod(methodName);

            //避免NULL值的传递
            if(field.getClass() instanceof Object && method.invoke(this) == null){
                continue;
            }
			// The entries of a Map field go in under their own keys, so they can overwrite
			// parameters added earlier.
			if(field.getType().equals(Map.class)){
				params.putAll((Map) method.invoke(this));
			}else {
				params.put(fieldName, method.invoke(this).toString());
			}
		}
		System.err.println("s1:"+params.size());
        sign(params,getPublicKey());
        System.err.println("s2:" + params.size());
        return params;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	/**
	 * 参数签名，结果写入sign参数并返回
	 */
	public String sign(Map<String, String> params,String publicKey) throws Exception {
		//对参数进行排序
		List<String> pairs = new ArrayList<String>();
		for(Map.Entry<String, String> entry:params.entrySet()){
			pairs.add(entry.getKey()+"="+entry.getValue());
		}
		pairs.removeAll(Collections.singleton(null));
		Collections.sort(pairs);
		Iterator<String> iterator = pairs.iterator();
		StringBuffer str = new StringBuffer();
		String token = null;
		while(iterator.hasNext()){
			str.append(iterator.next());
			str.append("&");
		}
		// Drops the trailing "&", so {b=2, a=1} becomes "a=1&b=2". With an empty map str is empty,
		// and substring(0, -1) throws.
		token = str.substring(0, str.length()-1);
		System.err.println("sign:"+token);
		token = AppUtils.encryptSha1WithRsa(token,publicKey);
		params.put("sign",token);
		return token;
	}
}
