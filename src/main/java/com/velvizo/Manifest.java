/*
 * Holds permission name strings as constants in a nested permission class.
 */
package com.velvizo;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.wd.youliang.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.velvizo.permission.MIPUSH_RECEIVE";
  }
}
