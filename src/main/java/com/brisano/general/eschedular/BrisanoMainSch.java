package com.brisano.general.eschedular;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BrisanoMainSch{
  
  private Timer timer=null;
  
  private Map taskMap =new HashMap();
  private static BrisanoMainSch instance=null;
  
  private BrisanoMainSch(){
	  timer = new Timer();
	  taskMap =new HashMap();
  }
  /**
  In this method checking instance is available or not
  */
  
  public static BrisanoMainSch getTimerInstance(){
	
	if(instance==null){
		instance=new  BrisanoMainSch();
	}
	return instance;
	
	
  }
  
  
  /**
  In this method start the task....
  */
  
  public void startTimer(String s,TimerTaskStatus timertaskstat)throws Exception{
    MyTimer mytimer=getTimer(s);
    
	if(mytimer==null){
		
		Object object=(Class.forName(s)).newInstance();
		
		mytimer=(MyTimer)object;
		mytimer.setTimerTaskStatus(timertaskstat);
		
		timer.scheduleAtFixedRate((TimerTask)object,0,Integer.parseInt(timertaskstat.getSleepTime()));
		taskMap.put(s,object);
	}else{
		TimerTaskStatus oldstat=mytimer.getTimerTaskStatus();
		if(!(oldstat.getStatus())){
		
			Object object=(Class.forName(s)).newInstance();
			
			mytimer=(MyTimer)object;
			oldstat.setStoppedDate(oldstat.getStoppedDate());
			mytimer.setTimerTaskStatus(timertaskstat);
			timer.scheduleAtFixedRate((TimerTask)object,0,Integer.parseInt(timertaskstat.getSleepTime()));
			taskMap.put(s,object);
		}
	  }
	 
  }//End of startTimer

  
  /**
    In this method cancel the task registered under the given class name and mark it stopped
  */
  
  public void stopTimer(String s){
    TimerTaskStatus timertaskstat=null;
    if(taskMap.get(s)!=null){
      ((TimerTask)taskMap.get(s)).cancel();
      timertaskstat=((MyTimer)taskMap.get(s)).getTimerTaskStatus();
	  timertaskstat.setStatus(false);
	  
	  timertaskstat.setStoppedDate((new Date()));
    }
  } 

  
  /**
  In this method check object is present or not in taskMap ,if object present the timer will return
  */
  
  public MyTimer getTimer(String s){
    MyTimer mytimer=null;
    if(taskMap.get(s)!=null){
      mytimer=(MyTimer)taskMap.get(s);
    }
    return mytimer;
  }
  /* --test print ---*/
  public static void sop(String s){
	System.out.println(s);
 }
  
  
}
