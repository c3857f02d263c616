/*
 * Produces resized JPEG copies of one named image file, one per configured size. addImage loads
 * the source from the profile image directory through a MediaTracker and records its pixel
 * dimensions. generateNewImages then walks the paired size and location arrays, scaling with
 * creatingImage when the source is wider than the target size and otherwise copying the file
 * unchanged with copyImage. addImage must run first, since both paths read the image and the
 * dimensions it sets. Each file path is checked with isWithinDirectory before it is read or
 * written, and every failure is logged rather than thrown.
 */
package com.brisano.general;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CreateImage {

	   static final String CLASS_NAME = "CreateImage";
	   MediaTracker mediaTracker;
	   private int width = 0;
	   private int height = 0;
	   private String image_file_name = "";
	   private Image image = null;
	   private boolean isImageAdded = false;
	   private int orginalImageHeight = 0;
	   private int orginalImageWidth = 0;
	   Process child;
	   private String image_directory_path =EbeeConstantsF.get("profile.image.path","/mnt/desihub/pics/photo");
	   private String directoryseperator=EbeeConstantsF.get("system.directory.path.seperator", "/");
	   /**
	    * Target box sizes in pixels; entry i pairs with entry i of create_imagesat_location, so
	    * both arrays must stay the same length.
	    */
	   int[] sizearray={50,100,500};
	   String[] create_imagesat_location={EbeeConstantsF.get("smallthumbnail.photo.image.path","/mnt/desihub/pics/photo"),EbeeConstantsF.get("thumbnail.photo.image.path","/mnt/desihub/pics/photo"),EbeeConstantsF.get("big.photo.image.path","/mnt/desihub/pics/photo")};

	   public CreateImage(String image_file_name) {
		   this.image_file_name = image_file_name;
	   }

	   private boolean isWithinDirectory(String directory) {
		   try {
			   // Compares canonical paths: the resolved target must start with the resolved
			   // directory, so a name containing ".." that leads out of the directory returns
			   // false.
			   String base = new File(directory + directoryseperator).getCanonicalPath();
			   String target = new File(directory + directoryseperator + image_file_name).getCanonicalPath();
			   // The trailing separator keeps a sibling such as "photo2" from passing as inside
			   // "photo".
			   if (!base.endsWith(File.separator)) base += File.separator;
			   return target.startsWith(base);
		   } catch (IOException e) {
			   return false;
		   }
	   }

	   public void addImage() {
		   try {
				 if (!isWithinDirectory(image_directory_path))
					 throw new IOException("Invalid image file name: " + image_file_name);
				 image = Toolkit.getDefaultToolkit().getImage(image_directory_path+directoryseperator + image_file_name);
				 mediaTracker = new MediaTracker(new Panel());
				 mediaTracker.addImage(image, 0);
				 // Blocks until the image has loaded or failed; without it the width and height
				 // reads below could return -1 for an image still loading.
				 mediaTracker.waitForID(0);
				 orginalImageWidth = image.getWidth(null);
				 orginalImageHeight = image.getHeight(null);
		   }
		   catch (Exception e) {
				// Errors are only logged, so the dimensions may stay 0, and generateNewImages then
				// takes the copy path for every size.
				BrisanoLogger.logException("com.brisano.exception", BrisanoLogger.ERROR, CLASS_NAME,"addImage()", "Exception while adding image to media tracker for " + image_file_name + " : " + e.getMessage(), e);
		   }

	   }
	   public void generateNewImages() {
		  int width = 0,height = 0;
		  String location="";
		  for(int i=0;i<sizearray.length;i++){
			  width=sizearray[i];
			  height=sizearray[i];
			  location=create_imagesat_location[i];
			  // Only the width is compared, so an image no wider than the size is copied at full
			  // size even if it is taller.
			  if(orginalImageWidth>width)creatingImage(width,height,location);
			  else copyImage(location);
		   }
	   }
	   public void creatingImage(int newImageWidth, int newImageHeight, String location) {
		   try{

			   double newImageRatio = (double) newImageWidth/ (double) newImageHeight;
			   double orginalImageRatio = (double) orginalImageWidth/ (double) orginalImageHeight;
			   // Fits the image inside the box while keeping its aspect ratio: 800x600 into
			   // 100x100 gives 1.0 < 1.333, so the height becomes (int)(100/1.333) = 75; 600x800
			   // gives 1.0 >= 0.75, so the width becomes 75.
			   if (newImageRatio< orginalImageRatio) {newImageHeight = (int) (newImageWidth/ orginalImageRatio);
			   }else{ newImageWidth = (int) (newImageHeight * orginalImageRatio);}
				// Draw the image
			   BufferedImage bufferedImage = new BufferedImage(newImageWidth, newImageHeight,BufferedImage.TYPE_INT_RGB);
			   Graphics2D g = bufferedImage.createGraphics();
			   g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			   g.drawImage(image, 0, 0, newImageWidth,newImageHeight, null);
				// Create JPEG
			   if (!isWithinDirectory(location))
				   throw new IOException("Invalid image file name: " + image_file_name);
			   BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(location+directoryseperator + image_file_name));
			   JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
			   JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(bufferedImage);
			   int quality=100;
			   // Quality is clamped to 0..100 and then scaled to the encoder's 0.0..1.0 range,
			   // here 1.0.
			   quality = Math.max(0, Math.min(quality, 100));
			   param.setQuality((float) quality / 100.0f, false);
			   encoder.setJPEGEncodeParam(param);
			   encoder.encode(bufferedImage);
			   out.close();

		   }catch (Exception e) {
				BrisanoLogger.logException("com.brisano.exception", BrisanoLogger.ERROR, CLASS_NAME,"creatingImage(int newImageWidth,int newImageHeight)", "Exception while creating image for "+image_file_name +" with width: "+newImageWidth+", height: "+newImageHeight+" , " + e.getMessage(), e);
		   }
		}
	   public void copyImage(String location) {
		   // arguments are passed separately so file names cannot add extra arguments
		   String[] command = {"cp", image_directory_path+directoryseperator + image_file_name, location+directoryseperator+image_file_name};
		   // The OS setting selects the Windows shell copy command instead of cp.
		   if("WINDOWS".equals(EbeeConstantsF.get("OS", "LINUX")))
			   command=new String[]{"cmd", "/c", "copy", image_directory_path+directoryseperator + image_file_name, location+directoryseperator+image_file_name};

		   try {
			   if (!isWithinDirectory(image_directory_path) || !isWithinDirectory(location))
				   throw new IOException("Invalid image file name: " + image_file_name);
			   // The copy is waited on so its process and pipes are released; its exit code is
			   // never checked.
			   child = Runtime.getRuntime().exec(command);
			   child.waitFor();
			   child.destroy();
		   }
		   catch (Exception e) {
			   BrisanoLogger.logException("com.brisano.exception", BrisanoLogger.ERROR, CLASS_NAME,"creatingImage(int newImageWidth,int newImageHeight)", "Exception while copying image for " + image_file_name + " , " + e.getMessage(), e);
		   }
		}
}
