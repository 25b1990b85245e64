/*
 * Builds AlertDialogs and toasts for a DroidGapEx activity whose buttons and menu items run
 * JavaScript by handing a javascript: URL to its loadUrl. Actions are kept in the instance maps
 * keyed by title, and click listeners read those maps only when tapped. Each call clears the maps,
 * so a newer dialog from the same instance changes what an older, still-open one runs. The JSON
 * forms expect an array of objects holding title and action strings.
 */
package com.netease.v5.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.netease.v5.resource.ResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NDialog {

	public static final String TAG = "NDialog";
	Context mContext = null;
	/**
	 * Menu item title to its full javascript: URL, rebuilt by each PopUpMenu call.
	 */
	HashMap<String, String> itemMap = new HashMap<String, String>();
	/**
	 * Button title, or the onSuccess/onCancel keys, to the action run when that button is tapped.
	 */
	HashMap<String, String> buttonMap = new HashMap<String, String>();
	ArrayList<String> buttonList = new ArrayList<String>();
	private static final String JSON_ITEM_TITLE = "title";
	private static final String JSON_ITEM_VALUE = "action";
	
	/**
	 * context must be a DroidGapEx, since every click handler casts it to call loadUrl.
	 */
	public NDialog(Context context) {
		mContext = context;
	}


	/****************************************************************
	 * Display a confirmation dialog, and responds ok/cancel
	 * 
	 *****************************************************************/
	public void PopUpDialog(String strTitle, String strMsg,
			String strSuccess_Cb, String strCancel_Cb) {
		AlertDialog.Builder popupdialogBuilder = new AlertDialog.Builder(
				mContext);
		// This form stores the bare script and adds the javascript: prefix on click, whereas the
		// JSON forms store the full URL.
		buttonMap.clear();
		buttonMap.put("onSuccess", strSuccess_Cb);
		buttonMap.put("onCancel", strCancel_Cb);
		popupdialogBuilder
				.setTitle(strTitle)
				.setMessage(strMsg)
				.setPositiveButton(ResourceHelper.getStringId("button_enter"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String url = buttonMap.get("onSuccess");
						((DroidGapEx) mContext).loadUrl("javascript:"+url);
					}
				})
				.setNegativeButton(ResourceHelper.getStringId("button_cancel"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								String url = buttonMap.get("onCancel");
								((DroidGapEx) mContext).loadUrl("javascript:"+url);
							}
						});
		AlertDialog alertDialog = popupdialogBuilder.create();

		// 对话框消失的监听
		DialogInterface.OnDismissListener MonDismissListener = new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {

			}
		};
		alertDialog.setOnDismissListener(MonDismissListener);
		alertDialog.show();
	}


	/****************************************************************
	 * 弹出警告框OK/Cancel
	 * 
	 * @param stringTitle
	 * 实际弹出的用来显示的文字标题
	 * @param strMsg
	 * 
	 * 实际弹出文本信息
	 * @param buttons
	 * 
	 * 警告框中的button的列表信息，其中包含按钮的title，action
	 * 
	 ****************************************************************/
	public void PopUpDialog(String stringTitle, String strMsg, String buttons)
	{
		AlertDialog.Builder popupdialogBuilder = new AlertDialog.Builder(mContext);
		popupdialogBuilder.setTitle(stringTitle);
		popupdialogBuilder.setMessage(strMsg);
		buttonMap.clear();
		buttonList.clear();
		// A null buttons string builds and shows no dialog at all.
		if (buttons != null)
		{
			try
			{
				// button 数组
				JSONArray button_array = new JSONArray(buttons);
				// button个数
				int len = button_array.length();

				String button_value = "";
				String button_title = "";
				// A repeated title keeps only the last action in buttonMap but is listed twice.
				// For example, two objects titled OK with actions a() and b() give two OK buttons
				// that both run b().
				for (int m = 0; m < len; m++) {
					// 取出一个button实体
					JSONObject button_obj = (JSONObject) button_array.get(m);
					// 取出button的title
					button_title = button_obj.getString(JSON_ITEM_TITLE);
					// 获取该按钮的action，即用户与按钮交互后所要执行的js函数
					button_value = "javascript:" + button_obj.getString(JSON_ITEM_VALUE);
					
					// 将该按钮信息加入列表
					buttonList.add(button_title);
					// 将按钮的action地址以及其title作为map的键值对存储，用于交互
					buttonMap.put(button_title, button_value);
				}
			}
			catch (JSONException e)
			{
				// Entries parsed before the error stay in buttonList and buttonMap, so a partly
				// valid array still yields those buttons.
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// The first parsed title is the positive button and the second the negative one. With
			// fewer, including after a parse error, the missing buttons are left out.
			if (buttonList.size() > 0) {
				popupdialogBuilder.setPositiveButton(buttonList.get(0),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						// The title is looked up at click time, so this uses whatever buttonList
						// holds when tapped, not what it held when the dialog was built.
						String title = buttonList.get(0);
						String url = buttonMap.get(title);
						((DroidGapEx) mContext).loadUrl(url);
					}
				});
			}
			if (buttonList.size() > 1) {
				popupdialogBuilder.setNegativeButton(buttonList.get(1),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which)
					{
						String title = buttonList.get(1);
						String url = buttonMap.get(title);
						((DroidGapEx) mContext).loadUrl(url);
					}
				});
			}

			// Builder keeps one neutral button, so each pass replaces the previous one; with four
			// titles, only the fourth appears.
			int topindex = buttonList.size();
			if (topindex > 2) {
				for (int i = 2;i <topindex; i++)
				{
					// The index is copied to a final local so each listener captures its own
					// pass's index.
					final int index = i;
					String temptitle = buttonList.get(i);
					popupdialogBuilder.setNeutralButton(temptitle, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							String title = buttonList.get(index);
							String url = buttonMap.get(title);
							((DroidGapEx) mContext).loadUrl(url);
						}
					});
				}
			}

			AlertDialog alertDialog = popupdialogBuilder.create();

			// 对话框消失的监听
			DialogInterface.OnDismissListener MonDismissListener = new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {

				}
			};
			alertDialog.setOnDismissListener(MonDismissListener);
			alertDialog.show();
		}
	}


	/****************************************************************
	 * 弹出菜单
	 * 
	 * @param stringTitle
	 * 实际弹出的用来显示的文字标题
	 * @param str
	 * 
	 * 实际弹出菜单项目信息（包含用户操作的item对应所要执行的函数域地址（或是action事件）
	 * 
	 ****************************************************************/
	public void PopUpMenu(String stringTitle, String str)
	{
		int i = 0;
		AlertDialog.Builder popupdialogBuilder = new AlertDialog.Builder(mContext);
		popupdialogBuilder.setTitle(stringTitle);
		// The list stays empty until the whole array parses, because toArray runs after the loop.
		// Any JSON error therefore shows a menu with no items, even if itemMap already holds some.
		String[] str_array = {};
		List<String> argList = new ArrayList<String>();
		itemMap.clear();

		// A null str shows nothing.
		if (str != null)
		{
			try
			{
				// menu中item数组
				JSONArray Json_array = new JSONArray(str);
				// item个数
				int len = Json_array.length();

				String item_value = "";
				String item_title = "";
				for (i = 0; i < len; i++) {
					// 取出一个item实体
					JSONObject item_obj = (JSONObject) Json_array.get(i);
					// 取出title
					item_title = item_obj.getString(JSON_ITEM_TITLE);
					// 取出title对应值（js地址或action事件）
					item_value = "javascript:"
							+ item_obj.getString(JSON_ITEM_VALUE);
					// 每个item的title加入列表
					argList.add(item_title);
					// 每个item的value作为值放入MAP中
					itemMap.put(item_title, item_value);
				}
				// 将列表转换为数组
				str_array = argList.toArray(str_array);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// which is the tapped row's position in this array; e.g. 1 picks the second title, and
			// its URL comes from itemMap.
			final String[] itemAfter = str_array;

			popupdialogBuilder.setItems(str_array,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					String item = itemAfter[which];
					String item_value = itemMap.get(item);
					((DroidGapEx) mContext).loadUrl(item_value);
				}
			});
			AlertDialog alertDialog = popupdialogBuilder.create();

			// 对话框消失的监听
			DialogInterface.OnDismissListener MonDismissListener = new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {

				}
			};
			alertDialog.setOnDismissListener(MonDismissListener);
			alertDialog.show();
		}
	}


	/****************************************************************
	 * 设定标题栏显示的标题
	 * 
	 * @param sTitle
	 * 真实传入的文字标题信息
	 ****************************************************************/
	public void SetCustomTitle(String sTitle) {
		((DroidGapEx) mContext).setCustomTitleEx(sTitle);
	}


	/****************************************************************
	 * 显示提示信息
	 * 
	 * @param info
	 * 所需要显示的提示信息
	 * @param time
	 * 消息提示框显示的时间（长/短时间）若其值为0则为短时间，1则为长时间
	 *****************************************************************/
	public void showToast(String info, int time) {
		Toast.makeText(mContext, info, time).show();
	}
}
