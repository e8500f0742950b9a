/*
 * Declares the permission name constant used for receiving messages in this package.
 */
package com.pelromex.business;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE_MSG = "com.pelromex.business.permission.RECEIVE_MSG";
  }
}
