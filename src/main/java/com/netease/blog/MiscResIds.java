/*
 * Holds one int constant whose name repeats its value.
 */
package com.netease.blog;

public final class MiscResIds {

    public static final int miscRes2130968576 =
            2130968576;
}
