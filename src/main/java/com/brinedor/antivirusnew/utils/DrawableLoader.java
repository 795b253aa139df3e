/*
 * Turns a file path or an asset path into a Drawable and returns null instead of throwing when
 * loading fails.
 */
package com.brinedor.antivirusnew.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.IOException;

public class DrawableLoader {

	public static Drawable decodePathDrawable(String path){
		
		
		Drawable d = null;
		// A null or empty path skips loading, so the method returns null.
		if(TextUtils.isEmpty(path)){
			
		}else{
			try{
				d = Drawable.createFromPath(path);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return d;
	}
	
	public static Drawable loadAssetDrawable(Context ctx,String path){
		Drawable d = null;
		
		AssetManager.AssetInputStream ins = null;
		
		try {
			// The cast to AssetInputStream can fail; that exception is caught below and yields
			// null.
			ins = (AssetManager.AssetInputStream)ctx.getAssets().open(path);
            if (ins != null) {
                 d = Drawable.createFromStream(ins, path);
            }
            
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The stream is closed even when decoding threw.
		if (ins != null)
			try {
				ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		return d;
		
	}
	
}
