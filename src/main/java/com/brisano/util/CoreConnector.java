/*
 * Fetches the body of one URL with an HTTP GET and returns it as UTF-8 text. The caller passes the
 * URL to the constructor, may call setTimeout, then calls MGet; any failure is logged and becomes
 * a null result.
 */
package com.brisano.util;

import com.brisano.general.BrisanoLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP GET of one URL.
 */
public class CoreConnector {

	private String url=null;
	/**
	 * Used as both the connect and the read timeout, in milliseconds; left at 0, HttpURLConnection
	 * waits without limit.
	 */
	private int timeout=0;

	public CoreConnector(String url){
		this.url=url;
	}

	public void setTimeout(int timeout){
		this.timeout=timeout;
	}

	/**
	 * The response body, or null when the request fails.
	 */
	public String MGet(){
		HttpURLConnection con=null;
		try{
			con=(HttpURLConnection)new URL(url).openConnection();
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			// getInputStream throws for an error status such as 404, so such responses reach the
			// catch and give null rather than the error page.
			InputStream in=con.getInputStream();
			ByteArrayOutputStream body=new ByteArrayOutputStream();
			byte[] buf=new byte[4096];
			int n;
			while((n=in.read(buf))>0)
				body.write(buf,0,n);
			in.close();
			return body.toString("UTF-8");
		}catch(Exception e){
			BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,"CoreConnector","MGet()",url+" : "+e,e);
			return null;
		}finally{
			if(con!=null) con.disconnect();
		}
	}
}
