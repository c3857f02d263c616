/*
 * Builds HTML fragments, query-string suffixes, hidden form fields and back-navigation maps for
 * portal pages, all as static helpers with no shared state. startContent or startContentForGuest
 * opens a boxed table cell that endContent closes, so each opening call needs exactly one
 * endContent after the caller's inner markup. The link and hidden-field writers read the GROUPID,
 * GROUPTYPE and PS entries from a role map, and their event variants also read evttype. Layout
 * widths come from configuration and beelet URLs from the beelet_profile table. getPageNameAndUrl
 * looks up a display name for the page's club, event or service by id.
 */
package com.brisano.general;

import java.util.HashMap;
import java.util.Map;

public class PageUtil
{

    /**
     * Opens a row, a cell, an inner table whose class comes from getClassType, an optional title
     * row when title is non-null, and a content row and cell. That leaves five elements open for
     * endContent to close.
     */
    public static String startContent(String title, String type,String width,boolean isprivate)
     {
        StringBuffer sb=new StringBuffer();

        String classType=getClassType(1,1,type,"portal");
        sb.append("<tr valign='top' align='left'>");
        sb.append("<td vAlign='top' align='left' width1='"+width+"'>");
        sb.append("<table width='100%' cellSpacing='0' border='0' cellpadding='0' valign='top' align='left' class='"+classType+"'>");
        if(title!=null)
        {
            sb.append("<tr vAlign='top'>");
            sb.append("<td class='portaltitle'>");
            sb.append(title);
            sb.append("</td>");
            sb.append("</tr>");
        }
        sb.append("<tr>");
        sb.append("<td width='100%' class='portaltable'>");

        return sb.toString();

    }
    /**
     * Builds the same structure as startContent, except that the title cell gets class='cls' only
     * when cls is non-blank and has no class attribute otherwise. For example, cls "guesthead"
     * gives <td  class='guesthead' >.
     */
    public static String startContentForGuest(String title, String type,String width,boolean isprivate,String cls)
    {
        String cl="";
       if(cls!=null && cls.trim().length()>0) cl="class='"+cls+"'";

       StringBuffer sb=new StringBuffer();

       String classType=getClassType(1,1,type,"portal");
       sb.append("<tr valign='top' align='left'>");
       sb.append("<td vAlign='top' align='left' width1='"+width+"'>");
       sb.append("<table width='100%' cellSpacing='0' border='0' cellpadding='0' valign='top' align='left' class='"+classType+"'>");
       if(title!=null)
       {
           sb.append("<tr vAlign='top'  >");
           sb.append("<td  "+cl+" >");
           sb.append(title);
           sb.append("</td>");
           sb.append("</tr>");
       }
       sb.append("<tr>");
       sb.append("<td width='100%' class='portaltable'>");

       return sb.toString();

   }

    /**
     * Closes, in reverse order, the content cell and row, the inner table, and the outer cell and
     * row opened by startContent or startContentForGuest, then adds an empty row 10 pixels high as
     * a spacer.
     */
    public static String endContent()
    {
      StringBuffer sb=new StringBuffer();
      sb.append("</td>");
      sb.append("</tr>");

      sb.append("</table>");
      sb.append("</td>");
      sb.append("</tr>");

      sb.append("<tr>");
      sb.append("<td height='10'></td>");
      sb.append("</tr>");

      return sb.toString();

   }

    /**
     * Returns type as given, so the class on the inner table is exactly the caller's type string.
     */
    public static String getClassType(int clubColor, int unitColor, String type,String usetype)
    {
         return type;
    }


    /**
     * Matches key case-insensitively against seven layout codes, reads "layout."+key from
     * EbeeConstantsF with a built-in default, and passes the trimmed value to
     * GenUtil.strToArrayStr with a comma separator. For example, "wnn" with the default yields
     * {"400","250","250"}. Any other key, including null, returns null.
     */
    public static String[] getWidth(String key)
    {
        if("WNN".equalsIgnoreCase(key))
            return GenUtil.strToArrayStr(EbeeConstantsF.get("layout."+key, "400,250,250").trim(),",");
        else if("NWN".equalsIgnoreCase(key))
            return GenUtil.strToArrayStr(EbeeConstantsF.get("layout."+key, "250,400,250").trim(),",");
        else if("NNW".equalsIgnoreCase(key))
            return GenUtil.strToArrayStr(EbeeConstantsF.get("layout."+key, "250,250,400").trim(),",");
        else if("EEE".equalsIgnoreCase(key))
            return GenUtil.strToArrayStr(EbeeConstantsF.get("layout."+key, "300,300,300").trim(),",");
        else if("WN".equalsIgnoreCase(key))
            return GenUtil.strToArrayStr(EbeeConstantsF.get("layout."+key, "500,280").trim(),",");
        else if("NW".equalsIgnoreCase(key))
            return GenUtil.strToArrayStr(EbeeConstantsF.get("layout."+key, "280,500").trim(),",");
        else if("EE".equalsIgnoreCase(key))
            return GenUtil.strToArrayStr(EbeeConstantsF.get("layout."+key, "400,400").trim(),",");
        else
            return null;
    }



