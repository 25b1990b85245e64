/*
 * Posts status-bar notifications for the hosting context: a plain message under ID 1, and an
 * upload-style progress entry under ID 2. NotifyProgressBarStatus later swaps the progress entry
 * for a finished or error one. Tapping the message relaunches the context's own activity class.
 * Tapping a progress entry broadcasts an intent with action Notification, carrying 2 or 3 and an
 * optional url in extras. ToneNotify plays a sound from a URI, and SetLoadUrl fills a static
 * index-to-URL map.
 */
package com.netease.v5.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.RemoteViews;

import com.netease.v5.resource.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

public class NNotification {
	/**
	 * These are the completeOrError codes for NotifyProgressBarStatus; any other value keeps the
	 * upload-done icon.
	 */
	public static int NotifyBar_Complete = 1;
	public static int NotifyBar_Error = 2;
	public static final int NOTIFICATION_ID = 1;
	public static final int NOTIFICATION_PROCESS_ID = 2;
	public static final int NOTIFICATION_PROCESS_FINISH_ID = 3;
	public static final String NOTIFICATION_STRING = "notification";
	public static final String NOTIFICATION_URL = "url";
	/**
	 * The map is static, so every instance shares it; SetLoadUrl overwrites the URL of an index
	 * already present.
	 */
	public static final Map<Integer,String> LOAD_URL_MAPPING = new HashMap<Integer, String>();

	private Context mContext = null;

	
	public NNotification(Context context) {
		mContext = context;
	}
	
	
	private String getUploadingText(long total, long current) {
	        // A zero or negative total, including the indeterminate -1, gives empty progress text.
	        if (total <= 0) {
	            return "";
	        }

	        // The product is computed in long, so 100 * current cannot overflow int; e.g. total
	        // 200 and current 50 give 5000 / 200 = 25, shown as 25%.
	        long num = (100 * current) / total;

	        return num + "%";
	    }
	
	
	/****************************************************************
	 * 取消消息栏提示显示
	 ****************************************************************/
	public void CancelNotification() {
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// This clears only the ID 1 message entry; progress entries under ID 2 remain.
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
	
	
	public void NotifyProgressBar(String title, String description,  int total, int current) {
		Notification notification = new Notification();
	    notification.icon=ResourceHelper.getAndroidDrawableId("stat_sys_upload");
	    // The ongoing flag keeps the user from clearing the entry until NotifyProgressBarStatus
	    // replaces it.
	    notification.flags |= Notification.FLAG_ONGOING_EVENT;
	    
	    RemoteViews mContentView = new RemoteViews(mContext.getPackageName(), ResourceHelper.getLayoutId("status_bar_ongoing_event_progress_bar"));
	    mContentView.setTextViewText(ResourceHelper.getViewId("description"), description);
	    mContentView.setTextViewText(ResourceHelper.getViewId("title"), title);
	    // A total of -1 switches the bar to indeterminate mode.
	    mContentView.setProgressBar(ResourceHelper.getViewId("progress_bar"), total, current, total == -1);
	    mContentView.setTextViewText(ResourceHelper.getViewId("progress_text"), getUploadingText(total,current));

	    mContentView.setImageViewResource(ResourceHelper.getViewId("appIcon"), ResourceHelper.getAndroidDrawableId("stat_sys_upload"));

	    notification.contentView = mContentView;
	    Intent intent = new Intent();
	    intent.setAction("Notification");
	    intent.putExtra("notification", NOTIFICATION_PROCESS_ID);
	    // With request code 0 and the same action, this and the finished entry's PendingIntent
	    // resolve to one object, and FLAG_UPDATE_CURRENT lets the newest extras win.
	    notification.contentIntent=PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

	    ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_PROCESS_ID, notification);
	}
	
	
	public void NotifyProgressBarStatus(int completeOrError, String title, String description , String url){
		
		int resId = ResourceHelper.getAndroidDrawableId("stat_sys_upload_done");
		long when = System.currentTimeMillis();
	    
	    if(completeOrError == NotifyBar_Error){
	    	resId = ResourceHelper.getAndroidDrawableId("stat_notify_error");
	    }else if(completeOrError == NotifyBar_Complete){
	    	resId = ResourceHelper.getAndroidDrawableId("stat_sys_upload_done");
	    }
	    Intent intent = new Intent();
		intent.setAction("Notification");
		intent.putExtra(NOTIFICATION_STRING, NOTIFICATION_PROCESS_FINISH_ID);
		if(url != null){
			intent.putExtra(NOTIFICATION_URL, url);
		}
		PendingIntent contentIntent = PendingIntent.getBroadcast(mContext,
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
	    Notification notification = new Notification(resId, title, when);
	    notification.setLatestEventInfo(mContext, title, description, contentIntent);
	    notification.flags |= Notification.FLAG_AUTO_CANCEL;
	    
	    NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	    // Cancelling and then notifying under the same ID 2 replaces the ongoing progress entry
	    // with this auto-cancelling result.
	    mNotificationManager.cancel(NOTIFICATION_PROCESS_ID);
	    mNotificationManager.notify(NOTIFICATION_PROCESS_ID, notification);
	}
	
	public void SetLoadUrl(int index, String url){
		LOAD_URL_MAPPING.put(index, url);
	}
	
	
	/****************************************************************
	 * 在消息栏上显示提示消息
	 * 
	 * @param icon
	 *            不使用，图标固定为ic_stat_notify_msg
	 * @param tickerText
	 *            显示在消息提示的文字
	 * @param title
	 *            显示在消息提示的标题
	 * @param str_bar
	 *            显示在消息提示的内容
	 * @param clearable
	 *            表示本消息提示是否可以手动清除
	 *****************************************************************/
	public void ShowNotification(int icon, String tickerText, String title,
			String str_bar, boolean clearable) {
		// The intent targets the context's own class; FLAG_ACTIVITY_SINGLE_TOP reuses that
		// activity when it is already on top instead of stacking a new one.
		Intent notificationIntent = new Intent(mContext, mContext.getClass());
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.putExtra(NOTIFICATION_STRING, NOTIFICATION_ID);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, 0);
		
		icon = ResourceHelper.getDrawableId("ic_stat_notify_msg");
        long when = System.currentTimeMillis();
		notificationIntent.setAction("Notification");
		notificationIntent.putExtra(NOTIFICATION_STRING, NOTIFICATION_ID);
		
		Notification notification = new Notification(icon, tickerText, when);// 创建Notification对象
		notification.setLatestEventInfo(mContext, title, str_bar,
				contentIntent);
		// Clearable entries vanish when tapped; otherwise tapping leaves them in place.
		if(clearable)
		{
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}

		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(NOTIFICATION_ID, notification);// 最后通知消息栏进行显示
	}


	
	
	/****************************************************************
	 * 铃声的提醒
	 * 
	 * @param url
	 *            实际铃声保存位置的路径
	 * 
	 *****************************************************************/
	public void ToneNotify(String url) {
		if (!url.equalsIgnoreCase("null") && !url.equals("file:///"))
		{
			Uri uri = Uri.parse(url);
			MediaPlayer mediaPlayer = MediaPlayer.create(mContext, uri);
			// create gives null for a missing or unplayable file
			if (mediaPlayer != null) {
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						// Each call makes its own player, which is released here once the tone
						// ends.
						mp.release();
					}
				});
				mediaPlayer.start();
			}
		}
	}

	
}
