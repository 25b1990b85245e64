/*
 * Single-method contract through which a caller hands an implementer a title string.
 */
package com.netease.v5.api;

public interface ICustomTitle {
	public void SetCustomTitle(String title);
}
