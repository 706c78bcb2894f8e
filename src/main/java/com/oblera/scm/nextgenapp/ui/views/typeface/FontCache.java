/*
 * Loads typefaces from the app's assets by path and keeps each in a static map, so repeat requests
 * reuse one instance; a failed load returns null and is not cached.
 */
package com.oblera.scm.nextgenapp.ui.views.typeface;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontCache {

	private static Map<String, Typeface> mFontCache = new HashMap<String, Typeface>();

	public static Typeface get(String pName, Context pContext) 
	{
		Typeface typeface = mFontCache.get(pName);

		if(typeface == null) 
		{
			try 
			{
				typeface = Typeface.createFromAsset(pContext.getAssets(), pName);
			} 
			catch (Exception e) 
			{
				return null;
			}

			mFontCache.put(pName, typeface);
		}

		return typeface;
	}

}
