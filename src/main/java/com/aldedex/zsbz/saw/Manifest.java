/*
 * Exposes the name of a custom permission for JPush messages as a string constant.
 */
package com.aldedex.zsbz.saw;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.zs.bxgm.permission.JPUSH_MESSAGE";
  }
}
