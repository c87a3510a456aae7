/*
 * Keeps the app's settings and cached objects in the default SharedPreferences through one shared
 * editor. Simple flags and strings are read from preferences on each call. The current user and
 * the blocked-user set are cached in fields after the first load, so later reads return the same
 * objects, and changes made to them are not stored until they are saved again. Objects are stored
 * as JSON: the user through Gson, blocked users and more-app lists through their own converters.
 * Every write calls commit, which waits until the preferences are written.
 */
package com.raldenex.randomvideochat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raldenex.randomvideochat.object.BlockUser;
import com.raldenex.randomvideochat.object.MoreApp;
import com.raldenex.randomvideochat.object.XUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreferenceStore {
	
	private static PreferenceStore instance;
	
	private SharedPreferences preferences;
	
	/**
	 * One editor is shared by every setter, and each setter commits right after its put.
	 */
	private SharedPreferences.Editor editor;
	
	private XUser currentUser;
	private Set<String> blockedUsers;
	
	private PreferenceStore(Context context){
		preferences = PreferenceManager.getDefaultSharedPreferences(context);	
		editor = preferences.edit();
	}
	
	public static PreferenceStore getInstance(Context context){
		if(instance == null){
			instance = new PreferenceStore(context);
		}
		return instance;
	}
	
	public void saveDeviceId(String deviceId){
		editor.putString("device_id", deviceId);
		editor.commit();
	}
	
	public String getDeviceId(){
		return preferences.getString("device_id", null);
	}
	
	public void savePassword(String password){
		editor.putString("password", password);
		editor.commit();
	}
	
	public String getPassword(){
		return preferences.getString("password", null);
	}
	
	/**
	 * Passing null clears both the cache and the stored JSON.
	 */
	public void saveCurrentUser(XUser user){
		currentUser = user;
		if(user == null){
			editor.putString("CURRENT_USER_DATA_v8", null);
		}else{
	    	Gson gson = new GsonBuilder().serializeNulls().create();
	    	String json = gson.toJson(user); 
			editor.putString("CURRENT_USER_DATA_v8", json);
		}
		editor.commit();
	}
	
	/**
	 * Returns null when nothing is stored. Otherwise the JSON is parsed once and the cached object
	 * is served after that, so edits to it are shared by every caller.
	 */
	public XUser getCurrentUser(){
		if(currentUser == null){
			String raw = preferences.getString("CURRENT_USER_DATA_v8", null);
			if(raw == null)
				return null;
	    	Gson gson = new GsonBuilder().serializeNulls().create();
	    	currentUser = gson.fromJson(raw, XUser.class);
		}
		return currentUser;
	}
	
	public boolean isLogout(){
		// Defaults to true, so a fresh install counts as logged out.
		return preferences.getBoolean("is_logout", true);
	}
	
	public void setLogout(boolean is_logout){
		editor.putBoolean("is_logout", is_logout);
		editor.commit();
	}
	
	public boolean isRated(){
		return preferences.getBoolean("IS_RATED", false);
	}
	
	public void setRated(boolean rated){
		editor.putBoolean("IS_RATED", rated);
		editor.commit();
	}
	
	public boolean isValidAge(){
		return preferences.getBoolean("IS_VALID_AGE", false);
	}
	
	public void setValidAge(boolean isValidAge){
		editor.putBoolean("IS_VALID_AGE", isValidAge);
		editor.commit();
	}
	
	/**
	 * With nothing stored, a new empty set is returned each time and not cached. After
	 * addBlockedUser saves it, the cached set is reused.
	 */
	public Set<String> getBlockedUsers(){
		if(blockedUsers == null){
			String raw = preferences.getString("BLOCK_USER_v2", null);
			if(raw == null)
				return new HashSet<String>();
			
			blockedUsers = BlockUser.fromJsonToBlockUser(raw).getBlockUsers();
		}
		
		return blockedUsers;
	}
	public void addBlockedUser(String userId){
		if(userId == null)
			return;
		Set<String> blockUsers = getBlockedUsers();
		if(blockUsers != null){
			// A duplicate id leaves the set unchanged, but the set is still written back.
			blockUsers.add(userId);
			blockedUsers = blockUsers;
			BlockUser bu = new BlockUser();
			bu.setBlockUsers(blockUsers);
			editor.putString("BLOCK_USER_v2", bu.toJson());
			editor.commit();
		}
	}
	
	/**
	 * Returns a new list on every call, empty when nothing is stored.
	 */
	public List<MoreApp> getMoreApps(){
		String raw = preferences.getString("NEW_MORE_APP_DATA", null);
		List<MoreApp> moreApps = new ArrayList<MoreApp>();
		if(raw != null){
			moreApps = new ArrayList<MoreApp>(MoreApp.fromJsonArrayToMoreApps(raw));
		}
		return moreApps;
	}
	
	public void saveMoreApps(List<MoreApp> moreApps){
		editor.putString("NEW_MORE_APP_DATA", MoreApp.toJsonArray(moreApps));
		editor.commit();
	}
	
}
