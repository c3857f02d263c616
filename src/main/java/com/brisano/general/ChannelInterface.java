/*
 * Contract for an RSS channel: add item maps, then render the feed XML.
 */
package com.brisano.general;

import java.util.Map;

public interface ChannelInterface {
public void createItem (Map eventarr);
 
public String getRssData();
}
