package com.brisano.general;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs through java.util.logging to the logger named by the category, such as "com.brisano.main"
 * or "com.brisano.exception": DEBUG as FINE, ERROR as SEVERE.
 */
public class BrisanoLogger {

	public static final int DEBUG=1;
	public static final int ERROR=2;

	public static void log(String category,int level,String className,String method,String message,Throwable t){
		Logger.getLogger(category).logp(level==ERROR?Level.SEVERE:Level.FINE,className,method,message,t);
	}

	public static void logException(String category,int level,String className,String method,String message,Throwable t){
		log(category,level,className,method,message,t);
	}
}
