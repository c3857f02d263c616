/*
 * Collects a channel's attributes and a list of item maps, then renders them as an RSS 2.0 XML
 * string. createItem queues items, and getRssData writes them in insertion order after the channel
 * fields, passing each item through appendItemData. Text values are escaped with
 * RssFeedManager.getEncodedXML, and dates are formatted with RssFeedManager.RSSDATEFORMAT.
 */
package com.brisano.general;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class Channel implements ChannelInterface{
Map channelAttrib=null;
List items=new ArrayList();

Channel(Map channelAttrib){
 this.channelAttrib=channelAttrib;  
}

public void createItem(Map data){
items.add(data);
}
public String getRssData(){
StringBuffer builder=new StringBuffer();
// Without an attribute map nothing is written, so the result is an empty string even if items were
// added.
if(channelAttrib!=null){
builder.append("<rss version='2.0'>\n");
builder.append("<channel>\n");
builder.append("<title>");
// The title element is always emitted, left empty when missing, while link and description are
// omitted when absent.
builder.append((channelAttrib.get("title")!=null)?RssFeedManager.getEncodedXML((String)channelAttrib.get("title")):"");

builder.append("</title>\n");
if(channelAttrib.get("link")!=null){
builder.append("<link>");
builder.append(RssFeedManager.getEncodedXML((String)channelAttrib.get("link")));
builder.append("</link>\n");

}
if(channelAttrib.get("description")!=null){
builder.append("<description>");
builder.append(RssFeedManager.getEncodedXML((String)channelAttrib.get("description")));
builder.append("</description>\n");

}

// Only image-link decides whether the image block appears; image-title and image-url are still
// passed to the encoder even when null.
if(channelAttrib.get("image-link")!=null){
builder.append("<image>\n");
builder.append("<title>");
builder.append(RssFeedManager.getEncodedXML((String)channelAttrib.get("image-title")));
builder.append("</title>\n");
builder.append("<url>");
builder.append(RssFeedManager.getEncodedXML((String)channelAttrib.get("image-url")));
builder.append("</url>\n");
builder.append("<link>");
builder.append(RssFeedManager.getEncodedXML((String)channelAttrib.get("image-link")));
builder.append("</link>\n");
builder.append("  </image>\n");

}

if(items!=null){
for(int i=0;i<items.size();i++) 
appendItemData(builder,(Map)items.get(i));

}     

builder.append("</channel>\n");
builder.append("</rss>\n");

}

return builder.toString();
}

/**
 * Every key is optional, and only non-null values produce an element; a null map adds nothing at
 * all.
 */
private void appendItemData(StringBuffer builder,Map ad){
if(ad!=null){
builder.append("<item>\n");
if(ad.get("title")!=null){
builder.append("<title>");
builder.append(RssFeedManager.getEncodedXML((String)ad.get("title")));
builder.append("</title>\n");
}

if(ad.get("pubDate")!=null){
Object obj=ad.get("pubDate");
// pubDate is written only when it is a java.util.Date; a value of any other type is skipped
// without error.
if(obj!=null && obj instanceof Date){
builder.append("<pubDate>");
builder.append(RssFeedManager.RSSDATEFORMAT.format((Date)obj));
builder.append("</pubDate>\n");
}
}

if(ad.get("author")!=null){
builder.append("<author>");
builder.append(RssFeedManager.getEncodedXML((String)ad.get("author")));
builder.append("</author>\n");
}
if(ad.get("link")!=null){
builder.append("<link>");
builder.append(RssFeedManager.getEncodedXML((String)ad.get("link")));
builder.append("</link>\n");
}
if(ad.get("guid")!=null){
// Every guid is marked as a permalink, so feed readers may treat its value as the item's URL.
builder.append("<guid isPermaLink='true'>");
builder.append(RssFeedManager.getEncodedXML((String)ad.get("guid")));
builder.append("</guid>\n");
}
if(ad.get("description")!=null){
builder.append("<description>");
builder.append(RssFeedManager.getEncodedXML((String)ad.get("description")));
builder.append("</description>\n");
}
builder.append("</item>\n");
}
}

}
