/*
 * Timer job that opens a CoreConnector on the trimmed URL with a 30-second timeout, calls MGet,
 * logs before and after, then cancels itself so a repeating Timer never runs it again.
 */
package com.brisano.util;

import com.brisano.general.BrisanoLogger;

import java.util.TimerTask;

/*
* Requests the given URL once and then cancels itself.
*/
class MyTask extends TimerTask {

         /**
          * Must be non-null, because run calls url.trim() on it.
          */
         String url=null;
         /*Constructor to get the URL
         */
        public MyTask(String url) {
        	this.url=url;        
        }

        
public void run() {
        BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,url,"METHOD","ENTERED PAGE ",null);

        int timeout =30000;
        CoreConnector hpageconnector=new CoreConnector(url.trim()); 
        // This is always true for the constant above, so the timeout is always set.
        if(timeout>0){
        hpageconnector.setTimeout(timeout);
        }
        hpageconnector.MGet();

        BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,url,"METHOD","COMPLETED PAGE ",null);

         
        cancel(); //Cancel this task
        BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,url,"stopping thread","stoping thread",null);
    }
}