    /**
     * Runs a parameterised select on beelet_profile for the purpose and maps each row's beelet to
     * its url. A later row with the same beelet replaces the earlier one, and a failed query or no
     * rows gives an empty map.
     */
    public static  HashMap getURLMapping(String purpose)
    {
        HashMap hm=new HashMap();
        DBManager dbmanager=new DBManager();
        // The rows are read back by index and column name from the same DBManager that ran the
        // query, so both calls must use this one instance.
        StatusObj sobj=dbmanager.executeSelectQuery("select beelet,url from beelet_profile where purpose=?",new String[]{purpose});
        int count=sobj.getCount();
        if(sobj.getStatus()&&count>0)
        {
            for(int i=0;i<count;i++)
                hm.put(dbmanager.getValue(i,"beelet",null),dbmanager.getValue(i,"url",null));
        }

        return hm;

    }



    /**
     * Returns "notfound.jsp" when the key is absent or mapped to null, and otherwise the mapped
     * value cast to String.
     */
    public static String getSpecificUrl(Map map,String key)
    {
        String url="notfound.jsp";
        if(map.get(key)!=null)
            url=(String)map.get(key);
        return url;

    }



    /**
     * Appends GROUPID, GROUPTYPE and PS from roleMap as query parameters, in that order, skipping
     * null ones. A null olink is treated as "", and a null roleMap returns it unchanged. For
     * example, "page.jsp" with GROUPID 5 and PS clubview becomes "page.jsp?GROUPID=5&PS=clubview".
     */
    public static String appendLinkWithGroup(String olink,HashMap roleMap)
    {
        if(olink==null)olink="";
        if(roleMap==null)return olink;
        StringBuffer link=new StringBuffer(olink);
        // A '?' is added when none appears past index 0.
        if(link.indexOf("?")<=0)
            link.append("?");
        String GROUPID=(String)roleMap.get("GROUPID");
        String GROUPTYPE=(String)roleMap.get("GROUPTYPE");
        String PS=(String)roleMap.get("PS");
        if(GROUPID!=null){
            // Each parameter is joined with '&' unless the link already ends in '&' or '?', so
            // "a.jsp?x=1&" gets no doubled separator.
            if(link.lastIndexOf("&")==(link.length()-1) || link.lastIndexOf("?")==(link.length()-1))
                link.append("GROUPID="+GROUPID);
            else
                link.append("&GROUPID="+GROUPID);
        }
        if(GROUPTYPE!=null){
            if(link.lastIndexOf("&")==(link.length()-1)|| link.lastIndexOf("?")==(link.length()-1))
                link.append("GROUPTYPE="+GROUPTYPE);
            else
                link.append("&GROUPTYPE="+GROUPTYPE);
        }
        if(PS!=null){
            if(link.lastIndexOf("&")==(link.length()-1) || link.lastIndexOf("?")==(link.length()-1))
                link.append("PS="+PS);
            else
                link.append("&PS="+PS);
        }

        return link.toString();
    }


    /**
     * Adds evttype after the group parameters, using the same separator rule. roleMap is read
     * directly here, so it must be non-null.
     */
    public static String appendEventLinkWithGroup(String olink,HashMap roleMap)
    {
        String link=appendLinkWithGroup(olink,roleMap);
        String evttype=(String)roleMap.get("evttype");
        if(evttype!=null)
        {
            StringBuffer linkbf=new StringBuffer(link);
            if(linkbf.lastIndexOf("&")==(linkbf.length()-1) || linkbf.lastIndexOf("?")==(linkbf.length()-1))
                linkbf.append("evttype="+evttype);
            else
                linkbf.append("&evttype="+evttype);
            link=linkbf.toString();
        }
        return link;


    }

