/*
 * Looks up Android resource ids and styleable arrays by name at runtime, resolving them against
 * the caller's context or, when useExternalResources is false, against the context GameSDKProxy
 * holds. Identifier lookups use Resources.getIdentifier, which returns 0 for an unknown name;
 * styleable arrays are read by reflection from the package's R$styleable class.
 */
package com.mivevo.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.mivevo.sdk.GameSDKProxy;

import java.lang.reflect.Field;

public class ResourceHelper {
	/**
	 * Global switch read by every lookup; changing it affects all later calls from any caller.
	 */
	public static Boolean useExternalResources = true;
	public static Boolean logCnt = false;
	public static Boolean styleablelogCnt = false;
	public static int getLayoutIdentifier(Context context, String name){
		int res = 0;
		if(useExternalResources){
			Resources resources = context.getResources();
			res = resources.getIdentifier(name, "layout", context.getPackageName());
		}else{
			// The context argument is replaced here, so only the proxy's package and resources are
			// searched.
			context = GameSDKProxy.getInstance().getContext();
			Resources resources = context.getResources();
			res = resources.getIdentifier(name, "layout", context.getPackageName());
		}
		logCnt = true;
		return res;
	}
	/**
	 * Returns the matching int array, or null when the class or field is absent or any Throwable
	 * is caught.
	 */
	public static final int[] getResourceDeclareStyleableIntArray(Context context, String name) {  
        try {  /**  
        * 要使用反射的方法，所以这里要使用相应的字符串来表示  
        * */  
        String rclass;  
		if(useExternalResources){
			rclass = context.getPackageName() + ".R$styleable";  
		} else {
			Context tc = GameSDKProxy.getInstance().getContext();
			rclass = tc.getPackageName() + ".R$styleable";  
		}
        // styleablelogCnt is set only when a lookup ends without a match, so the class name is
        // logged on every call until the first miss.
        if(!styleablelogCnt){
			Log.d("getResourceDeclareStyleableIntArray ", rclass);
        }
        
        /**  
        * 获取R.styleable这个类  
        * */  
        Class localClass = Class.forName(rclass);  
          
        /**  
        * 获取R.styleable类里面的所有字段  
        * */  
        Field[] arrayOfField = localClass.getFields();  
          
        /**  
        * 遍历所有的字段  
        * */  
        for (Field field : arrayOfField) {  
              
            /**  
            * 如果该字段的名称  =   传进的参数  
            * */  
            if (field.getName().equals(name)) {  
                /**  
                * obj --> R.styleable中的该字段  
                * 对应的是int数组  
                * */  
                int[] obj = (int[]) field.get(null);  
                return obj;  
            }  
        }  
        }catch (Throwable localThrowable) {   
//        覆盖异常  
		Log.d("getResourceDeclareStyleableIntArray exception ", localThrowable.getMessage());
        }  
        styleablelogCnt = true;
        return null;  
    }
	/**
	 * General form of getLayoutIdentifier with the resource type passed in, e.g. "drawable" or
	 * "string"; returns 0 when not found.
	 */
	public static int getResourceIdentifier(Context context, String filetype, String name){
		int res = 0;
		if(useExternalResources){
			Resources resources = context.getResources();
			res = resources.getIdentifier(name, filetype, context.getPackageName());
		}else{
			context = GameSDKProxy.getInstance().getContext();
			Resources resources = context.getResources();
			res = resources.getIdentifier(name, filetype, context.getPackageName());
		}
		logCnt = true;
		return res;
	}
}
