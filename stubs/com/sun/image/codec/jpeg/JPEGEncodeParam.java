/*
 * Stand-in: the JDK's former com.sun.image.codec.jpeg left the JDK and no registry serves it.
 * Only the members that CreateImage calls: the JPEG quality, from 0.0 to 1.0.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

	float quality=0.75f;

	public void setQuality(float quality,boolean forceBaseline){
		this.quality=quality;
	}
}
