package com.brisano.general;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileManager
{
        public static final String CLASS_NAME = "com.brisano.general.FileManager";
        /**
         * delete the files which are existing on given path
         * @param path is folder path
         * @param files are the file names that need to be deleted
         */
        public static void deleteFiles( String path,String[] files )
        {
          if(files!=null)
              for(int i=0;i<files.length;i++){
                 // The try sits inside the loop so one failing name does not stop the remaining
                 // deletions.
                 try
                 {
                        File dir=new File(path);
                        // If path is not a directory, none of the names is deleted.
                        if(dir.isDirectory())
                        {
                               File f = new File(path+"/"+files[i]);
                               BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"delete file","file tobe deleted"+files[i],null);
                               // Names resolving outside the folder, or absent, are skipped
                               // without any error being logged.
                               if(f.exists() && isInside(dir,f)){
                                  f.delete();
                                  BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"delete file",files[i]+":file  deleted",null);
                               }
                        }

                 }catch(Exception e){
                           BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,CLASS_NAME,"deleteFile",e.getMessage(),e);
                 }

              }

        }
        /**
         * copies a file from source path to destination path
         * @param fileName is name of the file
         * @param destination is destination path
         * @param source is source path
         * @return is the status object of the operation
         */
        public static StatusObj saveFile(String fileName,String destination,String source){
          // Status stays false with an empty message when an argument is null or the source does
          // not exist.
          StatusObj statObj=new StatusObj(false,"",null);
          InputStream in = null;
          OutputStream out = null;
          byte[] buffer=null;
          if(fileName!=null && destination!=null && source!=null)
          try{
                 File sfile = new File(source);
                  if(sfile.exists()){
                         File dFile = new File(destination+"/"+fileName);
                         // The check runs before the output stream is opened, so no file is
                         // created outside the destination.
                         if(!isInside(new File(destination+"/"),dFile))
                                throw new IOException("file name resolves outside the destination folder: "+fileName);
                         in = new FileInputStream(sfile);
                         out = new FileOutputStream(dFile);
                         buffer=new byte[in.available()];
                        in.read(buffer);
                        out.write(buffer);
                        in.close();
                        out.close();
                        statObj.setStatus(true);
                        statObj.setData(destination+"/"+fileName);
                        BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"processFile","File created in the location:="+destination+"/"+fileName,null);

                  } else{BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"processFile","uploaded file not available for copy",null);}
          }catch(Exception e)
          {
                  // On failure the data holds the exception instead of the saved path.
                  statObj.setStatus(false);
                  statObj.setErrorMsg(e.getMessage());
                  statObj.setData(e);
                  BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,CLASS_NAME,"deleteFile",e.getMessage(),e);
          }finally{
                  try{ if(in!=null) in.close(); }catch(Exception e){}
                  try{ if(out!=null) out.close(); }catch(Exception e){}
          }

          return statObj;
        }


        /**
         *  if the flag is true and same file name is already exits then it create by appending # before the name of the file
         * and does the static stateObj saveFile(String fileName,String destination,String source) on it  .
         * else  it Calls the static stateObj saveFile(String fileName,String destination,String source)  method
         *
         * @param fileName is name of the file
         * @param destination is destination path
         * @param source is source path
         * @param flag is if true the file is  tobe copied with unique name
         * @return is the status object of the operation
         */
        public static StatusObj saveFile(String fileName,String destination,String source,boolean flag){
            if(flag)
            {
              File f = new File(destination,fileName);
              boolean isFile=f.exists();
              while(isFile){
                // The "#" prefix is added repeatedly until the name is unused: "a.txt", then
                // "#a.txt", then "##a.txt".
                f = new File(f.getParent(),"#"+f.getName());
                isFile=f.exists();
              }
             return saveFile(f.getName(),destination,source);
            }else {return saveFile(fileName,destination,source);}
        }

  /**
   * creates the directory if it does not exist yet
   * @param path is the directory path
   * @return true if the directory exists or was created
   */
  public static boolean createFolderIfNot(String path){

       boolean isDir=false;
       if(path!=null)
      try{
            File file= new File(path);
            isDir=file.isDirectory();
             if(!isDir){
               // mkdir creates only the last level, so this returns false when a parent is missing
               // or the path is an existing plain file.
               isDir=file.mkdir();
             }
             BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,CLASS_NAME,"createFolderIfNot","is Directory"+isDir,null);
        }catch(Exception e){
           BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,CLASS_NAME,"createFolderIfNot",e.getMessage(),e);
        }else{
            BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,CLASS_NAME,"createFolderIfNot","path for creating dir is null",new Exception("path is null"));
        }
      return isDir;
  }

  /**
   * Comparing canonical paths resolves ".." segments and symbolic links, so a name such as "../x"
   * is judged by where it really points.
   */
  private static boolean isInside(File dir, File f) throws IOException {
       String base=dir.getCanonicalPath();
       // The trailing separator keeps a sibling folder from passing as inside, e.g. base
       // "/data/up" would otherwise accept "/data/upload/a.txt".
       if(!base.endsWith(File.separator)) base=base+File.separator;
       return f.getCanonicalPath().startsWith(base);
  }

  public static void main(String[] arg) throws Exception {
       }

}
