/*
 * Android Handler that carries UI work for a DroidGapEx activity and its WebView onto the thread
 * whose Looper it was built on. SendMessage wraps a payload in an ExecInfo and posts it.
 * handleMessage reads the message's what as a MESSAGE_TYPE ordinal and then does one of three
 * things: swaps in a video screen, hides the splash and shows the WebView, or passes a title to
 * the ICustomTitle set through setCutomTitle.
 */
package com.netease.v5.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class NActivityMessageHandler extends Handler {
	private static String TAG = "NActivityMessageHandler : ";
	private Context mContext=null;
	private WebView mView = null;
	private ICustomTitle mTitle = null;
	
	public enum MESSAGE_TYPE {
		MESSAGE_DEFAULT,
		MESSAGE_SET_CUSTOMTITLE, //SET customtitle
		MESSAGE_UI_RELAYOUT,
		MESSAGE_PAGELOAD_FINISH,
		MESSAGE_VEDIO_PLAY
	}

	/**
	 * The implicit super() binds this Handler to the calling thread's Looper, so build it on the
	 * UI thread. context must be a DroidGapEx, because the video and page-load branches cast it.
	 */
	public NActivityMessageHandler(Context context, WebView view)
	{
		mContext = context;
		mView = view;
	}
	/**
	 * what must be a MESSAGE_TYPE ordinal, e.g. 3 for MESSAGE_PAGELOAD_FINISH; ptr travels in
	 * ExecInfo.context and the context goes in sendObj.
	 */
	public void SendMessage(int what, Object ptr)
	{
		Message MSG= new Message();
		MSG.what= what;
		ExecInfo execInfo = new ExecInfo();
		execInfo.sendObj = mContext;
		execInfo.context = ptr;
		MSG.obj = execInfo;
    	this.sendMessage(MSG);
	}
	@Override
	public void handleMessage(Message MSG) {
		super.handleMessage(MSG);
		
       long threadid = Thread.currentThread().getId();
         // A what outside 0..4 throws ArrayIndexOutOfBoundsException here. MESSAGE_UI_RELAYOUT has
         // no case of its own and ends up in the default branch, which logs the thread id.
         MESSAGE_TYPE messageType = MESSAGE_TYPE.values()[ MSG.what];
		 switch (messageType) {
			case MESSAGE_DEFAULT:
			{
				break;
			}
			case MESSAGE_VEDIO_PLAY:
			{
				
				ExecInfo execInfo =(ExecInfo) MSG.obj;
				// The payload must be a LinearLayout whose focused child is the VideoView; that
				// layout then replaces the whole activity content.
				LinearLayout playScreen = (LinearLayout)execInfo.context;
				VideoView videoPlayer = (VideoView)playScreen.getFocusedChild();
				videoPlayer.setMediaController(new MediaController(mContext));
				videoPlayer.setKeepScreenOn(true);
				((DroidGapEx)mContext).setContentView(playScreen);
				break;
			}
			case MESSAGE_PAGELOAD_FINISH:
			{
					if (((DroidGapEx) mContext).splashlayout != null && ((DroidGapEx) mContext).splashlayout.isShown()){			
						// Hide the splash screen
						((DroidGapEx) mContext).splashlayout.setVisibility(View.GONE);
						LinearLayout v = (LinearLayout) (((DroidGapEx) mContext).splashlayout).getParent();
						if( v != null ) {
							// The splash's parent must be a LinearLayout. setFlags with mask
							// FLAG_FULLSCREEN only changes that bit, so this clears fullscreen.
							v.removeView(((DroidGapEx) mContext).splashlayout);
							((DroidGapEx) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN);
						}
					}
					mView.setVisibility(WebView.VISIBLE);
					break;
			}
            case MESSAGE_SET_CUSTOMTITLE:
            {
               ExecInfo execInfo =(ExecInfo) MSG.obj;
               // Until setCutomTitle has supplied a title target, title messages are dropped.
               if (mTitle != null)
				   mTitle.SetCustomTitle((String)execInfo.context);
            	break;
            }
			default:
			{
				
				Log.e(TAG, ""+"The handler thread id = " +threadid+"\n");
				break;
			}
		}
	}
	public void setCutomTitle(ICustomTitle title){
		mTitle = title;
	}
}
