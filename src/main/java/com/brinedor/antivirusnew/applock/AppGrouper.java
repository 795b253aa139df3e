/*
 * Groups apps under one index character each, taken from the first non-blank character of the app
 * name. The result maps that character to the apps that share it, kept in input order; a null list
 * gives an empty map.
 */
package com.brinedor.antivirusnew.applock;

import com.brinedor.antivirusnew.applock.model.AppInfo;
import com.brinedor.antivirusnew.utils.CharIndexHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppGrouper {
	
	public static HashMap<Character, ArrayList<AppInfo>> groupByFirstLetter(List<AppInfo> appList){
		HashMap<Character, ArrayList<AppInfo>> groupMap = new HashMap<Character, ArrayList<AppInfo>>();
		if(appList != null){
			for(int i=0; i<appList.size(); i++){
				AppInfo appInfo = appList.get(i);
				CharSequence s = appInfo.getAppName();
				char firstChar;
				// A name that is empty or only whitespace falls back to a space, which is then
				// classified like any other character.
				if(s.toString().trim().length()>0){
					firstChar = s.toString().trim().charAt(0);
				} else {
					firstChar = ' ';
				}
				
				// Digits become '#', Chinese characters become their index character from
				// CharIndexHelper, the ELSE type becomes '?', and letters are upper-cased. For
				// example, "7zip" lands under '#' and "mail" under 'M'.
				CharIndexHelper.CharType charType = CharIndexHelper.getCharType(firstChar);
				if(CharIndexHelper.CharType.NUM == charType){
					firstChar = '#';
				} else if(CharIndexHelper.CharType.CHINESE == charType){
					firstChar = CharIndexHelper.getChineseIndexChar(firstChar);
				} else if(CharIndexHelper.CharType.ELSE == charType){
					firstChar = '?';
				} else if(CharIndexHelper.CharType.ALPHABET == charType){
					firstChar = Character.toUpperCase(firstChar);
				}
				
				// The first app seen for a key creates that key's list, and later apps are
				// appended to it, so input order is kept inside each group.
				if(!groupMap.containsKey(firstChar)){
					ArrayList<AppInfo> group = new ArrayList<AppInfo>();
					group.add(appInfo);
					groupMap.put(firstChar, group);
				} else {
					groupMap.get(firstChar).add(appInfo);
				}
			}
		}
		
		return groupMap;
	}

}
