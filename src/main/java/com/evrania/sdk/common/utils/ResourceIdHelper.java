/*
 * Looks up resource IDs by name at run time through reflection on the app's generated R classes.
 * One shared instance loads the nested layout, drawable, id and string classes once. Each getter
 * returns 0 when the class or the field cannot be found.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 获取资源ID（R.java中的ID）的帮助类 Resource ID helper
 * 
 */
public class ResourceIdHelper {
	private String PACKAGE_NAME = "";
	private Class<?> R_Layout = null;
	private Class<?> R_Drawable = null;
	private Class<?> R_Id = null;
	private Class<?> R_String = null;
	
	private volatile static ResourceIdHelper instance = null;
	
	/**
	 * Constructor
	 */
    private ResourceIdHelper(String packageName) {
    	this.PACKAGE_NAME = packageName;
    	init();
	}
	
    public static ResourceIdHelper getInstance(Context ctx){
    	if(instance == null){
			synchronized (ResourceIdHelper.class) {
				if(instance == null){
					// Only the package name of the first context is used; later calls get the same
					// instance whatever context they pass.
					instance = new ResourceIdHelper(ctx.getPackageName());
				}
			}
		}
    	return instance;
    }
	
	private void init() {
		R_Layout = loadClass("layout");
		R_Drawable = loadClass("drawable");
		R_Id = loadClass("id");
		R_String = loadClass("string");
	}

	private Class<?> loadClass(String type) {
		try {
			// For a package p and type "id", this loads the class "p.R$id". A missing class leaves
			// that field null, and every lookup in it returns 0.
			return Class.forName(PACKAGE_NAME + ".R$" + type);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 获取资源ID
	 * @param resourceClass R.java中某一个资源类的CLASS类。
	 * 如R.layout类、R.drawable类等
	 * @param fieldName 字段名，即资源名称
	 * @return 如果成功获取资源ID请返回真实ID,否则返回0
	 */
	private int getResourceId(Class<?> resourceClass, String fieldName){
		if(resourceClass == null || fieldName == null){
			return 0;
		}
		if("".equals(fieldName)){
			return 0;
		}
		int id = 0;
		try {
			Field field = resourceClass.getField(fieldName);
			// getField finds only public fields, and for a static field getInt ignores the object
			// argument. A missing name throws, and the id stays 0.
			id = field.getInt(fieldName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	public int getStringId(String fieldName){
		return getResourceId(this.R_String, fieldName);
	}
	
	public int getLayoutId(String fieldName){
		return getResourceId(this.R_Layout, fieldName);
	}
	
	public int getId(String fieldName){
		return getResourceId(this.R_Id,fieldName);
	}
	
	public int getDrawableId(String fieldName){
		return getResourceId(this.R_Drawable, fieldName);
	}
}
