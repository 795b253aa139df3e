/*
 * Supplies a live wallpaper whose engine prepares an anti-aliased stroke paint with a 2-pixel
 * width and round caps. When the engine is destroyed it recycles its bitmap if one is held;
 * nothing is drawn here.
 */
package com.brinedor.antivirusnew.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class LiveWallPaperService extends WallpaperService {

	@Override
	public Engine onCreateEngine()
	{
		
		// Each call returns a new engine, so every wallpaper instance has its own paint and
		// bitmap.
		return new LiveWallPaperEngine();
	}

	
	
	class LiveWallPaperEngine extends Engine
	{
		
		Canvas canvas = null;
		Paint paint= null;
		Bitmap bitmap = null;
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {

			super.onCreate(surfaceHolder);

			paint = new Paint();

			paint.setAntiAlias(true);
			paint.setStrokeWidth(2.0f);
			paint.setStrokeCap(Paint.Cap.ROUND);

			paint.setStyle(Paint.Style.STROKE);

		}



		
		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			
			try {
				
				// The bitmap is recycled only when set, and then nulled so it cannot be used after
				// recycling.
				if(bitmap!=null)
				{
					bitmap.recycle();
					bitmap = null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
