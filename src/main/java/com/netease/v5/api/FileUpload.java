/*
 * Uploads an image to an HTTP endpoint as a multipart/form-data POST, from either a content Uri or
 * local file paths, and reports progress both to a notification bar and to a named JavaScript
 * function in the hosting web view. As an AsyncTask, doInBackground unpacks its arguments and
 * picks an Upload overload. That overload stores the callback name, resets runFlag and calls the
 * matching post, which builds the request, streams the bytes and reads the reply. Every stage
 * reports through CallProcess, so the callback name must be set before post runs. Stop clears the
 * shared runFlag to end the copy loop early, and a separate post overload sends a plain
 * URL-encoded form instead.
 */
package com.netease.v5.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUpload extends AsyncTask {
	/**
	 * The copy loop reads this on the worker thread while Stop may write it from another thread,
	 * hence volatile. Each Upload overload sets it back to true on entry, so a Stop issued before
	 * the upload starts is lost.
	 */
	private volatile boolean		runFlag	= true;
	private Context					context	= null;
	/**
	 * Created from the context in both constructors; CallProcess drives the progress, finish and
	 * error notifications through it.
	 */
	private NNotification 			notifier = null;
	/**
	 * Name of the JavaScript function CallProcess invokes; while it is null, CallProcess does
	 * nothing at all, neither notification nor script.
	 */
	private String callBackFuncName;
	/**
	 * Text parts open with two dashes plus this value. The file parts and the closing line write
	 * their delimiters as literals, which must equal two dashes plus this value for the server to
	 * split the body.
	 */
	private static final String BOUNDARY = "-----------------------------7d91463b90688"; //数据分隔线
	private static final String ENCTYPE = "multipart/form-data";	//内容类型
	//回调
	public static final int upFileType_Uri=0;
	public static final int upFileType_FilePath=1;
	/**
	 * Step codes sent as the first argument of the JavaScript callback; they also choose which
	 * notification CallProcess shows.
	 */
	public static final int UploadStep_Error=3;
	public static final int UploadStep_Finish=2;
	public static final int UploadStep_Uploading=1;
	public static final int UploadStep_Init=0;
	/**
	 * Sent in the done-size slot when building a FormFile from a path throws.
	 */
	public static final int UploadStep_ErrorCode_IO=1;
	//结束
	public static int mUploadSize = 0;
	public static String INTENT_UPLOAD_SIZE = "1024";
	//进度条通知所需要的变量
	public static String titleBarName ="163 blog";
	public static String titleDes = "Uploading";
	public static String finishDes = "Finish";
	public static String errorDes = "Error";
	
	/**
	 * With no WebView, Uri uploads cannot open their stream; post then throws on
	 * webView.getContext() and reports Error.
	 */
	public  FileUpload(Context context){
		this.context=context;
		this.notifier=new NNotification(this.context);
		this.uploadName="";
		this.webView=null;
	}
	public FileUpload(Context context,String imgname,WebView webview){
		this.context=context;
		this.notifier=new NNotification(this.context);
		this.uploadName=imgname;
		this.webView=webview;
	}
	
	WebView webView;
	 private String uploadName;
	 /**
	  * Copies every key of options.headers onto the request. It runs after the default headers and
	  * Content-Type are set, and setRequestProperty replaces an existing value, so options can
	  * override them. optString returns an empty string rather than null for a missing key, so the
	  * finish mapping in NNotification is written on every call, with an empty value when options
	  * has no finish.
	  */
	 private void processRequestOptions(HttpURLConnection connection, JSONObject optionsObject) throws JSONException {
		 JSONObject headers = optionsObject.optJSONObject("headers");
         if (headers != null) {
             Iterator<String> keys = headers.keys();

             while (keys.hasNext()) {
                 String key = keys.next();
                 connection.setRequestProperty(key, headers.getString(key));
             }
         }
         
         String uri = optionsObject.optString("finish");
         if (uri != null) {
        	 NNotification.LOAD_URL_MAPPING.put(NNotification.NOTIFICATION_PROCESS_FINISH_ID, uri);
         }
	 }
	 /**
	  * Reuses one Intent for three broadcasts; each putExtra overwrites size, so receivers see
	  * 105, then 125, then 135. The Upload overloads call post with a null context, so on that
	  * path nothing is sent.
	  */
	 protected void BroadCast(Context context){
		 if(context!=null){
		        Intent intent = new Intent();
		        intent.setAction(INTENT_UPLOAD_SIZE);
		        intent.putExtra("size", 105);
				context.sendBroadcast(intent);
				intent.setAction(INTENT_UPLOAD_SIZE);
		        intent.putExtra("size", 125);
				context.sendBroadcast(intent);
				intent.setAction(INTENT_UPLOAD_SIZE);
		        intent.putExtra("size", 135);
				context.sendBroadcast(intent);
		 }
	 }
	
	
	public void CallProcess(int step,int doneSize,int fianlSize,String callbackStr,String finishUrl)
	{	
		String doneSizeStr=" "+doneSize;
		String fianlSizeStr=" "+fianlSize;
		if(callBackFuncName!=null){
			// Builds a javascript: URL and loads it through DroidGapEx. Each size gets a leading
			// space, and a null callbackStr becomes the text null via String.valueOf, so step 1 at
			// 512 of 2048 runs cb('1',' 512',' 2048','null').
			try{
				//通知栏
				if( step!=UploadStep_Init ){
					if( UploadStep_Finish==step ){
						
						notifier.NotifyProgressBarStatus(NNotification.NotifyBar_Complete, titleBarName, finishDes, finishUrl);

					}else if( UploadStep_Uploading==step ){
							
							// The 100L makes the multiplication long, so large byte counts do not
							// overflow int before dividing; for example, 512 of 2048 gives 25.
							notifier.NotifyProgressBar(titleBarName, titleDes, 100, (int) (doneSize*100L/fianlSize));
							
					}else{
						
						notifier.NotifyProgressBarStatus(NNotification.NotifyBar_Error, titleBarName, errorDes, finishUrl);
					}
				}
				//通知栏结束
				String javascript="javascript:"+callBackFuncName
	              +"('"+step+"','"+doneSizeStr+"','"+fianlSizeStr+"','"+escapeJsString(String.valueOf(callbackStr))+"'"
	              +")";
				((DroidGapEx)context).loadUrl(javascript);
			}catch (Exception e) {
				// A context that is not a DroidGapEx, or a zero fianlSize in the percent division,
				// ends here and is only logged.
				Log.e("callaProcess", e.getMessage());
			}
			
		}
	}
	
	private static String escapeJsString(String value) {
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == ' ' || c == '.' || c == ',' || c == '_' || c == '-' || c == ':' || c == '/') {
				out.append(c);
			} else {
				out.append(String.format("\\u%04x", (int) c));
			}
		}
		return out.toString();
	}
	
	//构造上传文件的数据类型
	protected FormFile[] GenFormFile(String[] paths)
	{
		// Returns null both for a null or empty array and when any path cannot be opened; the
		// latter is also reported as an IO error. post then loops over the null array, throws and
		// reports Error again.
		FormFile[] fs = null;
		
		try {
			if(paths==null || paths.length==0)
			{
				return fs;
			}
			
			fs = new FormFile[paths.length];
			

			
			for(int i=0; i<paths.length; i++)
			{
				// Each FormFile gets content type image/pjpeg regardless of the file; post takes
				// the part's field name from its own filedata argument.
				fs[i] = new FormFile(paths[i], "Filedata", "image/pjpeg");
			}		
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			CallProcess(UploadStep_Error,UploadStep_ErrorCode_IO, 0, null,null);
			return null;
		}
		
		return fs;
	}
	
	/**
	 * Only clears the flag; the copy loop notices it after the current read and throws, so the
	 * upload reports Error. Cancelling the AsyncTask does not touch the flag.
	 */
	public boolean Stop(){
		runFlag=false;
		return true;
	}
	/**
	 * Always returns false, whatever happens; the outcome reaches the caller only through the
	 * JavaScript callback.
	 */
	public boolean Upload( String serverUrl, Uri imgUriFile, JSONObject options,
			String callBackFuncName )
	{
		this.callBackFuncName=callBackFuncName;
		runFlag=true;
		Map<String, String> textPara = null;		
		Map<String, List<String>> cookies = null;  	
		post( null, serverUrl, textPara, imgUriFile, cookies, "Filedata",options );
		
		return false;
	}
	/**
	 * Returns true once post returns, even if the upload failed, because post catches its own
	 * errors. It returns false only when creating the FormFile throws an IOException, which is
	 * also reported.
	 */
	public boolean Upload( String serverUrl, String imgFile, JSONObject options,
			String callBackFuncName )
	{
		this.callBackFuncName=callBackFuncName;
		FormFile[] files = new FormFile[1];
		runFlag=true;
		boolean result = false;
		
		try {
			files[0] = new FormFile(imgFile, "Filedata", "image/pjpeg");	
			Map<String, String> textPara = null;		
			Map<String, List<String>> cookies = null;  	
			post( null, serverUrl, textPara, files, cookies, "Filedata",options );
			
			result = true;
		}
		catch (IOException e) {
			e.printStackTrace();
			CallProcess(UploadStep_Error,UploadStep_ErrorCode_IO, 0, null,null);
		}
		
		return result;
	}
	
	/**
	 * Always returns true; an empty or failing path list still goes to post, which then reports
	 * Error.
	 */
	public boolean Upload( String serverUrl, String[] imgFiles, JSONObject options,
			String callBackFuncName )
	{
		this.callBackFuncName=callBackFuncName;
		runFlag=true;
		Map<String, String> textPara = null;		
		Map<String, List<String>> cookies = null;
		post( null, serverUrl, textPara, GenFormFile(imgFiles), cookies, "Filedata",options );
		
		return true;
	}
	
	/**
	 * params: [0] upload type, [1] server URL, [2] callback function name, [3] a Uri or a path
	 * string, [4] optional options as JSON text. A missing or unparsable [4] leaves options as an
	 * empty object, and post needs it non-null.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		int type = (Integer)params[0];
		String url = (String)params[1];
		String cbFun = (String)params[2];
		JSONObject options = new JSONObject();
		
		if( params.length>=5 ){
			try {
				options = new JSONObject((String)params[4]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if( type==upFileType_Uri )
		{
			Uri uri=(Uri)params[3];
			Upload(url, uri,options, cbFun);
		}
		else if( type==upFileType_FilePath )  //本地路径
		{
			Upload(url, (String)params[3],options, cbFun);

		}
		
		return null;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	/**
	 * Uri variant: the file part always has filename upPicFile and type image/pjpeg, and the bytes
	 * come from the WebView's ContentResolver. A stop or any exception ends in the Error callback.
	 * A null stream from the resolver is only logged and sends neither Finish nor Error.
	 */
	public String post(Context context, String actionUrl, Map<String, String> params, Uri imgUriFile, 
			Map<String, List<String>> headers,String filedata,JSONObject options)
	{
		String result = null;
		// Init step: the script callback fires, but the notification bar does not.
		CallProcess(UploadStep_Init,0, 0, null,null);
		

			DataOutputStream dos = null;
			HttpURLConnection conn = null;
			InputStream is = null;
			
			try {
				uploadStep = UploadStep_Init;
				URL uri = new URL(actionUrl);
				conn = (HttpURLConnection) uri.openConnection();			
				// Limits only the connect phase to 12 seconds; no read timeout is set here.
				conn.setConnectTimeout(12 * 1000);
			
			    conn.setDoInput(true);
			    conn.setDoOutput(true);
			    conn.setUseCaches(false);
			    conn.setRequestMethod("POST");
			    
			    
			    conn.setRequestProperty("Accept-Language", "zh-CN");
			    conn.setRequestProperty("Accept", "*/*");
			    conn.setRequestProperty("User-Agent", 
			    	"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			    conn.setRequestProperty("Connection", "Keep-Alive");
			    
			    
				//	setRequestProperty
				    String strCooks = "";
				    // Only the first set-cookie value is used, cut before its first ';' so its
				    // attributes drop off. A value with no ';' makes substring throw, which ends
				    // in the Error callback.
				    if( headers!=null && headers.containsKey("set-cookie") ){
				    	strCooks = headers.get("set-cookie").get(0).toString();
				    	
				    	strCooks = strCooks.substring( 0,strCooks.indexOf(";") );
				    	conn.setRequestProperty("Cookie", strCooks );
				    }
	                
			    conn.setRequestProperty("Content-Type", ENCTYPE + "; boundary=" + BOUNDARY);

			    processRequestOptions(conn, options);
			    
			    //上传参数 
			    StringBuilder sb = new StringBuilder();
			    // Each text field becomes one part: the delimiter line, a Content-Disposition
			    // naming the key, a blank line, then the value and CRLF.
			    if(params!=null)
			    {
				    for (Map.Entry<String, String> entry : params.entrySet()) 
				    {
				    	sb.append("--");
				    	sb.append(BOUNDARY);
				    	sb.append("\r\n");
				    	sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
				    	sb.append(entry.getValue());
				    	sb.append("\r\n");
				    }
			    }
			    // getOutputStream connects, so every header must already be set; setting one after
			    // this point throws.
			    dos = new DataOutputStream(conn.getOutputStream());
			    dos.write(sb.toString().getBytes());
			    
			    //上传文件 
			    	is = webView.getContext().getContentResolver().openInputStream(imgUriFile);
			        sb = new StringBuilder();
				    sb.append("-------------------------------7d91463b90688\r\n");
				    sb.append("Content-Disposition: form-data; name=\""+filedata+"\"; filename=\"upPicFile\"\r\n");
				    sb.append("Content-Type: image/pjpeg\r\n\r\n");

				    byte[] fileData = sb.toString().getBytes();
				    dos.write(fileData);

				    
				    if (is != null) 
					{			        
				       byte[] buffer = new byte[1024];
				       long done=0;
					       int len = 0;
					       int persentSize=0;
					       // available() is only an estimate of the remaining length; it sets both
					       // the reported total and the one-percent step.
					       long totalsize=is.available();
					       // One percent of the total. With 200000 bytes it is 2000, so 1024-byte
					       // reads fire a progress callback every second read (2048 > 2000); below
					       // 100 bytes it is 0, so every read fires one.
					       long persentData=totalsize/100;
					       uploadStep = UploadStep_Uploading;
					       while ( (len = is.read(buffer)) != -1 && runFlag )
					       {
					    	   dos.write(buffer, 0, len);
					    	   done+=len;
					    	   persentSize+=len;
					    	   
					    	   if(persentSize>persentData){
					    		   CallProcess(uploadStep,(int)done, (int)totalsize, null,null);
					    		   persentSize=0;
					    	   }
					       }		       
					       
					       // A Stop leaves the loop early; throwing sends control to the catch,
					       // which reports Error instead of closing the body.
					       if (!runFlag) {
					    	   throw new IOException("upload stopped");
					       }
					       dos.write("\r\n".getBytes());

					       // Closing delimiter, the boundary with a trailing double dash, written
					       // once after the last part.
					       byte[] end_data = ("-------------------------------7d91463b90688--\r\n").getBytes();
					       dos.write(end_data);
					       dos.flush();
					       
					       // getResponseCode sends the request and waits for the status; a status
					       // of 400 or more makes getInputStream throw, which leads to the error
					       // path.
					       Log.v("TAG", "resultCode:" + conn.getResponseCode());
					       InputStream input = conn.getInputStream();
					       ByteArrayBuffer responseBuffer = new ByteArrayBuffer(50); 
					       int readCount = 0;  
					       // Reads the reply one byte at a time into a growing buffer, then
					       // decodes it all as UTF-8.
					       while ((readCount = input.read()) != -1) {  
					    	   responseBuffer.append((byte) readCount);  
					       }  
					       
					       result = EncodingUtils.getString(responseBuffer.toByteArray(),"utf-8");  
					       
					       input.close();
					       BroadCast(context);
					       
					       // Strips every CRLF pair and trims, so the callback gets the reply as
					       // one line, with options.finish as the URL for the finished
					       // notification.
					       String cleaned = result.replaceAll("\r\n", "");
					       cleaned = cleaned.trim();
					       CallProcess(UploadStep_Finish, 0, 0, cleaned,options.optString("finish"));//完成进度条
				    }
				    else
				    {
				    	Log.e("***ToneNotify upload", "inStream == null !!!");
				    }
		   
		           }catch (Exception e) {
		        	   // A stop, bad URL, refused connection or error status all end here with a
		        	   // null result.
		        	   result = null;
		        	   CallProcess(UploadStep_Error, 0, 0, null,null);//完成进度条
		        	   e.printStackTrace();
		        	   Log.e("***upload exception", e.getMessage());
		        	 }
			finally
			{		
				// Runs on every path, so the stream, connection and output are always released; a
				// failure while closing the output sends a further Error.
				if(is!=null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(conn!=null){
					conn.disconnect();
				}
				if(dos!=null){
					try {
						dos.close();
					} catch (IOException e) {
						CallProcess(UploadStep_Error, 0, 0, null,null);//完成进度条
						e.printStackTrace();
					}
				}
			}
			
				
			return result;
	}
	
								
	/**
	 * Step last set by post; the copy loops pass it to CallProcess as the Uploading step.
	 */
	int uploadStep;
	/**
	 * Wraps a single FormFile in an array for the array variant. The overload below also fixes the
	 * field name to fileUpload and sends no cookie headers.
	 */
	public String post(Context context, String actionUrl, Map<String, String> params, FormFile formFile,
			Map<String, List<String>> headers,String filedata,JSONObject options)
	{
		try{
			return post(context, actionUrl, params, new FormFile[]{formFile}, headers,filedata,options);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public String post(Context context, String actionUrl, Map<String, String> params, FormFile formFile,JSONObject option)
	{
		try{
			return post(context, actionUrl, params, new FormFile[]{formFile}, null,"fileUpload",option);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * Array variant: writes the text fields, then one part per FormFile, named by filedata and
	 * carrying the file's own name and content type. It streams from the file's input stream when
	 * there is one and otherwise writes its in-memory data. A null files array throws in the loop
	 * and ends in the Error callback.
	 */
	public String post(Context context, String actionUrl, Map<String, String> params, FormFile[] files,
			Map<String, List<String>> headers,String filedata,JSONObject optionsObject)
	{
		String result = null;
		CallProcess(UploadStep_Init,0, 0, null,null);

			DataOutputStream dos = null;
			HttpURLConnection conn = null;
			try {
				uploadStep = UploadStep_Init;

				URL uri = null;
				
				uri   = new URL(actionUrl); 
				conn = (HttpURLConnection) uri.openConnection();			
				conn.setConnectTimeout(12 * 1000);
			
			    conn.setDoInput(true);
			    conn.setDoOutput(true);
			    conn.setUseCaches(false);
			    conn.setRequestMethod("POST");
			    
			    conn.setRequestProperty("Accept-Language", "zh-CN");
			    conn.setRequestProperty("Accept", "*/*");
			    conn.setRequestProperty("User-Agent", 
			    	"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			    conn.setRequestProperty("Connection", "Keep-Alive");
			    
				
				//	setRequestProperty
				    String strCooks = "";
				    if( headers!=null && headers.containsKey("set-cookie") ){
				    	strCooks = headers.get("set-cookie").get(0).toString();
				    	
				    	strCooks = strCooks.substring( 0,strCooks.indexOf(";") );
				    	conn.setRequestProperty("Cookie", strCooks );
				    }
	                
			    conn.setRequestProperty("Content-Type", ENCTYPE + "; boundary=" + BOUNDARY);
			    
			    processRequestOptions(conn, optionsObject);
					    
					    //上传参数 
					    StringBuilder sb = new StringBuilder();
					    if(params!=null)
					    {
						    for (Map.Entry<String, String> entry : params.entrySet()) 
						    {
						    	sb.append("--");
						    	sb.append(BOUNDARY);
						    	sb.append("\r\n");
						    	sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
						    	sb.append(entry.getValue());
						    	sb.append("\r\n");
						    }
					    }
					    dos = new DataOutputStream(conn.getOutputStream());
					    dos.write(sb.toString().getBytes());
					    
					    
					    //上传文件	    
					    for(FormFile file : files)
					    { 
						    sb = new StringBuilder();
						    sb.append("-------------------------------7d91463b90688\r\n");
						    sb.append("Content-Disposition: form-data; name=\""+filedata+"\"; filename=\""+ file.getFileName() + "\"\r\n");
						    sb.append("Content-Type: " + file.getContentType() + "\r\n\r\n");

						    byte[] fileData = sb.toString().getBytes();
						    dos.write(fileData);
		
						    if (file.getInStream() != null) 
							{			        
						       byte[] buffer = new byte[1024];
						       int done=0;
							       int len = 0;
							       int persentSize=0;
							       File uploadFile = file.GetFile();
							       // without a backing file no size is known, so the upload stops here
							       if (uploadFile == null) {
							    	   return null;
							       }
							       // Progress uses the backing file's length rather than the
							       // stream. For example, a 51200-byte file gives a 512-byte step,
							       // so every 1024-byte read fires a callback.
							       long totalsize=uploadFile.length();
							       long persentData=totalsize/100;
							       uploadStep = UploadStep_Uploading;
							       while ( (len = file.getInStream().read(buffer)) != -1&&runFlag )
							       {
							    	   dos.write(buffer, 0, len);
							    	   done+=len;
							    	   persentSize+=len;
							    	   	if(persentSize>persentData){
							    	   		CallProcess(uploadStep,done, (int)totalsize, null,null);
							    		   	persentSize=0;
							    	   	}
							       }		       
							       
							       // Closed before the stop check, so the stream is released even
							       // when a stop throws; an exception inside the read loop skips
							       // this close.
							       file.getInStream().close();
							       if (!runFlag) {
							    	   throw new IOException("upload stopped");
							       }
						    }
						    else
						    {
						    	// With no stream, the whole byte array held by the FormFile is
						    	// written at once, with no progress callbacks.
						    	dos.write(file.getData(),0,file.getData().length);
						    }
	
						    // CRLF ending each part's body before the next delimiter.
						    dos.write("\r\n".getBytes());
					    }
					    
					    byte[] end_data = ("-------------------------------7d91463b90688--\r\n").getBytes();
					    dos.write(end_data);
					    dos.flush();
					    
					    
					    Log.v("TAG", "resultCode:" + conn.getResponseCode());
			               InputStream input = conn.getInputStream();
			               ByteArrayBuffer buffer = new ByteArrayBuffer(50); 
			               int readCount = 0;  
			               while ((readCount = input.read()) != -1) {  
			                  buffer.append((byte) readCount);  
			               }  
			              
			               result = EncodingUtils.getString(buffer.toByteArray(),"utf-8");  
			               input.close();
							BroadCast(context);
			               
			               String cleaned = result.replaceAll("\r\n", "");
			               cleaned = cleaned.trim();
			               // Finish is sent once, after all files, carrying the whole reply as one
			               // trimmed line.
			               CallProcess(UploadStep_Finish, 0, 0, cleaned,optionsObject.optString("finish"));//完成进度条
			          
		      }
		      catch (Exception e) {
		    	  result = null;
		    	  CallProcess(UploadStep_Error, 0, 0, null,null);//完成进度条
		    	  e.printStackTrace();
		      }
		      finally
		      {		
		    	  if(conn!=null){
		    		  conn.disconnect();
		    	  }
		    	  if(dos!=null){
		    	  try {
					dos.close();
				} catch (IOException e) {
					CallProcess(UploadStep_Error, 0, 0, null,null);//完成进度条
					e.printStackTrace();
				}
		    	  }
		      }
			
				
			return result;
	}
	
	/**
	 * URL-encoded form post through Apache HttpClient in UTF-8. It returns the body only for
	 * status 200 and null for any other status, and wraps any failure inside the try in a
	 * RuntimeException. params must be non-null because it is read before the try; each call makes
	 * a fresh client and shuts it down afterwards.
	 */
	public String post(String actionUrl, Map<String, String> params) 
	{   
		HttpPost httpRequest = new HttpPost(actionUrl);   
		 //Post运作传送变数必须用NameValuePair[]阵列储存   
		List <NameValuePair> List = new ArrayList <NameValuePair> ();   
		DefaultHttpClient client = new DefaultHttpClient();
		for (Map.Entry<String, String> entry : params.entrySet()) 
		{
			List.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		
		try 
		{   //发出HTTP request  
			httpRequest.setEntity(new UrlEncodedFormEntity(List, HTTP.UTF_8));   
			//取得HTTP response  
			HttpResponse httpResponse = client.execute(httpRequest);   
			//若状态码为200 ok  
			if(httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) 
			{   //取出响应字串  
				String strResult = EntityUtils.toString(httpResponse.getEntity());    
							return strResult;   
			} 
			else 
			{
				return null;
			}   
		} 
		catch (Exception e) 
		{    
			throw new RuntimeException(e);
		}  
		finally
		{
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Loads the file into a byte array sized by its length cast to int and wraps it as a FormFile
	 * with field name fileUpload; an IOException makes it return null.
	 */
	public FormFile readFile(String filePath)
    {
        
        FormFile formFile = null;
        FileInputStream fis = null;
        try
        {
            File file = new File(filePath);
            Log.v("fileupload", "path:"+file.getAbsolutePath());
            fis = new FileInputStream(file);        
            int len = (int)(file.length());
            byte[] data = new byte[len];
            fis.read(data, 0, len);
            formFile = new FormFile("fileUpload", data, filePath, null);
            fis.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (fis != null)
            {
                try 
                {
                    fis.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
       return formFile;
        
    }
	
}
