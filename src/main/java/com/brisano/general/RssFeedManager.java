/*
 * Static entry points for RSS output: a shared GMT date format for item dates, a factory that
 * wraps a parameter map in a Channel, and XML-escaping helpers backed by GenUtil.XMLEncode.
 */
package com.brisano.general;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class RssFeedManager
{
    /**
     * Formats the day name, day, month, year, time and zone. The static block sets it to GMT, so
     * the output does not depend on the server's time zone.
     */
    public static DateFormat RSSDATEFORMAT = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z");
    static {
        RSSDATEFORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }
	public static ChannelInterface getChannel(Map parameters)
	{
		return new Channel(parameters);
	}

	public static String getEncodedXML(String str)
	{
		return GenUtil.XMLEncode(str);
	}
	public static String getEncodedXML(String title,String description)
	{
		// When title is null, the description is encoded instead.
		if(title==null)title=description;
		return GenUtil.XMLEncode(title);
	}
    
    /**
     * Builds a sample channel with one item and prints the generated RSS.
     */
    public static void main(String[] args)
    {
        Map chMap=new HashMap();
        chMap.put("title","dfdsffdsf");
        chMap.put("link","link");
        chMap.put("description","desc");
        ChannelInterface channel=getChannel(chMap);
        
        Map item=new HashMap();
        item.put("title","itemtitle");
        item.put("pubDate",new Date());
        item.put("author","sample_author");
        item.put("link","link to");
        item.put("guid","guid");
        item.put("description","description");
        
        channel.createItem(item);
        System.out.println(channel.getRssData());
        
        
    }
    
    
    
}
