package com.brisano.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * This Clss collects all the parameters of the current request into a Map.
 * It also calls setAttribute(name,map) to save the map in the request, the session or both, depending on scope.
 * e.g for a GET request like http://www.site.example/test.jsp?name=abc&age=34
 * Map of request like following is saved, with default name REQUEST_SAVE_DATA_MAP.
 * 	{name=abc,age=34}
 * With reuse set, the parameters of the request will be added/replaced in the map already held in the session.
 * With session scope you can use the saved request by calling Map map=(Map)session.getAttribute("REQUEST_SAVE_DATA_MAP")  where
 * necessary to give the information.
 *  please see the default value of each property or its getter method.
 */
public class RequestSaver extends HttpServlet{

	private HttpSession session=null;
	private HttpServletRequest request=null;
	private HttpServletResponse response=null;
	private boolean reuse=false;
	private String savebyname="REQUEST_SAVE_DATA_MAP";
	private String scope=null;
	private Map reqMap=null;/*Object to store Request map*/
	private PageContext pctx=null;
	
	/**
	 * Creates a new RequestSaver by passing PageContext
	 * @param pageContext 
	 * Following properties will be used:
	 * reuse=false 
	 * savebyname="REQUEST_SAVE_DATA_MAP"
	 * scope is not set, so the map is not saved anywhere
	 */
	public RequestSaver(PageContext pageContext){
		this.initialize((HttpServletRequest)pageContext.getRequest(),(HttpServletResponse)pageContext.getResponse(),pageContext.getSession());
	}

	
	/**
	 * By giving PageContext along with savebyname/reuse/scope.
	 * @param pageContext 
	 * @param savebyname the key name of the Map stored either in request/session/both
	 * @param scope can be either in request/session/both, where to save Map to
	 * @param reuse if the map stored in the current session under savebyname is to be used, and modified with new request parameter.
	 */ 
	public RequestSaver(PageContext pageContext,String savebyname,String scope,boolean reuse){
		this.initialize((HttpServletRequest)pageContext.getRequest(),(HttpServletResponse)pageContext.getResponse(),pageContext.getSession(),savebyname,scope,reuse);
	}
	
	/**
	 * Creates a new RequestSaver by passing Request, Response and Session.
	 * @param request current HttpServletRequest
	 * @param response current HttpServletResponse
	 * @param session current HttpSession
	 */ 
	public RequestSaver(HttpServletRequest request,HttpServletResponse response,HttpSession session){
                this.initialize(request,response,session);
	}
	
	/**
	 * Creates a new RequestSaver by passing Request, Response and Session.
	 * @param request current HttpServletRequest
	 * @param response current HttpServletResponse
	 * @param session current HttpSession
	 * @param savebyname the key name of the Map stored either in request/session/both
	 * @param scope can be either in request/session/both, where to save Map to
	 * @param reuse if the map stored in the current session under savebyname is to be used, and modified with new request parameter.
	 */ 
	public RequestSaver(HttpServletRequest request,HttpServletResponse response,HttpSession session,String savebyname,String scope,boolean reuse){
            this.initialize(request,response,session,savebyname,scope,reuse);
	}	

	
	/**
	 * This uses the scope field, which is still null when called from a constructor, so the map is
	 * built but not stored.
	 */
	public void initialize(HttpServletRequest request,HttpServletResponse response,HttpSession session){
                this.request=request;
                this.response=response;
                this.session=session;
		reqMap=this.getRequestMap();
		this.saveRequestMap(scope,reqMap);
	}
	
	public void initialize(HttpServletRequest request,HttpServletResponse response,HttpSession session,String savebyname,String scope,boolean reuse){
                this.request=request;
                this.response=response;
                this.session=session;
		this.reuse=reuse;
		if(savebyname!=null)this.savebyname=savebyname;
		// Scope is normalised so " Session " matches "session". A null scope keeps the previous
		// value.
		if(scope!=null)this.scope=scope.trim().toLowerCase();
		// The map is built only after reuse and savebyname are set, because getRequestMap reads
		// both.
		reqMap=this.getRequestMap();
		this.saveRequestMap(this.scope,reqMap);
	}	

	public String getSaveByName(){
		return (this.savebyname);
	}

	public void setSaveByName(String savebyname){
		if(savebyname!=null)this.savebyname=savebyname;
	}

	public String getScope(){
		return (this.scope);
	}

	/**
	 * @param scope can be request/session or both
	 */
	public void setScope(String scope){
		if(scope!=null)this.scope=scope.trim().toLowerCase();
	}
	
	public boolean isReuse(){
		return this.reuse;
	}

	public void setReUse(boolean reuse){
		this.reuse=reuse;
	}
	
	/**
	 * Only the request, response and session references change. reqMap is not rebuilt.
	 */
	public void setPageContext(PageContext pctx){
		this.pctx=pctx;
		this.request=(HttpServletRequest) pctx.getRequest();
		this.response=(HttpServletResponse) pctx.getResponse();
		this.session=pctx.getSession();
	}

	/**
	 * This returns the map built at construction. getRequestMap builds a new one on every call.
	 */
	public Map getReqMap(){
		return this.reqMap;
	}

	public Map getRequestMap(){
		return this.getRequestMap(new HashMap());
	}
	

	public Map getRequestMap(Map reqMap){
		// With reuse, the argument is ignored and the session map under savebyname is updated in
		// place. A stored value that is not a HashMap throws ClassCastException here.
		if(reuse)reqMap=(HashMap)session.getAttribute(savebyname);
		if(reqMap==null)reqMap=new HashMap();
		// The bookkeeping keys go in before the parameters, so a request parameter named "scope",
		// "reuse" or "savebyname" overwrites them.
		reqMap=fillParam(reqMap);
		Enumeration reqparams=request.getParameterNames();
		String key=null;
		while(reqparams.hasMoreElements()){
			key=(String)reqparams.nextElement();
			String value[]=request.getParameterValues(key);
			// A single value is stored as a String and several values as a String[]. For example,
			// ?a=1&b=2&b=3 gives {a="1", b=["2","3"]}, so readers must handle both types.
			if(value!=null && value.length==1){
				reqMap.put(key,value[0]);
			}else{
				reqMap.put(key,value);	
			}	
		}
		return reqMap;
	}
	 
	public Map fillParam(Map reqMap){
		if(reqMap==null)reqMap=new HashMap();
		reqMap.put("savebyname",this.savebyname);
		reqMap.put("scope",this.scope);
		// reuse is stored as the string "true" or "false".
		reqMap.put("reuse",""+this.reuse);
		return reqMap;
	 }

	/**
	 * Any other scope, including null, stores nothing. "both" stores the same map object in the
	 * request and the session.
	 */
	public void saveRequestMap(String scope,Map reqMap){
		if("request".equals(scope)){
			request.setAttribute(this.savebyname,reqMap);
		} else if("session".equals(scope)){
			session.setAttribute(savebyname,reqMap);
		} else if("both".equals(scope)){
			session.setAttribute(savebyname,reqMap);
			request.setAttribute(this.savebyname,reqMap);
		}	
	}
}