    /**
     * Builds only the parameter string, with each present value prefixed by '&', e.g.
     * "&GROUPID=5&PS=clubview". A null roleMap gives "".
     */
    public static String appendGroup(HashMap roleMap,boolean option)
    {

        String stringEmt="";
        if(roleMap==null)return stringEmt;
        StringBuffer link=new StringBuffer(stringEmt);

        String GROUPID=(String)roleMap.get("GROUPID");
        String GROUPTYPE=(String)roleMap.get("GROUPTYPE");
        String PS=(String)roleMap.get("PS");
        if(GROUPID!=null)
            link.append("&GROUPID="+GROUPID);
        if(GROUPTYPE!=null)
            link.append("&GROUPTYPE="+GROUPTYPE);
        if(PS!=null)
            link.append("&PS="+PS);


        // without the option the leading '&' is dropped
        if(!option){
            // On an empty buffer this replace leaves it empty, so no present values still yields
            // "".
            link=link.replace(0,1,"");
        }

        return link.toString();
    }


    /**
     * Writes one hidden input for each present GROUPID, GROUPTYPE and PS value, each ending in a
     * newline. Every value is escaped by htmlAttr so a quote in it cannot end the attribute. A
     * null roleMap yields "".
     */
    public static String writeHiddenCore(HashMap roleMap)
    {
        StringBuffer hiddenField=new StringBuffer("");
        if(roleMap==null)return hiddenField.toString();
        String GROUPID=(String)roleMap.get("GROUPID");
        String GROUPTYPE=(String)roleMap.get("GROUPTYPE");
        String PS=(String)roleMap.get("PS");

        if(GROUPID!=null)
            hiddenField.append("<input type='hidden' name='GROUPID' value='"+htmlAttr(GROUPID)+"' />\n");
        if(GROUPTYPE!=null)
            hiddenField.append("<input type='hidden' name='GROUPTYPE' value='"+htmlAttr(GROUPTYPE)+"' />\n");
        if(PS!=null)
            hiddenField.append("<input type='hidden' name='PS' value='"+htmlAttr(PS)+"' />\n");

        return hiddenField.toString();

    }

    /**
     * Reuses writeHiddenCore and appends an evttype input when that value is present. The early
     * null return is needed because roleMap.get is called directly afterwards.
     */
    public static String writeEventHiddenCore(HashMap roleMap)
    {
        StringBuffer hiddenField=new StringBuffer("");
        if(roleMap==null)return hiddenField.toString();

        hiddenField=new StringBuffer(writeHiddenCore(roleMap));

        String evttype=(String)roleMap.get("evttype");

        if(evttype!=null)
            hiddenField.append("<input type='hidden' name='evttype' value='"+htmlAttr(evttype)+"' />\n");
        return hiddenField.toString();

    }

