/*
 * Declares the JPush message permission name as a string constant under Manifest.permission.
 */
package com.fendaria.edu.teacher;

public final class Manifest {
  public static final class permission {
    /**
     * 极光接口权限
     */
    public static final String JPUSH_MESSAGE = "com.fendaria.edu.teacher.permission.JPUSH_MESSAGE";
  }
}
