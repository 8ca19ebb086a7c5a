/*
 * Keeps the signed-in user in memory and persists it in the "USER_DATA" SharedPreferences under
 * "jdd_user" as Java-serialized bytes. saveUser writes both the field and the stored copy. getUser
 * reads storage only while the field is null.
 */
package com.lordavio.game.overseas.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.lordavio.game.overseas.JddApplication;
import com.lordavio.game.overseas.bean.UserPersonalBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UserDataStore {
	public static final Object lock = new Object();
	
	private static UserDataStore instance;
	
	/**
	 * Double-checked locking on lock creates one shared instance on first use.
	 */
	public static UserDataStore getInstance(){
		if(instance==null){
			synchronized (lock) {
				if(instance==null){
					instance=new UserDataStore();
				}
			}
		}
		return instance;
	}
	
	
	private UserPersonalBean user;
	
	private UserPersonalBean loadBean(String key){
		UserPersonalBean userBean = null;
		try{
			SharedPreferences settings = JddApplication.mApplication.getSharedPreferences("USER_DATA", 
					Activity.MODE_PRIVATE);
			
			if (settings != null && settings.contains(key)) { 
		        // Reverses encodeBean: URL-decoding restores the ISO-8859-1 text, whose bytes are
		        // the serialized stream. Any failure is printed and null is returned.
		        String textRead = URLDecoder.decode(settings.getString(key, null), "UTF-8");
		        ByteArrayInputStream bis = new ByteArrayInputStream(textRead.getBytes("ISO-8859-1"));
		        ObjectInputStream ois = new ObjectInputStream(bis);
		        userBean = (UserPersonalBean)ois.readObject();
		        ois.close();
		        bis.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return userBean;
	}
	
	private String encodeBean(UserPersonalBean user) throws IOException{
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(user);
        // ISO-8859-1 maps each byte 0-255 to exactly one char, so the binary stream survives as
        // text. URL-encoding then stores that text as a plain preference string.
        String text = bos.toString("ISO-8859-1");
          
        String textWrite = URLEncoder.encode(text, "UTF-8");
		oos.close();
		bos.close();
		return textWrite;
	}
	
	public void saveUser(UserPersonalBean user){
		// Saving null serializes a null reference, so a later load decodes null instead of the
		// previous user.
		this.user=user;
		saveBean(user,"jdd_user");
	}
	
	protected void saveBean(UserPersonalBean user, String key){
		try{
			SharedPreferences sp = JddApplication.mApplication.getSharedPreferences("USER_DATA", 
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, encodeBean(user));
			// commit writes synchronously, so the stored copy is on disk when saveUser returns.
			editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public UserPersonalBean getUser(){
		if(user==null){
			// While the field is null, because nothing is loaded yet or null was saved, every call
			// goes back to storage.
			user=loadBean("jdd_user");
		}
		return user;
	}
}
