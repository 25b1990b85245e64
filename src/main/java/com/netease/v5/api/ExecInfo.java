/*
 * Holds an object passed between Java and page scripts, plus its context.
 */
package com.netease.v5.api;

/**
 * js接口在java和js之间传递的对象
 *
 */
public class ExecInfo {

	public Object sendObj;
	
	public Object context;
}
