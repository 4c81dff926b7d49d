/*
 * A mutable holder that adds two public c_2 fields to a k_2 subclass and has no behaviour of its
 * own.
 */
package app.input;

import P.k_2;

import j0.l_2;

import y1.c_2;

public final class ScrollTargetState extends k_2 implements l_2 {
  public c_2 callback;
  public c_2 secondCallback;
}
