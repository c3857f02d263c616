/*
 * Writes the group context held in a request map (groupid, grouptype, unitid, evttype) as query
 * parameters or hidden form fields, and resolves page links from configuration keys. Every builder
 * reads the same four entries in the same order under the names GROUPID, GROUPTYPE, UNITID and
 * evttype. The link builders then turn &amp; back into & and pass the result through
 * GenUtil.XMLEncode.
 */
package com.brisano.general;

 public  class LinkUtil{


	 /**
	  * Uses the request's redirectpage entry as the configuration key, else link.home.page, with
	  * Back as the fallback value.
	  */
	 public static String getRedirectPage(java.util.HashMap request){
			String linkKey="link.home.page";
			if(request!=null)
				if(request.get("redirectpage")!=null)
					linkKey=request.get("redirectpage").toString();

		 return EbeeConstantsF.get(linkKey,"Back");
	 }

	 public static String getPageLink(String pageKey){

		 return EbeeConstantsF.get(pageKey,"Back");
	 }

	 public static String appendLinkWithGroup(String link,java.util.HashMap request){
		 java.lang.StringBuffer sb=null;
		 
		 if(link==null)
			 link="";
			 // A null request returns the link as given, with no &amp; rewrite or encoding.
			 if(request==null)
				 return link;
			 sb=new java.lang.StringBuffer(link);
			 
			 // A ? is added when none is present or it sits at index 0. Each parameter then gets a
			 // leading & unless the buffer ends in & or ?, so page.jsp with groupid 5 and unitid 9
			 // becomes page.jsp?GROUPID=5&UNITID=9.
			 if(sb.indexOf("?")<=0)
			 
				 sb.append("?");
				 String groupid=(String)request.get("groupid");
				 String grouptype=(String)request.get("grouptype");
				 String unitid=(String)request.get("unitid");
			 String evttype=(String)request.get("evttype");
				 if(groupid!=null){
					 if(sb.lastIndexOf("&")!=sb.length()-1&&sb.lastIndexOf("?")!=sb.length()-1)
					 sb.append("&GROUPID="+groupid);
					 else
					 sb.append("GROUPID="+groupid);

				 
				 }
				 if(grouptype!=null){
					 if(sb.lastIndexOf("&")!=sb.length()-1&&sb.lastIndexOf("?")!=sb.length()-1)
					 sb.append("&GROUPTYPE="+grouptype); 
					 else
					 sb.append("GROUPTYPE="+grouptype); 
				 }
				 if(unitid!=null){
					 if(sb.lastIndexOf("&")!=sb.length()-1&&sb.lastIndexOf("?")!=sb.length()-1)
					 sb.append("&UNITID="+unitid); 
					 else
					 sb.append("UNITID="+unitid); 
		 }
			if(evttype!=null){
					 if(sb.lastIndexOf("&")!=sb.length()-1&&sb.lastIndexOf("?")!=sb.length()-1)
					 sb.append("&evttype="+evttype); 
					 else
					 sb.append("evttype="+evttype); 
				 }
			 link=sb.toString();

			 link=link.replaceAll("&amp;","&");
			 link=GenUtil.XMLEncode(link);
			 return link;
	 }

	 /**
	  * Unlike the two-argument form, a null request still yields an encoded link, unitidParam can
	  * supply UNITID, and a trailing ? with nothing after it is removed.
	  */
	 public static String appendLinkWithGroup(String link,java.util.HashMap request, String unitidParam){
		 java.lang.StringBuffer sb=null;
		 
		 if(link==null)
			 link="";
			 
				 sb=new java.lang.StringBuffer(link);
			 
			 
				 if(sb.indexOf("?")<=0)
					 sb.append("?");
				 if(request!=null){ 
					 String groupid=(String)request.get("groupid");
					 String grouptype=(String)request.get("grouptype");
					 String unitid=(String)request.get("unitid");
				 String evttype=(String)request.get("evttype");
					 if(groupid!=null){
						 if(sb.lastIndexOf("&")!=sb.length()-1&&sb.lastIndexOf("?")!=sb.length()-1)
						 sb.append("&GROUPID="+groupid);
						 else
						 sb.append("GROUPID="+groupid);

					 
					 }
					 if(grouptype!=null){
						 if(sb.lastIndexOf("&")!=sb.length()-1&&sb.lastIndexOf("?")!=sb.length()-1)
						 sb.append("&GROUPTYPE="+grouptype); 
						 else
						 sb.append("GROUPTYPE="+grouptype); 
					 }
					 if(unitid!=null){
						 if(sb.lastIndexOf("&")!=sb.length()-1&&sb.lastIndexOf("?")!=sb.length()-1)
						 sb.append("&UNITID="+unitid); 
						 else
						 sb.append("UNITID="+unitid); 
			 }
				if(evttype!=null){
					 if(sb.lastIndexOf("&")!=sb.length()-1&&sb.lastIndexOf("?")!=sb.length()-1)
					 sb.append("&evttype="+evttype); 
					 else
					 sb.append("evttype="+evttype); 
				 }
					 }

				 // The check is a case-sensitive substring search over the whole buffer, so UNITID
				 // already in the incoming link also blocks it. Example: x.jsp with an empty map
				 // and unitidParam 7 gives x.jsp?UNITID=7.
				 if(unitidParam!=null&&!"".equals(unitidParam.trim())&&sb.indexOf("UNITID")<0 ){
					 if(sb.lastIndexOf("&")!=sb.length()-1&&sb.lastIndexOf("?")!=sb.length()-1)
					 sb.append("&UNITID="+unitidParam); 
					 else
					 sb.append("UNITID="+unitidParam); 
		 }

				 if(sb.lastIndexOf("?")==sb.length()-1)
					 sb.replace(sb.lastIndexOf("?"),sb.length(),"");
				 link=sb.toString();

				 link=link.replaceAll("&amp;","&");
				 link=GenUtil.XMLEncode(link);
			 return link;
		 }
	 


	 /**
	  * Each entry gets a leading &, and prependPrefix false cuts the first character, so groupid 5
	  * and evttype x give GROUPID=5&evttype=x; an empty buffer stays empty.
	  */
	 public static String appendGroup(java.util.HashMap request,boolean prependPrefix){
		if(request==null)
			return "";
		java.lang.StringBuffer sb=new java.lang.StringBuffer();
 
				 String groupid=(String)request.get("groupid");
				 String grouptype=(String)request.get("grouptype");
				 String unitid=(String)request.get("unitid");
				 String evttype=(String)request.get("evttype");
				 if(groupid!=null){
					 sb.append("&GROUPID="+groupid); 
				 }
				 if(grouptype!=null){
					 sb.append("&GROUPTYPE="+grouptype); 
				 }
				 if(unitid!=null){
					 sb.append("&UNITID="+unitid); 
				 }
				 if(evttype!=null){
					 sb.append("&evttype="+evttype); 
				 }
				if(prependPrefix==false){
					sb = sb.replace(0,1,"");
				}
			String link=sb.toString();
			link = GenUtil.XMLEncode(link); 
			return link;
	 }

	/**
	 * Emits one hidden input per present entry, with each value XML-encoded on its own, and
	 * returns an empty string when the request is null or holds none of the four entries.
	 */
	public static String writeHiddenCore(java.util.HashMap request){
		java.lang.StringBuffer sb=new java.lang.StringBuffer("");
		if(request!=null){ 
			String groupid=(String)request.get("groupid");
			String grouptype=(String)request.get("grouptype");
			String unitid=(String)request.get("unitid");
			String evttype=(String)request.get("evttype");
				 if(groupid!=null){
					 sb.append("<input type='hidden' name='GROUPID' value='"+GenUtil.XMLEncode(groupid)+"' />\n"); 
				 }
				 if(grouptype!=null){
					 sb.append("<input type='hidden' name='GROUPTYPE' value='"+GenUtil.XMLEncode(grouptype)+"' />\n"); 
				 }
				 if(unitid!=null){
					 sb.append("<input type='hidden' name='UNITID' value='"+GenUtil.XMLEncode(unitid)+"' />\n"); 
				 }
				 if(evttype!=null){
					 sb.append("<input type='hidden' name='evttype' value='"+GenUtil.XMLEncode(evttype)+"' />\n"); 
				 }
			}
		 return sb.toString();
	}

}
