/*
 * Stores and loads objects as files under a named folder in the app's private files directory.
 * Each key becomes one file name. A Serializer passed per call decides the byte format, so one
 * cache can hold data in different formats. Reads and writes are synchronized on the instance, so
 * calls through the same FileCache never interleave. Failures are printed and swallowed rather
 * than thrown.
 */
package com.brinedor.antivirusnew.utils.storage;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCache extends CacheBase {


	protected String cacheDir;
	
	public FileCache (Context context
			,String cacheDirName) {
		
		
		cacheDir = resolveDir(context, cacheDirName);
	}

	protected String resolveDir(Context context,String name){
		
		String cacheDir = context.getApplicationContext().getFilesDir() .getAbsolutePath() + "/" + name;
		File f = new File(cacheDir);
		// Creates the folder and any missing parents on first use, so later file opens under it
		// can succeed.
		if (!f.exists()) f.mkdirs();
		return cacheDir;
	}
	
	
	
	public  String getCacheDir(){
		
		return cacheDir;
	}
	
	public synchronized Object read(String key, Serializer serializer) {
		
		Object result  = null;
        File file = new File(cacheDir + "/" + key);
        
        BufferedInputStream ins = null;
        try {
        	// A key with no file returns null without opening anything.
        	if (file.exists()){
        		ins = new BufferedInputStream(new FileInputStream(file));
        		result = serializer.read(ins);
        	}
 
        }catch(FileNotFoundException e) {
        	e.printStackTrace();
       }catch(IOException e) {
    	   e.printStackTrace();
       }finally {
    	   if (ins!=null) {
    		   try {
				ins.close();
			} catch (IOException e) {
			}
    	   }
       }
		
		// Null means missing, unreadable, or a serializer result of null; callers cannot tell
		// these apart.
		return result;
	}
	
	
	public synchronized void write(String key, Object data, Serializer serializer){
        File file = new File(cacheDir + "/" + key);
        BufferedOutputStream outs = null;
		try {
			// An existing file is reused, and FileOutputStream then truncates it, so a write
			// replaces any earlier data for the key.
			file.createNewFile();
			outs = new BufferedOutputStream(new FileOutputStream(file));
			
			serializer.write(outs, data);
			
		}catch(FileNotFoundException e) {
			e.printStackTrace();
		}catch(IOException e) {
			e.printStackTrace();
		}catch(Exception e) {
			// This also catches serializer runtime errors, so write never throws.
			e.printStackTrace();
		}finally {
			if (outs!=null) {
				try {
					outs.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
}
