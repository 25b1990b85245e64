/*
 * Keeps one SocketHandle per caller-chosen socket id and forwards connect, send and close to it.
 * JavaScript callback names are registered in the shared JSFuncMap under the id joined with an
 * event suffix. Connet creates and stores a handle on the first use of an id. Close removes it
 * only after the handle closes without an IOException, and GetStatus reports whether an id is
 * mapped.
 */
package com.netease.v5.api;

import android.content.Context;
import android.webkit.WebView;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

public class NMSocket {
	
	/**
	 * These suffixes are appended to the socket id to form JSFuncMap keys; e.g. id s1 with
	 * OnCloseFunName gives s1onClose.
	 */
	public static String OnOpenFuncName = "OnOpen";
	public static String OnMessageFunName = "OnMessage";
	public static String OnCloseFunName = "onClose";
	public static String OnErrorFunName = "onError";
	private Context context = null;
	private WebView webview;
	/**
	 * Maps socket id to SocketHandle. An entry lives from the first Connet for that id until a
	 * Close that succeeds.
	 */
	HashMap socketMap = new HashMap();
	
	public NMSocket(Context mContext, WebView webView)
	{
		context = mContext;
		webview = webView;
	}
	
	public boolean Close(String socketid)
	{
		boolean ret = false;
		SocketHandle socketHandle = GetSocketHandle(socketid);
		if (socketHandle != null) {
			try {
				socketHandle.close();
				// If close throws, the handle stays mapped and Close returns false, so a later
				// Close can still find it.
				socketMap.remove(socketid);
				ret = true;
			} catch (IOException e) {
				e.printStackTrace();
				ret = false;
			}
		}
		return ret;
	}
	
	public boolean Connet(String socketid, String address)
	{
		SocketHandle socketHandle = GetSocketHandle(socketid);
	    // A known id reuses its handle and just calls connect again, so address is ignored for
	    // that id.
	    if (socketHandle == null ) {
	    	// URI.create throws IllegalArgumentException on a malformed address, before anything
	    	// is stored.
	    	socketHandle = new SocketHandle(socketid, webview, context, URI.create(address));
	    	socketMap.put(socketid, socketHandle);
	    }
    	socketHandle.connect();
    	return true;
	}
	
	/****************************************************************
	 * 寻找一个具体的socket句柄
	 ****************************************************************/
	protected SocketHandle GetSocketHandle(String socketid)
	{
		if(socketid!=null && socketMap.containsKey(socketid))
	 	{
	 		return (SocketHandle)socketMap.get(socketid);
	 	}
	 	return null;
	}
	
	
	public int GetStatus(String socketid)
	{
		// 1 means only that the id is in the map, not that the connection is open; a null id gives
		// 0.
		if(GetSocketHandle(socketid) == null)
		{
			return 0;
		}
		return 1;
	}
	
	public boolean RegisterOnCloseCB(String socketid, String closeCB)
	{
		boolean ret = false;
		// A null id or callback returns false without touching JSFuncMap; otherwise the result is
		// whatever RegisterFunc returns.
		if (socketid != null && closeCB != null)
		{
			JSFuncMap funcMap = JSFuncMap.Instance();
			String funName = socketid+OnCloseFunName;
			ret = funcMap.RegisterFunc(funName, closeCB);
		}
		return ret;
	}

	public boolean RegisterOnErrorCB(String socketid, String errorCB)
	{
		boolean ret = false;
		if (socketid != null && errorCB != null)
		{
			JSFuncMap funcMap = JSFuncMap.Instance();
			String funName = socketid+OnErrorFunName;
			ret = funcMap.RegisterFunc(funName, errorCB);
		}
		return ret;
	}

	public boolean RegisterOnMessageCB(String socketid, String messageCB)
	{
		boolean ret = false;
		if (socketid != null && messageCB != null)
		{
			JSFuncMap funcMap = JSFuncMap.Instance();
			String funName = socketid+OnMessageFunName;
			ret = funcMap.RegisterFunc(funName, messageCB);
		}
		return ret;
	}
	
	public boolean RegisterOnOpenCB(String socketid, String openCB)
	{
		boolean ret = false;
		if (socketid != null && openCB != null)
		{
			JSFuncMap funcMap = JSFuncMap.Instance();
			String funName = socketid+OnOpenFuncName;
			ret = funcMap.RegisterFunc(funName, openCB);
		}
		return ret;
	}
	
	/**
	 * Returns false when no handle exists or send throws IOException.
	 */
	public boolean Send(String socketId, String text) {
		boolean ret = true;
		SocketHandle socketHandle = GetSocketHandle(socketId);

	    if (socketHandle == null) {
	        ret = false;
	    } else {
	    	try {
				socketHandle.send(text);
			} catch (IOException e) {
				e.printStackTrace();
				ret = false;
			}
	    }
	    
	    return ret;
	}
}
