package com.lorranix.ejia.worker.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 将数据存储到本地的工具类
 */
public class LocalStorage {
	private static LocalStorage localStorage;  //类的对象
	private SharedPreferences sharedPreferences;
	
	/**
	 * 私有的构造方法
	 * @param context
	 */
	private LocalStorage(Context context) {
		String packageName = context.getPackageName();   //包名
		this.sharedPreferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
	}
	
	/**
	 * 公有的静态的创建对象的方法（单例模式）
	 * @param context
	 * @return
	 */
	public static LocalStorage getInstance(Context context) {
		if (localStorage == null) {
			localStorage = new LocalStorage(context);
		}
		return localStorage;
	}
	
	/**
	 * 获取数据存储Map键是否存在
	 * @param key 键
	 * @return true:存在，false:不存在
	 */
	public boolean hasKey(String key){
		if(key != null && !key.equals("") && this.sharedPreferences.contains(key)){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 数据存储：布尔值
	 * @param key 键
	 * @param value 值
	 */
	public void putBoolean(String key,Boolean value){
		if(key != null && !key.equals("") && !value.equals("") && key != null){
			this.sharedPreferences.edit().putBoolean(key,value).commit();
		}
	}
	
	/**
	 * 获取键对应的值
	 * @param key 键
	 * @return 返回值
	 */
	public Boolean getBoolean(String key){
		Boolean ret = false;
        if(key!=null && !key.equals("")){
            ret = this.sharedPreferences.getBoolean(key,false);
        }
        else{
            ret = null;
        }
        return ret;
	}

    
    /**
     * 数据存储：字符串
     * @param key 键
     * @param value 值
     */
    public void putString(String key,String value){
        if(key != null && !key.equals("") && value != null && !value.equals("")){
            this.sharedPreferences.edit().putString(key,value).commit();
        }
    }
    
    /**
     * 获取键对应的值
     * @param key 键
     * @return 返回值
     */
    public String getString(String key, String... defaultVal){
    	String ret;
        if(key!=null && !key.equals("")){
        	String def = "";
        	if (defaultVal.length >= 1) {
        		def = defaultVal[0];
        	}
            ret = this.sharedPreferences.getString(key, def);
        }
        else{
            ret = null;
        }
        return ret;
    }
}
