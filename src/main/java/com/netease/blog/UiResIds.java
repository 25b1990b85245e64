/*
 * Holds 33 int constants, each named after its own value. Together they cover every integer from
 * 2131034112 to 2131034144 exactly once, listed in no numeric order. As static final constants
 * with literal initialisers, their values are copied into any class that reads them at compile
 * time, so changing one here needs those classes recompiled to take effect. The class has no
 * methods or instance state.
 */
package com.netease.blog;

public final class UiResIds {
	public static final int uiRes2131034127 = 2131034127;
	public static final int uiRes2131034126 = 2131034126;
	public static final int uiRes2131034114 = 2131034114;
	public static final int uiRes2131034130 = 2131034130;
	public static final int uiRes2131034131 = 2131034131;
	public static final int uiRes2131034115 = 2131034115;
	public static final int uiRes2131034141 = 2131034141;
	public static final int uiRes2131034142 = 2131034142;
	public static final int uiRes2131034144 = 2131034144;
	/**
	 * The lowest value of the run sits here rather than first, since field order has no effect on
	 * the values.
	 */
	public static final int uiRes2131034112 = 2131034112;
	public static final int uiRes2131034143 = 2131034143;
	public static final int uiRes2131034138 = 2131034138;
	public static final int uiRes2131034133 = 2131034133;
	public static final int uiRes2131034132 = 2131034132;
	public static final int uiRes2131034137 = 2131034137;
	public static final int uiRes2131034140 = 2131034140;
	public static final int uiRes2131034139 = 2131034139;
	public static final int uiRes2131034113 = 2131034113;
	public static final int uiRes2131034117 = 2131034117;
	public static final int uiRes2131034118 = 2131034118;
	public static final int uiRes2131034116 = 2131034116;
	public static final int uiRes2131034125 = 2131034125;
	public static final int uiRes2131034136 = 2131034136;
	public static final int uiRes2131034124 = 2131034124;
	public static final int uiRes2131034129 = 2131034129;
	public static final int uiRes2131034119 = 2131034119;
	public static final int uiRes2131034134 = 2131034134;
	public static final int uiRes2131034120 = 2131034120;
	public static final int uiRes2131034135 = 2131034135;
	public static final int uiRes2131034123 = 2131034123;
	public static final int uiRes2131034122 = 2131034122;
	public static final int uiRes2131034121 = 2131034121;
	public static final int uiRes2131034128 = 2131034128;
}
