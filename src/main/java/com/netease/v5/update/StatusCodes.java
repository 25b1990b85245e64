/*
 * Integer status values: zero means success and one means failure.
 */
package com.netease.v5.update;

public final class StatusCodes
{
    public static final int STATUS_OK = 0;
    public static final int STATUS_FAILED = 1;
}
