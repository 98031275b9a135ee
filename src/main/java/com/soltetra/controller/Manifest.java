/*
 * Holds the application's permission name strings as compile-time constants, grouped in a nested
 * permission class.
 */
package com.soltetra.controller;

public final class Manifest {
  public static final class permission {
      public static final String C2D_MESSAGE = "com.soltetra.controller.permission.C2D_MESSAGE";
      public static final String MIPUSH_RECEIVE = "com.soltetra.controller.permission.MIPUSH_RECEIVE";
      public static final String MESSAGE = "com.soltetra.controller.push.permission.MESSAGE";
  }
}
