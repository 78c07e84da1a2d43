/*
 * Defines one permission-name constant, nested in a class named permission so callers write
 * Manifest.permission.JPUSH_MESSAGE.
 */
package com.calretro.bjrenda;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.calretro.bjrenda.permission.JPUSH_MESSAGE";
  }
}
