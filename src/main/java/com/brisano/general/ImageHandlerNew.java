/*
 * Checks an image file on disk against per-module size, width and height limits taken from
 * configuration. If every check passes, it copies the file into the module's image directory under
 * a name drawn from a database sequence. processFile loads the limits, measures the byte count,
 * and checks the format and dimensions through ImageInfo. It then calls doCopy and reports the
 * result in a StatusObj, with the image details in a map on success.
 */
package com.brisano.general;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Timer;

	public class ImageHandlerNew {
		String fileCanonicalPath=null;
		String fileName="";
		int height=0;
		int width=0;
		int imgsize=0;
		String formod ="";
		String modimgpath="";
		String modimgwebpath="";
		/**
		 * These limits are reloaded by setImageProperties on each processFile call; a check
		 * rejects only when the actual value is strictly greater, so a file exactly at a limit
		 * passes.
		 */
		int modimgsize=0;
		int modimgheight=0;
		int modimgwidth=0;

		String imgpos=null;

		Timer timer=null;

	public static final String CLASS_NAME="com.brisano.general.ImageHandlerNew";
	public static final String NO_FILE=EbeeConstantsF.get("general.noimage.upload.selected","select a file to upload");
	public static final String IMAGE_SIZE_EXCEEDED=EbeeConstantsF.get("general.imagesize.upload.exceeds","image size exceeded");

	public ImageHandlerNew(String fileName,String formod,String imgpos){
			this.fileCanonicalPath=fileName;
			this.formod = formod;
			this.imgpos= imgpos;
	}
	
	public StatusObj processFile(){

		 boolean processingStatus=false;	
		// Starts as a failure carrying the unsupported-format message; each failed check replaces
		// the message and throws to leave the try, so only a run reaching the end sets the status
		// to true.
		StatusObj statusObj=new StatusObj(processingStatus,EbeeConstantsF.get("general.imageformats.notsupported","Not a supported image file format. Only GIF, JPG, PNG files are supported for images."),null);
		java.io.InputStream filecon=null;
		// Runs before the try, so a non-numeric configured limit raises NumberFormatException out
		// of processFile instead of being reported in statusObj.
		setImageProperties();
		try{
		if(fileCanonicalPath ==null){
			statusObj.setErrorMsg(NO_FILE);
			throw new Exception("no file");
		}
		filecon = new java.io.FileInputStream(fileCanonicalPath);

		// The byte count is read before ImageInfo consumes the stream; on a freshly opened
		// FileInputStream, available() reports the bytes left to read.
		imgsize=getSize(filecon);

		ImageInfo ii = new ImageInfo();
		ii.setInput(filecon);
		if(!ii.check()){
			statusObj.setErrorMsg(EbeeConstantsF.get("general.imageformats.notsupported","Not a supported image file format. Only GIF, JPG, PNG files are supported for images."));
			throw new Exception("image format");
		}
		// Example: with a limit of 100 and a 150-byte file the message ends "Max size permitted is
		// 100 bytes", and the width and height checks are skipped.
		if(modimgsize  <  imgsize ){
			String errorMsg=EbeeConstantsF.get("general.imagesize.limit.exceeds","Image file size limit exceeded. Max size permitted is %modimgsize% bytes");
			if(errorMsg.indexOf("%modimgsize%") != -1)
				{errorMsg=errorMsg.replaceAll("%modimgsize%",modimgsize+"");}
			statusObj.setErrorMsg(errorMsg);
			throw new Exception("image exceeded");
		}
		if(modimgwidth  <  ii.getWidth() ){
			String errorMsg=EbeeConstantsF.get("general.imagewidth.limit.exceeds","Image width limit exceeded. Max width permitted is %modimgwidth% pixels");
			if(errorMsg.indexOf("%modimgwidth%") != -1)
				{errorMsg=errorMsg.replaceAll("%modimgwidth%",modimgwidth+"");}
			statusObj.setErrorMsg(errorMsg);
			throw new Exception("image exceeded");
		}
		if(modimgheight  <  ii.getHeight() ){
			String errorMsg=EbeeConstantsF.get("general.imageheight.limit.exceeds","Image height limit exceeded. Max height permitted is %modimgheight% pixels");
			if(errorMsg.indexOf("%modimgheight%") != -1)
				{errorMsg=errorMsg.replaceAll("%modimgheight%",modimgheight+"");}
			statusObj.setErrorMsg(errorMsg);
			throw new Exception("image exceeded");
		}
		// The map records the generated name with the source extension, not the source path.
		String fileName = doCopy(fileCanonicalPath, modimgpath);
		java.util.HashMap hashMap= new java.util.HashMap();
		hashMap.put("imagename",fileName );
		hashMap.put("imagesize",""+imgsize);
		hashMap.put("imageheight",""+ii.getHeight());
		hashMap.put("imagewidth",""+ii.getWidth());
		statusObj.setData(hashMap);
		statusObj.setStatus(true);

      	}catch(IOException e) {
			System.out.println("Error in ImageHandlerNew processfile() IO Exception="+e.getMessage());
		}catch(Exception e) {
			// validation and copy failures are reported through statusObj
		}finally {
		try{
			if(filecon !=null)
				{filecon.close();filecon=null;}
			if(fileCanonicalPath !=null)
			{
			}
		}catch(Exception e){}
		}
		
		return statusObj;
	}

	public static void main(String args[])throws Exception{
		ImageHandlerNew imageHandler = new ImageHandlerNew(new File(args[0]).getCanonicalPath(),"promo", null);
			StatusObj statusObj=imageHandler.processFile();
			if(!statusObj.getStatus()){}
	}
		
	public  int getSize(InputStream  is) throws Exception{
        return is.available();
    	}


		/**
		 * With formod promo and no position the size key is promo.image.size; with position top it
		 * is promo.image.top.size. The two directory keys ignore the position.
		 */
		private void setImageProperties(){
			if(imgpos == null) {imgpos = ".";}
			else {imgpos = "." + imgpos + ".";}
			modimgpath=EbeeConstantsF.get(formod +".image.path","/var/www/html/example/images/customer");
			modimgwebpath=EbeeConstantsF.get(formod +".image.webpath","http://images.example/images/customer");
			modimgsize = Integer.parseInt(EbeeConstantsF.get(formod +".image"+imgpos+"size","100"));
			modimgheight = Integer.parseInt(EbeeConstantsF.get(formod +".image"+imgpos+"height","100"));
			modimgwidth = Integer.parseInt(EbeeConstantsF.get(formod +".image"+imgpos+"width","1000"));
		}

	/**
	 * Passes the next seq_imageid value through EncodeNum.encodeNum, or returns null when no row
	 * comes back; the finally block closes statement and connection on both paths.
	 */
	private static String getTempImgName()throws Exception{
		Connection con=null;
		PreparedStatement pstmt=null;
		ResultSet rs;
		String id=null;
		try {
				con=BrisanoConnection.getConnection();
				pstmt=con.prepareStatement("select nextval('seq_imageid') as imageid ");
						rs = pstmt.executeQuery();
									if (rs.next()){
									id = EncodeNum.encodeNum(rs.getString("imageid"));
								}
								rs.close();
								pstmt.close();
								pstmt=null;
								con.close();
								con=null;
				}catch (Exception e){throw e;}finally{
					try {
						if (pstmt != null) 
							pstmt.close();
						pstmt = null;
						if (con != null) 
							con.close();
						con = null;
					}catch (Exception e) {}
				}
				return id;
	}

	public String doCopy(String canonicalPath, String destDir) throws Exception{
		// The extension keeps its dot, so /tmp/photo.jpg gives .jpg; a path with no dot makes
		// substring(-1) throw.
		String imgExt=canonicalPath.substring(canonicalPath.lastIndexOf("."));
		String tempImgName=getTempImgName();
		tempImgName=tempImgName+imgExt;

		BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,"ImageHandlerNew.java", "doCopy()","Image Name is:"+tempImgName, null);
		// The arguments go to exec as an array, so cp runs without a shell; when the OS setting is
		// WINDOWS the copy goes through cmd /c with a backslash separator.
		String[] command={"cp",canonicalPath,destDir+"/"+tempImgName};
		String OS=EbeeConstantsF.get("OS","LINUX");
		if("WINDOWS".equals(OS)){
			command=new String[]{"cmd","/c","copy",canonicalPath,destDir+"\\"+tempImgName};
		}

		BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,"ImageHandlerNew.java", "doCopy()","executing the copy command:"+String.join(" ",command), null);
		Process copy=Runtime.getRuntime().exec(command);
		// Blocks until the copy exits; a non-zero exit code becomes an IOException for processFile
		// to catch.
		int exit=copy.waitFor();
		copy.destroy();
		if(exit!=0) throw new IOException("copy failed with exit code "+exit);
		BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,"ImageHandlerNew.java", "doCopy()","After executing the copy command", null);
		return tempImgName;

	}

	}
