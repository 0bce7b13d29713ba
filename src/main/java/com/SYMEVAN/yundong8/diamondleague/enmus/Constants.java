/*
 * Collects shared static constants (int counts, indexes and delays, plus one descriptor String) so
 * other classes read a single copy of each value.
 */
package com.SYMEVAN.yundong8.diamondleague.enmus;

public class Constants {

	public static final int PICTURE_TOTAL_COUNT = 10000;
	public static final int PICTURE_COUNT_PER_LOAD = 30;

	public static final int COLUMN_COUNT = 2;

	public static final String DESCRIPTOR = "com.umeng.share";

	public static final int FIRST_PAGE = 0;

	public static final int MESSAGE_DELAY = 200;
	public static final int HANDLER_WHAT = 1;

}
