package com.brisano.general;

import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the portal: a JVM system property of the key's name, else the key in ebee.properties
 * on the classpath, else the default.
 */
public class EbeeConstantsF {

	private static Properties settings=null;

	public static String get(String key,String defaultValue){
		String value=System.getProperty(key);
		if(value==null)
			value=getSettings().getProperty(key);
		return value==null?defaultValue:value;
	}

	private static synchronized Properties getSettings(){
		if(settings==null){
			settings=new Properties();
			try{
				InputStream in=EbeeConstantsF.class.getClassLoader().getResourceAsStream("ebee.properties");
				if(in!=null){
					settings.load(in);
					in.close();
				}
			}catch(Exception e){
				BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,"EbeeConstantsF","getSettings()",e.getMessage(),e);
			}
		}
		return settings;
	}
}
