/*
 * Checks an image file against configured limits and copies it into a configured folder under a
 * database-generated name. The constructor stores the path, a modifier used as the configuration
 * key prefix and an optional position. processFile then loads the limits, reads the file's size
 * and dimensions, and stops at the first failed check; otherwise it calls doCopy, whose returned
 * file name becomes the StatusObj data. Failed checks and copy errors are caught and printed, and
 * they leave the status false.
 */
package com.brisano.general;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Timer;

public class ImageHandler{
    String fileCanonicalPath=null;
    String fileName="";
    
	int height=0;
    int width=0;
    int imgsize=0;
    String formod="";
    String modimgpath="";
    String modimgwebpath="";
    int modimgsize=0;
    int modimgheight=0;
    int modimgwidth=0;
    String imgpos=null;
    Timer timer=null;
    public static final String CLASS_NAME = "com.brisano.general.ImageHandler";

    public static final String NO_FILE = "select a file to upload";

    public static final String IMAGE_SIZE_EXCEEDED = "image size exceeded";

	public ImageHandler(String filePath, String modifier, String pos){
		fileCanonicalPath=filePath;
        
        formod=modifier;
        imgpos=pos;
        
    }


    public StatusObj processFile(){

        setImageProperties();
        // Starts as a failure with the format message, so any path that misses setStatus(true)
        // returns status false.
        StatusObj so =new StatusObj(false, "Not a supported image file format. Only GIF, JPG, PNG files are supported for images.", null);

        FileInputStream fileInputStream=null;
        try{
            
            if(fileCanonicalPath==null){
				so.setErrorMsg(NO_FILE);
                // These throws only jump to the catch below; the caller reads the error from so.
                throw(new Exception("no file" ) );
                
            }
	    
		fileInputStream = new FileInputStream(fileCanonicalPath);

		// Measured before ImageInfo reads the stream, while available() still counts the whole
		// unread file.
		imgsize=getSize(fileInputStream);
	    
	    ImageInfo imageInfo = new ImageInfo();
        imageInfo.setInput(fileInputStream);
        if(imageInfo.check()==false){
            so.setErrorMsg("Not a supported image file format. Only GIF, JPG, PNG files are supported for images.");
            throw(new Exception("image format" ) );
		    
	    }
	    
	    // Each limit allows equality: with the default 100-byte limit, a 100-byte file passes and
	    // a 101-byte one fails.
	    if(modimgsize<imgsize){
            so.setErrorMsg("Image file size limit exceeded. Max size permitted is "+modimgsize+" bytes");
             throw(new Exception("image exceeded" ) );
            
        }
        if(modimgwidth<imageInfo.getWidth()){
            so.setErrorMsg("Image width limit exceeded. Max width permitted is "+modimgwidth+" pixels");
            throw(new Exception("image exceeded" ) );
        }
        if(modimgheight<imageInfo.getHeight()){
             so.setErrorMsg("Image height limit exceeded. Max height permitted is "+modimgheight+" pixels" ) ;
            throw(new Exception("image exceeded" ) );
        }

        // Reached only after all three checks pass; the data is the bare new file name, not a
        // path.
        so.setData(doCopy(fileCanonicalPath,modimgpath));
        so.setStatus(true);

	}catch(IOException e){
             System.out.println("Error in ImageHandler processFile() IO Exception="+e.getMessage());
        }catch(Exception e){
             System.out.println("Error in ImageHandler processFile() general Exception="+e.getMessage());
        }finally{
            try{
                // Close errors are swallowed so they can't escape in place of the returned
                // StatusObj.
                if(fileInputStream!=null){
                    fileInputStream.close();
                    fileInputStream=null;
                }
		if(fileCanonicalPath!=null){
		}
           }catch(Exception ee){}
        }


        return so;
    }


     public static void main(String args[])throws Exception{
        boolean status;
        // Runs the check on the first argument's canonical path with the "promo" limits and no
        // position.
        status = new ImageHandler(new File(args[0]).getCanonicalPath() ,"promo",null).processFile().getStatus();
        
     }

     public int getSize(InputStream input) throws Exception{
     	 return input.available();
     }
    
     private void setImageProperties(){
        // With no position the keys read "<modifier>.image.size"; position "top" gives
        // "<modifier>.image.top.size".
        if(imgpos==null){imgpos=".";}
        else{imgpos="."+imgpos+".";}
         modimgpath=EbeeConstantsF.get(formod+".image.path","/var/www/html/imagestore/images/customer");
	     modimgwebpath=EbeeConstantsF.get(formod+".image.webpath","http://imagestore.example/images/customer");
	      // Called outside processFile's try, so a non-numeric configured limit throws
	      // NumberFormatException out of processFile.
	      modimgsize=Integer.parseInt(EbeeConstantsF.get(formod+".image"+imgpos+"size","100"));
	    modimgheight=Integer.parseInt(EbeeConstantsF.get(formod+".image"+imgpos+"height","100"));
	    modimgwidth=Integer.parseInt(EbeeConstantsF.get(formod+".image"+imgpos+"width","1000"));
     }


    /**
     * Throws if the sequence query fails, so no image is stored under a null name.
     */
    private static String getTempImgName()throws Exception{

        String imgName = null;
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            con = BrisanoConnection.getConnection();
            pstmt = con.prepareStatement("select nextval('seq_imageid') as imageid ");
            rs = pstmt.executeQuery();
            rs.next();
            // nextval gives a new value per call, so each copy gets its own base name.
            imgName = rs.getString("imageid");
            rs.close();
            pstmt.close() ;
            pstmt = null ;
            con.close() ;
            con = null ;
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close() ;
                    pstmt= null ;
                }
                if (con != null) {
                    con.close() ;
                    con = null ;
                }
            } catch (Exception e) {
            }
        }
        return imgName;
    }
    public String doCopy(String currentName, String toFolder)throws Exception{
    String imgName = "";
    String modFileName="";
    // The extension keeps its dot and comes from the last '.', so "pic.jpg" with sequence value 42
    // becomes "42.jpg"; a name with no dot makes substring(-1) throw.
    String extension = currentName.substring(currentName.lastIndexOf("."));
    
    imgName=getTempImgName();
    modFileName=imgName+extension;
    BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,"ImageHandler.java","doCopy()","Image Name is:"+modFileName,null);
    String[] command={"cp",currentName,toFolder+"/"+modFileName};
    // Only the exact value "WINDOWS" selects cmd copy with a backslash separator; anything else,
    // including the "LINUX" default, uses cp.
    if("WINDOWS".equals(EbeeConstantsF.get("OS","LINUX"))){
    command=new String[]{"cmd","/c","copy",currentName,toFolder+"\\"+modFileName};
    }

	BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,"ImageHandler.java","doCopy()","executing the copy command:"+String.join(" ",command),null);
    // Waits for the copy and releases the process, so the name is returned only once the file exists.
    Process copy=Runtime.getRuntime().exec(command);
    int exit=copy.waitFor();
    copy.destroy();
    // A non-zero exit throws into processFile's catch, leaving the status false.
    if(exit!=0) throw new IOException("copy failed with exit code "+exit);
	BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,"ImageHandler.java","doCopy()","After executing the copy command",null);
    return modFileName;

   }

}