    /**
     * Replaces &, <, >, " and ' with their HTML entities and copies every other character, e.g.
     * a'b&c becomes a&#39;b&amp;c. The input must be non-null, and both callers check the value
     * before passing it.
     */
    private static String htmlAttr(String s)
    {
        StringBuffer out=new StringBuffer(s.length());
        for(int i=0;i<s.length();i++)
        {
            char c=s.charAt(i);
            switch(c)
            {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Returns backpage and backurl entries when PS is clubmanage or clubview, with GROUPID
     * appended to the URL. Any other PS, including a missing one, returns null. roleMap must be
     * non-null.
     */
    public static HashMap getPageUrl(HashMap roleMap){


        HashMap pageMap=null;
        String pageId=(String)roleMap.get("PS");
        if("clubmanage".equals(pageId))
        {
            pageMap=new HashMap();
            pageMap.put("backpage","Back To Manage");
            pageMap.put("backurl","portal/hub/clubmanage.jsp?GROUPID="+(String)roleMap.get("GROUPID"));
        }else if("clubview".equals(pageId))
        {
            pageMap=new HashMap();
            pageMap.put("backpage","Back To View");
            pageMap.put("backurl","portal/hub/clubview.jsp?GROUPID="+(String)roleMap.get("GROUPID"));
        }


        return pageMap;

    }

    /**
     * Chooses a back-link label, a back URL, a tab type and a navigation name by pageId. The name
     * is fetched by groupId from clubinfo, eventinfo or service_master, depending on the branch.
     * An unknown or null pageId returns null without running a query.
     */
    public static HashMap getPageNameAndUrl(String pageId,String groupId)

    {
        HashMap pageMap=null;
        String clubname=null;
        String serviceName =null;
        if("clubmanage".equals(pageId))
        {
            pageMap=new HashMap();
            clubname=DbUtil.getVal("select  clubname from clubinfo where clubid=?",new String[]{groupId});
            pageMap.put("backpage","Back To Manage");
            pageMap.put("backurl","/mytasks/clubmanage.jsp");
            pageMap.put("navlink",clubname);
            pageMap.put("tabtype","club");
        }else if("clubview".equals(pageId))
        {
            pageMap=new HashMap();
            clubname=DbUtil.getVal("select  clubname from clubinfo where clubid=?",new String[]{groupId});
            pageMap.put("backpage","Back To View");
            pageMap.put("backurl","/hub/clubview.jsp");
            pageMap.put("navlink",clubname);
            pageMap.put("tabtype","club");

        }else if("eventmanage".equals(pageId)||"addevent".equals(pageId))
        {

            pageMap=new HashMap();
            String eventname=DbUtil.getVal("select  eventname from eventinfo where eventid=?",new String[]{groupId});
            pageMap.put("backpage","Back To Event Manage");
            pageMap.put("backurl","/eventmanage/eventmanage.jsp");
            pageMap.put("navlink",eventname);
            pageMap.put("tabtype","event");

        }else if("eventview".equals(pageId))
        {
            pageMap=new HashMap();
            String eventname=DbUtil.getVal("select  eventname from eventinfo where eventid=?",new String[]{groupId});
            pageMap.put("backpage","Back To Event View");
            pageMap.put("backurl","/eventdetails/eventdetails.jsp");
            pageMap.put("navlink",eventname);
            pageMap.put("tabtype","event");

        }
        else if("clubpage".equals(pageId))
        {
            pageMap=new HashMap();
            clubname=DbUtil.getVal("select  clubname from clubinfo where clubid=?",new String[]{groupId});
            pageMap.put("backpage","Back To My Home");
            pageMap.put("backurl","/clubpage/clubpage.jsp");
            pageMap.put("navlink",clubname);
            pageMap.put("tabtype","club");

       }
        else if("clubdetails".equals(pageId))
        {
            pageMap=new HashMap();
            clubname=DbUtil.getVal("select  clubname from clubinfo where clubid=?",new String[]{groupId});
            pageMap.put("backpage","Back To My Home");
            pageMap.put("backurl","/clubdetails/clubdetails.jsp");
            pageMap.put("navlink",clubname);
            pageMap.put("tabtype","club");
       }

        else if("mgreventmanage".equals(pageId))
        {
            pageMap=new HashMap();
            String eventname=DbUtil.getVal("select  eventname from eventinfo where eventid=?",new String[]{groupId});

            pageMap.put("backpage","Back To Event Page");
            pageMap.put("backurl","/mgrutil/eventmanage.jsp");
            pageMap.put("navlink",eventname);
            pageMap.put("tabtype","events");

        }
        else if("clubpagem".equals(pageId))
        {
            pageMap=new HashMap();
            clubname=DbUtil.getVal("select clubname from clubinfo where clubid=?",new String[]{groupId});
            pageMap.put("backpage","Back To Community Page");
            pageMap.put("backurl","/clubpagem/clubpage.jsp");
            pageMap.put("navlink",clubname);
            pageMap.put("tabtype","unit");

        }


        else if("serviceview".equals(pageId))
        {
            pageMap=new HashMap();
            serviceName =DbUtil.getVal("select service_name from service_master where serviceid=?",new String[]{groupId});
            pageMap.put("backpage","Back To Service Page");
            pageMap.put("backurl","/services/serviceview.jsp");
            pageMap.put("navlink",serviceName);
            pageMap.put("tabtype","service");

       }
        else if("manageservice".equals(pageId))
        {
            pageMap=new HashMap();
            serviceName =DbUtil.getVal("select service_name from service_master where serviceid=?",new String[]{groupId});
            pageMap.put("backpage","Back To Service Page");
            pageMap.put("backurl","/services/manageservice.jsp");
            pageMap.put("navlink",serviceName);
            pageMap.put("tabtype","service");

       }

        return pageMap;

    }
}
