/*
 * Timer job that logs, then asks a new CampaignDb to send mail; exceptions from sending are
 * logged, so they never leave run.
 */
package com.brisano.general;

import com.brisano.scheduler.CampaignDb;

import java.util.TimerTask;

class MainMailTask extends TimerTask{

    public void run(){
    BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG,"MainMailTask","run()","cmmpaigndb.sendmail.....",null);
    CampaignDb cmpdb=new CampaignDb("");
    try{
    cmpdb.sendMail();
      }catch(Exception e){
        BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,"confirmMailSchedular.java","run of Confirmmailscheduler",e.getMessage(),e);

      }

    }

}
