/*
 * Builds an RSS 2.0 channel from a map of values, adds items, and compares the exact XML text. It
 * then captures System.out to check the sample feed that RssFeedManager.main prints.
 */
package com.brisano.general;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.HashMap;
import org.junit.Test;

public class RssFeedManagerTest {

	@Test
	public void writesTheChannelWithEncodedValuesAndItsItems(){
		HashMap ch=new HashMap(), item=new HashMap();
		ch.put("title","Tom & Jerry");
		ch.put("image-link","http://p.example/");
		ch.put("image-url","http://p.example/a.png");
		item.put("title","<New>");
		// 86400000 ms is one day after the epoch, so it renders as Fri, 2 Jan 1970 00:00:00 GMT.
		item.put("pubDate",new Date(86400000L));
		item.put("guid","g1");
		ChannelInterface channel=RssFeedManager.getChannel(ch);
		channel.createItem(item);
		// A null item map adds nothing, so the expected output holds a single item.
		channel.createItem(null);
		assertEquals("<rss version='2.0'>\n<channel>\n<title>Tom &amp; Jerry</title>\n"
			+"<image>\n<title></title>\n<url>http://p.example/a.png</url>\n<link>http://p.example/</link>\n  </image>\n"
			+"<item>\n<title>&lt;New&gt;</title>\n<pubDate>Fri, 2 Jan 1970 00:00:00 GMT</pubDate>\n<guid isPermaLink='true'>g1</guid>\n</item>\n"
			+"</channel>\n</rss>\n",channel.getRssData());
		// A channel built from a null map yields an empty string.
		assertEquals("",new Channel(null).getRssData());

		PrintStream out=System.out;
		ByteArrayOutputStream buf=new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try{
			RssFeedManager.main(new String[0]);
		}finally{
			System.setOut(out);
		}
		assertTrue(buf.toString().startsWith("<rss version='2.0'>\n<channel>\n<title>dfdsffdsf</title>\n<link>link</link>\n<description>desc</description>\n<item>\n<title>itemtitle</title>\n<pubDate>"));
		assertTrue(buf.toString().contains("<author>sample_author</author>\n<link>link to</link>\n"));
	}
}
