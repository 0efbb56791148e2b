/*
 * Serializable controller options: empty-state image and texts, an empty-state controller class,
 * and a string-keyed map of extra values. Typed put methods box values into the map. Typed getters
 * return the default when the stored object has another type, so a value stored by
 * putExtParamInteger reads as the default through getExtParamLong.
 */
package com.taobao.mosaic.feeds.param;

import android.text.TextUtils;

import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * viewcontroller共用的参数
 */
public class TBViewControllerParam implements Serializable,Cloneable {

	private static final long serialVersionUID = -2538200419099852824L;
	
	public int emptyImg;
    public String emptyTipText1;
    public String emptyTipText2;
	public Class<? extends BaseViewController> emptyViewControllerClass;
    
    public Map<String, Object> mExtParams = new HashMap<String, Object>();
    
    public void putExtParam(String key, Object obj) {
    	// Empty keys and null values are dropped, so entries added this way always have a
    	// non-empty key and a non-null value.
    	if (TextUtils.isEmpty(key) || obj == null) {
    		return;
    	}
    	mExtParams.put(key, obj);
    }
    
    public void putExtParams(Map<String, Object> extMap) {
    	
    	if (extMap == null || extMap.size() == 0) {
    		return;
    	}
    	
		// Each entry goes through putExtParam, so empty keys and null values in extMap are
		// skipped.
		for (String key : extMap.keySet()) {
			putExtParam(key, extMap.get(key));
		}
    }
    
    public Object getExtParam(String key) {
    	return mExtParams.get(key);
    }
    
    public void putExtParamString(String key, String value) {
    	putExtParam(key, value);
    }
    
    public String getExtParamString(String key) {
    	Object obj = getExtParam(key);
    	if (obj != null) {
    		// Any stored type is rendered with toString, so a stored Long 7 reads as "7".
    		return obj.toString();
    	}
    	return null;
    }
    
    public void putExtParamLong(String key, long value) {
    	putExtParam(key, value);
    }
    
    public long getExtParamLong(String key, long defaultValue) {
    	Object obj = getExtParam(key);
    	if (obj instanceof Long) {
    		return (Long)obj;
    	} else if (obj instanceof String) {
    		try{
    			Long v = Long.parseLong(obj.toString());
    			if (v != null) {
    				return v;
    			}
    		} catch (Exception e) {
    		}
    	}
    	return defaultValue;
    }
    
    public void putExtParamInteger(String key, int value) {
    	putExtParam(key, value);
    }
    
    public int getExtParamInteger(String key, int defaultValue) {
    	Object obj = getExtParam(key);
    	if (obj instanceof Integer) {
    		return (Integer)obj;
    	} else if (obj instanceof String) {
    		try{
    			Integer v = Integer.parseInt(obj.toString());
    			if (v != null) {
    				return v;
    			}
    		} catch (Exception e) {
    		}
    	}
    	return defaultValue;
    }
    
    public void putExtParamBoolean(String key, boolean value) {
    	putExtParam(key, value);
    }
    
    public boolean getExtParamBoolean(String key, boolean defaultValue) {
    	Object obj = getExtParam(key);
    	// Only a stored Boolean counts; the string "true" yields defaultValue.
    	if (obj instanceof Boolean) {
    		return (Boolean)obj;
    	}
    	return defaultValue;
    }
    
    public Map<String, Object> getExtParams() {
    	// Returns the live map, so changes made through it skip the filtering in putExtParam.
    	return mExtParams;
    }
}
