/*
 * Assigns integer ids to the binding property names _all and vm.
 */
package com.normevik;

public class BR {
  public static final int _all = 0;

  public static final int vm = 1;
}
