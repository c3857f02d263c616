package com.brisano.util;

import java.util.Timer;

public class MasterInit{

	static final String URLArray[] = new String[] {
			"http://192.168.1.50:8080/portal/survey/touch",
			"http://192.168.1.50:8080/portal/polls/touch",
			"http://192.168.1.50:8080/portal/lists/touch",
			"http://192.168.1.50:8080/portal/campaign/touch",
			"http://192.168.1.50:8080/portal/scheduling/touch",
			"http://192.168.1.50:8080/portal/clubs/touch",

							};




public static String processData(String urStr){
	// Fixed at 10000, so the check below always passes and the timeout is always set.
	int timeout=10000;
    CoreConnector ctx = new CoreConnector(urStr.trim());
        if ( timeout > 0 )
        ctx.setTimeout(timeout);
    return  ctx.MGet();
}
/**
 * Each call starts new non-daemon timers, so a second call doubles the requests, and the timers
 * keep the JVM running.
 */
public static void init() {
  int i;
  // one timer per URL, fired immediately and then every minute
  for(i=0; i < URLArray.length; i++)
	  new Timer().schedule(new MyTask(URLArray[i]),0,60000);
}


}
