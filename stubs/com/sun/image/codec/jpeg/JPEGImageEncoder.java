/*
 * Stand-in: the JDK's former com.sun.image.codec.jpeg left the JDK and no registry serves it.
 * Only the members that CreateImage calls: writes a JPEG at the quality of its parameter with
 * javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder {

	private OutputStream out;
	private JPEGEncodeParam param=new JPEGEncodeParam();

	JPEGImageEncoder(OutputStream out){
		this.out=out;
	}

	public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image){
		return new JPEGEncodeParam();
	}

	public void setJPEGEncodeParam(JPEGEncodeParam param){
		this.param=param;
	}

	public void encode(BufferedImage image) throws IOException{
		ImageWriter writer=ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam writeParam=writer.getDefaultWriteParam();
		writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		writeParam.setCompressionQuality(param.quality);
		ImageOutputStream ios=ImageIO.createImageOutputStream(out);
		writer.setOutput(ios);
		writer.write(null,new IIOImage(image,null,null),writeParam);
		ios.flush();
		writer.dispose();
	}
}
