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

/**
 * Builds request parameters from the fields of the concrete class and its superclasses, then signs
 * them.
 */
public abstract class BaseRequest implements ParamsProvider{

	protected String  publicKey;
	
	@Override
	public Map<String, String> getParams() throws Exception {
		Class clazz = this.getClass();
		List<Field> files = new ArrayList<Field>();
		while (clazz != Object.class) {
			files.addAll(Arrays.asList(clazz.getDeclaredFields()));
			clazz = clazz.getSuperclass();
		}
		String methodName = "";
		Map<String,String> params = new HashMap<String,String>();
		for (int i = 0; i < files.size(); i++) {
			Field f = files.get(i);
			String fieldName = f.getName();
			if("publicKey".equals(fieldName)){
				//publicKey本身不作为一个参数
				continue;
			}
			// Static fields are not request parameters.
			if((f.getModifiers()&Modifier.STATIC)!=0){
				continue;
			}
			String prix = "get";
            if (f.getType().equals(boolean.class)){
                prix = "is";
            }
			// The getter name is derived from the field name: "device_id" gives "getDevice_id",
			// and a boolean "ok" gives "isOk". Every field needs a public getter, or getMethod
			// throws NoSuchMethodException.
			methodName = prix + fieldName.replaceFirst(fieldName.substring(0, 1), fieldName.substring(0, 1).toUpperCase());
			Method method = this.getClass().getMethod(methodName);

            //避免NULL值的传递
            if(f.getClass() instanceof Object && method.invoke(this) == null){
                continue;
            }
			// A Map field is merged entry by entry instead of being added under its own name.
			if(f.getType().equals(Map.class)){
				params.putAll((Map) method.invoke(this));
			}else {
				params.put(fieldName, method.invoke(this).toString());
			}
		}
		System.err.println("s1:"+params.size());
        sing(params,getPublicKey());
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
	public String sing(Map<String, String> params,String publicKey) throws Exception {
		//对参数进行排序
		List<String> pvs = new ArrayList<String>();
		for(Map.Entry<String, String> et:params.entrySet()){
			pvs.add(et.getKey()+"="+et.getValue());
		}
		pvs.removeAll(Collections.singleton(null));
		Collections.sort(pvs);
		Iterator<String> iter = pvs.iterator();
		StringBuffer str = new StringBuffer();
		String token = null;
		while(iter.hasNext()){
			str.append(iter.next());
			str.append("&");
		}
		// With no params the length is 0 and substring(0, -1) throws, so at least one entry is
		// needed.
		token = str.substring(0, str.length()-1);
		System.err.println("sign:"+token);
		token = AppUtils.encryptSha1WithRsa(token,publicKey);
		params.put("sign",token);
		return token;
	}
}
