/*
 * Declares one static native entry point, Init, implemented outside Java.
 */
package com.sybenex.ncgp;

public class NCGP {
	public static native Object Init(Object[] args);
}
