/*
 * Holds the state of one scheduled task: start, last-run and stop dates, a status flag, a sleep
 * interval and a map of named extra objects. The timer tasks create or take one in
 * setTimerTaskStatus and set lastBlastedAt on every run.
 */
package com.brisano.general.eschedular;

import java.util.Date;
import java.util.HashMap;

public class TimerTaskStatus
{
		Date startDate;
		Date lastBlastedAt;
		Date stoppedDate;
		/**
		 * Defaults to 15 * 60 * 1000 = 900000.
		 */
		int sleepTime = 15 * 60 * 1000;
		boolean status = false;
		/**
		 * getObject returns null for a name never set; setObject with an existing name replaces
		 * its value.
		 */
		private HashMap objInfo = new HashMap();

		public TimerTaskStatus()
		{
		}
		public Date getStartDate(){
			return this.startDate;
		}
		public void setStartDate(Date startDate){
			this.startDate = startDate;
		}
		public Date getLastBlastedAt(){
			return this.lastBlastedAt;
		}
		public void setLastBlastedAt(Date lastBlastedAt){
			this.lastBlastedAt = lastBlastedAt;
		}
		public Object getObject(String objName)
		{
			return objInfo.get(objName);
		}
		public void setObject(String objName,Object objectValue)
		{
			this.objInfo.put(objName, objectValue);
		}
		
	   public Date getStoppedDate()
	   {
		   return stoppedDate;
	   }
	   public void setStoppedDate(Date stoppedDate)
	   {
		   this.stoppedDate= stoppedDate;
	   }
     public String getSleepTime(){
		 return sleepTime+"";
		}
    /**
     * Null, blank or non-numeric text leaves the value unchanged. The blank check trims but the
     * parse does not, so " 600000" is also ignored and 900000 stays.
     */
    public void setSleepTime(String sleepTime){
			if(sleepTime==null || "".equals(sleepTime.trim())) return;
			try{
			this.sleepTime = Integer.parseInt(sleepTime);
			} catch(Exception e){
			
			}
		}
    public boolean getStatus(){
		 return status;
		}
    public void setStatus(boolean status){
			this.status = status;
		}
   /**
    * Leaves out stoppedDate and the object map; unset dates print as "null".
    */
   public String toString(){
	   StringBuffer sb = new StringBuffer();
	   sb.append(this.getClass().getName()).append("[");
	   sb.append("startDate:=").append(startDate);
	   sb.append(" lastBlastedAt=").append(lastBlastedAt);
	   sb.append(" sleepTime=").append(sleepTime);
	   sb.append(" status=").append(status);
	   sb.append("]");
	   return sb.toString();
   }
}
