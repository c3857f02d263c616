/*
 * Timer task that, on each scheduled run, logs a debug line and then calls
 * BrisanoMail.processEmailStray.
 */
package com.brisano.general;

import java.util.TimerTask;

class ConfirmMailTask extends TimerTask{

        //=============Running task==========
        public void run()
		{
			BrisanoLogger.log("com.brisano.main",BrisanoLogger.DEBUG ,"ConfirmMailTask","run()","processing emailstray....." ,null );
			BrisanoMail.processEmailStray();
		}

}
