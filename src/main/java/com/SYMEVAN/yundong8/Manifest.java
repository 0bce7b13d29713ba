/*
 * Holds the name of the app's JPush message permission as a constant.
 */
package com.SYMEVAN.yundong8;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.SYMEVAN.yundong8.permission.JPUSH_MESSAGE";
  }
}
