/*
 * Loads a stored HTML fragment for a unit and purpose, narrowed to a group when a group id is
 * given, and exposes it through getHtmlContent. The constructor does all the work: it runs the
 * query and keeps the htmlcontent column of the first row.
 */
package com.brisano.general;

public class PortalCustomHTML
{
    static final String GET_TEMPLATE_DATA_GROUP	= "SELECT htmlcontent FROM portal_custom_html WHERE unitid=? AND purpose=? and groupid=?";
    static final String GET_TEMPLATE_DATA		= "SELECT htmlcontent FROM portal_custom_html WHERE unitid=? AND purpose=?";
    
    private	String unitId 	= null;
    private String groupid  = null;
    private String purpose 	= null;
    private String htmlcontent = null;
  
    /**
     * A null groupid selects the two-parameter query. Otherwise the group query is used, with
     * three arguments in the order of its placeholders.
     */
    public PortalCustomHTML(String unitId, String purpose, String groupid)
    {
        this.unitId 	= unitId;
        this.groupid 	= groupid;
        this.purpose 	= purpose;
        String args[]=new String[]{unitId,purpose};
        String temq=GET_TEMPLATE_DATA;
    	if(groupid!=null){
     	   args=new String[]{unitId,purpose,groupid};
     	   temq=GET_TEMPLATE_DATA_GROUP;
    	}
    	DBManager dbm=new DBManager();
    	
        StatusObj sobj=dbm.executeSelectQuery(temq, args);
        // If neither attempt finds a row, htmlcontent stays null.
        if(sobj!=null&&sobj.getStatus()&&sobj.getCount()>0){
           htmlcontent=dbm.getValue(0,"htmlcontent","");
           return;	
        }else{
         // the same query is tried once more when the first attempt found nothing
         sobj=dbm.executeSelectQuery(temq,args);
         if(sobj!=null&&sobj.getStatus()&&sobj.getCount()>0){
               htmlcontent=dbm.getValue(0,"htmlcontent","");
               return;	
          }
        }	
    }
    
    /**
     * Returns null when no row matched.
     */
    public String getHtmlContent() {
    	return htmlcontent;
    }
}
