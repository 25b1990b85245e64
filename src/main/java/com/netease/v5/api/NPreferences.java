/*
 * Reads and writes string settings in the private SharedPreferences file named by PREFS_STRING. It
 * also starts the ringtone and image pickers on a DroidGap activity, after registering the
 * JavaScript callback in JSFuncMap under a fixed key. A stored text null is read as a missing
 * value. The int results are -1 for null arguments and 0 otherwise.
 */
package com.netease.v5.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;

import com.phonegap.DroidGap;

public class NPreferences {
	public final static String PREFS_STRING = "HTML_BLOG_PREFS";  
	public final static String StrOnSelectFile = "onSelectFile";
	public final static String StrOnTakePicture = "onTakePicture";
	public final static String StrOnPopMenuPoint = "OnPopMenuPoint";
	/**
	 * Request codes that tag each picker's activity result so it can be told apart.
	 */
	public static final int SELECT_PICTURE = 10001;
	public static final int CAPTURE_PHOTO = 10002;
	public static final int REQUESTRINGTONE = 10003;
	public final static String TAG = "NPreferences";
	
	private Context mContext=null;
	private int mode = Context.MODE_PRIVATE;
	
	public NPreferences(Context context)
	{
		mContext = context;
	}
	
	public int ChoiceRingtone(String oldURI, String cb)
	{
		
		JSFuncMap funcMap = JSFuncMap.Instance();
		funcMap.RegisterFunc(PREFS_STRING, cb);
		Intent intentRT = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);  
       
        //设置是否显示"系统默认"选项
        intentRT.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);  
  
		intentRT.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));  
        // A null or the text null leaves no ringtone preselected in the picker.
        if (oldURI != null && !oldURI.equalsIgnoreCase("null"))
		{
            intentRT.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(oldURI)); 
		}
        intentRT.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);  
        //设置是否显示"静音"选项
        intentRT.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true); 
        ((DroidGap)mContext).startActivityForResult(null, intentRT, REQUESTRINGTONE);  
		
        // Always returns 0; the choice arrives later, through the activity result tagged
        // REQUESTRINGTONE.
        return 0;
	}
	
	public void SelectPicture(String cb)
	{
		JSFuncMap funcMap = JSFuncMap.Instance();
		funcMap.RegisterFunc(StrOnSelectFile, cb);
		Intent Filechoireintent = new Intent(Intent.ACTION_GET_CONTENT);
		Filechoireintent.setType("image/*");
		Filechoireintent.addCategory(Intent.CATEGORY_OPENABLE);
		((DroidGap)mContext).startActivityForResult(null, Filechoireintent, SELECT_PICTURE);
	}


	public int delSettingItem(String item)
	{
		int i = 0;
		if(item == null)
		{
			i = -1;
		}
		else
		{
			SharedPreferences prefs = mContext.getSharedPreferences(PREFS_STRING, mode);
			SharedPreferences.Editor pe = prefs.edit();
			pe.remove(item);
			// commit writes synchronously; its boolean result is not examined, so the method
			// returns 0 either way.
			pe.commit();
		}
		return i;
	}
	public String getSettingItem(String item)
	{
		// The default here is the four-letter text null, not a null reference.
		return this.getSettingItem(item, "null");
	}
	
	public String getSettingItem(String item , String default_str)
	{
		if(item == null)
		{
			default_str = null;
		}
		else
		{
			SharedPreferences sessionPrefs = mContext.getSharedPreferences(PREFS_STRING, mode);  
		    String itemValue = sessionPrefs.getString(item,default_str);
		    // A stored value of null in any letter case counts as absent; e.g. stored NULL with
		    // default x returns x, and a null item returns null.
		    if (itemValue != null && !itemValue.equalsIgnoreCase("null"))
		    {
		    	default_str = itemValue;
		    }
		}
	    return default_str;
	}
	
	public int putSettingItem(String item,String item_value)
	{
		int i = 0;
		if(item == null || item_value == null)
		{
			// Returns -1 when the key or the value is null, and nothing is written.
			i = -1;
		}
		else
		{
			SharedPreferences prefs = mContext.getSharedPreferences(PREFS_STRING, mode);  
		    SharedPreferences.Editor pe = prefs.edit();    
		    pe.putString(item, item_value);    
		    pe.commit();
		}
		return i;
	}

}
