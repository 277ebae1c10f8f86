/*
 * Exposes native init, teardown and YUV420P-to-JPEG conversion (from a byte array or a
 * ByteBuffer), loading the backing native library when the class initializes.
 */
package com.jaltevia.sdk.internal;

import java.nio.ByteBuffer;

public class NativeIf {

	public static native int Init();

	public static native int Deinit();

	public static native byte[] YUV420PConvertToJPEG(int nW, int nH, byte[] src);
	
	public static native byte[] YUV420PConvertToJPEGByteBuffer(int nW, int nH, ByteBuffer src);
	

	static {
		// The platform turns this name into the file libJalteVia.so.
		String libname = "JalteVia";
		try {
		    System.loadLibrary(libname);
		} catch (Exception e) {
		}
	}
}
