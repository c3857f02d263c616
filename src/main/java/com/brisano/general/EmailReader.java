/*
 * Reads every message in the mail server's INBOX into EmailProcessedData records of subject,
 * sender address and body text, then flags those messages deleted and expunges them when the
 * folder closes. getEmailProcessedData gets a mail Session from JNDI, connects with the
 * constructor's credentials and picks a body reader per message. A top-level text/plain or
 * text/html part goes straight to appendData; any other type goes through getData, which descends
 * into a multipart's first part. The session, store, message array and result array live in
 * instance fields, so each call overwrites the previous call's state.
 */
package com.brisano.general;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeUtility;
import javax.naming.InitialContext;

public class EmailReader {
	String username=null;
	String password=null;
	String servername=null;
	String from="";
	String emailcontent="";
	Session mailSession=null;
	Store store=null;
	Message[] msgs=null;
	EmailProcessedData[ ] pdata=null;
	List emailData=null;
	
	/**
	 * Only stores the credentials; nothing connects until getEmailProcessedData runs.
	 */
	public  EmailReader(String servername,String username,String password){
		this.username=username;
		this.password=password;
		this.servername=servername;
	}

/**
 * Returns null when no message was fetched on a first call, since pdata is only assigned once at
 * least one message exists; exceptions are logged and never rethrown, so callers must handle null.
 */
public EmailProcessedData[ ] getEmailProcessedData(){
	try{
		 List mailDataList=null;
		 InitialContext mycontex=new InitialContext();
			// The session must be bound under java:/Mail in the container's naming context,
			// otherwise lookup throws and the catch block logs it.
			mailSession=(Session) mycontex.lookup("java:/Mail");
		 if(mailSession!=null){
		 store = mailSession.getStore();
		 store.connect(servername,username,password);
		 System.out.println("server connected with username: "+username);
		 Folder folder = store.getFolder( "INBOX" );
		 if( folder != null )
			    {
			         if( folder.exists() )
			         {
			        	 System.out.println("Inbox exists");
			             folder.open( Folder.READ_WRITE );
			             msgs = folder.getMessages();
			             
			             if(msgs!=null && msgs.length>0){
			             System.out.println("messages lenght: "+msgs.length); 
			             // The empty array marks that messages were fetched, which is what lets
			             // the check before returning convert the collected list into pdata.
			             pdata=new EmailProcessedData[ ] {};
			             
						 mailDataList=new ArrayList();
			             for(int i=0;i<msgs.length;i++){
			            	 EmailProcessedData eData=new EmailProcessedData();
			            	 eData.setSubject(msgs[i].getSubject());
			            	 Address[] fromAdresses=msgs[i].getFrom();
			            	 // the last sender address wins; a message without a sender gets ""
			            	 from="";
			            	 for(int j=0;fromAdresses!=null && j<fromAdresses.length;j++){
			            		 from = new InternetAddress(fromAdresses[j].toString()).getAddress();
			            	 }
			            	 eData.setFrom(from);
			            	 	
			            	 Part messagePart=msgs[i];
			            	 Object obj = msgs[i].getContent();  
			            	 emailcontent="";
			            	 // Lower-casing lets the prefix checks match headers such as
			            	 // "Text/Plain; charset=UTF-8".
			            	 String contentType=messagePart.getContentType().toLowerCase();
			            	 
			            	 System.out.println("getContentType(): "+contentType);
			            	 if (contentType.startsWith("text/plain") || contentType.startsWith("text/html"))   
			            	 {   
			            		 emailcontent+=appendData(messagePart,contentType);
			            	 } 
			            	 else{
			            	 	   emailcontent+=getData(messagePart);
			            	 }
			            	 	if(emailcontent!=null){  
						            eData.setContent(emailcontent);
									mailDataList.add(eData);
					            }
			            	} 
						
			             }
			             
			    // processed messages are removed from the inbox
			    folder.setFlags(msgs,new Flags(Flags.Flag.DELETED), true);
				folder.close( true );
			         }
			    }
		 store.close();
		 // With messages fetched, each one adds a record because emailcontent is always a non-null
		 // string, so pdata ends with one entry per message.
		 if(mailDataList!=null && mailDataList.size()>0 && pdata!=null){
			 pdata =(EmailProcessedData[])mailDataList.toArray(new EmailProcessedData[ ]{});
			System.out.println("length of "+pdata.length);
		 }
		
		}
	}
	catch(Exception e){
		System.out.println("Exception in reading emails: "+e.getMessage());
		  BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,"EmailReader" ,"getEmailProcessedData", e.getMessage(),e);
		}
	finally{
		// a failure after connecting still closes the store, and with it the open inbox
		try{
		if(store!=null)
			store.close();
		}catch (Exception e) {
			System.out.println("Exception in closing ");
		}
	}
	
	return pdata;
	
}
   /**
    * The result always starts with one space, from the initial value of strContent.
    */
   public String appendData(Part p,String cType){
	   
	   System.out.println("contentType: "+cType);
	   String strContent=" ";
	   String newLine=" ";
	   // Plain text keeps its line breaks while HTML lines are joined with spaces; for plain text
	   // with lines "a" and "b" the result is " a\nb\n", and for HTML it is " a b ".
	   if(cType.startsWith("text/plain")){
		   newLine="\n";
	   }
	   BufferedReader fromAttachment=null;
	   InputStream in=null;
	   try
	   {
		   in = p.getInputStream();  
		    // Bytes are decoded with the part's declared charset, else the platform default.
		    String charset=new ContentType(cType).getParameter("charset");
		    // MimeUtility.javaCharset turns a MIME charset name into the name Java's reader
		    // expects.
		    fromAttachment = new BufferedReader(charset==null?new InputStreamReader(in):new InputStreamReader(in,MimeUtility.javaCharset(charset)));  
		              String str = "";  
		              while((str = fromAttachment.readLine())!= null)  
		              {  
		            	  strContent += str+newLine;  
		              }  
		 fromAttachment.close(); 
		 in.close();
	   }
	   catch(Exception s){
		   // A read failure is only logged, so the text gathered before the failure is still
		   // returned.
		   BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,"EmailReader" ,"getEmailProcessedData", " closing streams"+s.getMessage(),s);
	   }finally{
		   try{
		   if(fromAttachment!=null)
			   fromAttachment.close();
		   if(in!=null)
			   in.close();
		   }catch (Exception e) {
				System.out.println("Exception in closing ");
			}
	   }
	   
	   return strContent;
	   
   }
   /**
    * Returns "" for content that is not multipart, and for a first part that is neither text nor
    * multipart/alternative.
    */
   public String getData(Part p){

		String data="";
		
		 try{
		String contentType;
		Object content = p.getContent();  
		if (content instanceof Multipart) { 
			Multipart mmpart= (Multipart)content;
			// only the first body part is read
			Part mpart = mmpart.getBodyPart(0);  
			contentType=mpart.getContentType().toLowerCase();
			System.out.println("getContentType: "+contentType);
			if (contentType.startsWith("text/plain") || contentType.startsWith("text/html"))   
      	 {   
      		 data+=appendData(mpart,contentType);
      	 }else if (contentType.startsWith("multipart/alternative")) { 
       	  		 // A multipart/alternative part is read by recursing, which again takes only its
       	  		 // first part, usually the plain-text version.
       	  		 data+=getData(mpart);
       	  	 }
		}
		 }catch(Exception e){
			 System.out.println("Exception in reading emails: "+e.getMessage());
			  BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,"EmailReader" ,"getData", e.getMessage(),e);
			}
		return 	data;

		 
   }
}
