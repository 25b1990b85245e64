/*
 * Keeps one shared table that maps event IDs to the JavaScript function names registered for them.
 */
package com.netease.v5.api;

import java.util.HashMap;

public class JSFuncMap {
	
	HashMap funcMap;
	protected JSFuncMap()
	{
		funcMap=null;
	}
	
	protected static JSFuncMap _instance=null;
	/**
	 * Creates the instance and its map together on first call; an instance made any other way has
	 * a null map.
	 */
	public static JSFuncMap Instance()
	{
		if( _instance==null )
		{
			_instance=new JSFuncMap();
			_instance.funcMap=new HashMap();
		}
		
		return _instance;
	}
	
	//获取某个事件注册的JS函数
	public String GetReisterFunc(String eventId){
		// Returns null for an ID with nothing registered.
		if (this.funcMap.containsKey(eventId))
		{
			return this.funcMap.get(eventId).toString();
		}
		return null;
	}
	
	//注册一个事件监听函数（key:事件ID，value：JavaScript里的事件处理函数）
	public boolean RegisterFunc(String eventId,String javascriptfunc)
	{
		// Registering an ID again replaces its earlier function.
		if (this.funcMap.containsKey(eventId))
		{
			this.funcMap.remove(eventId);			
		}
		this.funcMap.put(eventId, javascriptfunc);
		return true;
	}
	
	//取消某个事件监听函数
	public boolean UnRegisterFunc(String eventId){
		if (this.funcMap.containsKey(eventId))
		{
			this.funcMap.remove(eventId);			
		}
		return true;
	}
}
