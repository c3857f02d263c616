/*
 * Stand-in: the JDK's former com.sun.image.codec.jpeg left the JDK and no registry serves it.
 * Only the members that CreateImage calls, encoding with javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out){
		return new JPEGImageEncoder(out);
	}
}
