/*
 * Reads a bounce mail file once and hands its bounce entries to BounceMailReader. The file path
 * comes from the status object under FILEPATH, placed there by InvokeThread. Lines starting with
 * "return-list" yield the text between the prefix and the '@', stored as list1, list2 and so on,
 * and the resulting count is saved on the status. Whatever happens, the finally block clears the
 * running flag and cancels the task, so InvokeThread can start it again.
 */
package com.brisano.general.eschedular;

import com.brisano.general.BrisanoLogger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimerTask;

public class BounceMailTask  extends TimerTask implements MyTimer{
	TimerTaskStatus timertaskstat=null;
	public static String CLASS_NAME="com.brisano.general.eschedular.BounceMailTask";


	public TimerTaskStatus getTimerTaskStatus()
	{
	   return timertaskstat;
	}


	public void setTimerTaskStatus(TimerTaskStatus tsk)
	{
	   timertaskstat=tsk;
	   if(timertaskstat==null) timertaskstat=new TimerTaskStatus();
	   timertaskstat.setStartDate(Calendar.getInstance().getTime());
	   timertaskstat.setStatus(true);
	}

	public void run(){
		 FileInputStream fileInputStream=null;
		 BufferedReader textin = null;
		 timertaskstat.setLastBlastedAt(Calendar.getInstance().getTime());
		 // This is null if FILEPATH was never set. FileInputStream then throws a
		 // NullPointerException, the general catch handles it, and finally still resets the
		 // status.
		 String filePath=(String)timertaskstat.getObject("FILEPATH");
		BrisanoLogger.log("com.brisano.main" , BrisanoLogger.DEBUG, CLASS_NAME,"path is------------->:"+filePath,"",null);
		BrisanoLogger.log("com.brisano.main" , BrisanoLogger.DEBUG, CLASS_NAME, "run()", "processing bounceemailstray.....", null);
		BounceMailReader readBounce = new BounceMailReader();
		HashMap mapObj =new HashMap();
		try
		{
				int mailCount=0;
				// Keys count the matching lines, list1 to listN, the keys that updatebouncemail
				// reads.
				 fileInputStream =new FileInputStream(filePath);
				 textin=new BufferedReader(new InputStreamReader(fileInputStream));
				 String returnlist;
				 do {
					 returnlist = textin.readLine();
					 if (returnlist != null)
					 {
						 // The guard keeps short lines away from substring(12). That call drops
						 // the 11-character "return-list" prefix plus one separator and keeps text
						 // up to the first '@'. A matching line without '@' is skipped.
						 if (returnlist.length()>10)
						 {
							 if(returnlist.startsWith("return-list") && returnlist.indexOf("@")>=12){

								// Example: "return-list-12-abc@host" stores "12-abc" under list1,
								// which updatebouncemail splits into campaign 12 and member code
								// abc.
								mapObj.put("list"+(mapObj.size()+1),returnlist.substring(12,returnlist.indexOf("@")));

							}

						 }
					 }
				 } while ( returnlist != null);
					mailCount = readBounce.updatebouncemail(mapObj);
					BrisanoLogger.log("com.brisano.main" , BrisanoLogger.DEBUG, CLASS_NAME,"mailcount is------------->:"+mailCount,"",null);
						if(mailCount>0){
							 // Stored as a String and only when positive, so a zero count leaves
							 // any earlier value in place.
							 timertaskstat.setObject("mailprocesscount",mailCount+"");
						}                                                    
		}
		catch(FileNotFoundException e)
		{
			System.out.println("file not found");
			
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			System.out.println("ArrayIndexOutOfBoundsException:"+e.getMessage());
			
		}
		catch(Exception e)
		{
			System.out.println("general Exception occured-------------"+e.getMessage());
			
		}
		finally
		{
		  try{
			timertaskstat.setStoppedDate(new Date());
			timertaskstat.setStatus(false);
			// Cancelling ends this task's schedule after one pass. The flag cleared above is what
			// InvokeThread checks before starting another.
			this.cancel();
		       if(textin!=null)textin.close();
			 
		      }catch(Exception ee){
		    	  
		    }
		}


	}
}
