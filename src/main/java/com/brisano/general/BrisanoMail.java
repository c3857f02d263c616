/*
 * The public senders differ in which bodies they pass and in whether they set an envelope sender:
 * plain mail keeps both bodies and the default envelope, while campaign mail sends one body with a
 * per-member return path. The plain and campaign senders go through send, which wraps deliver;
 * deliver is where the MimeMessage is built. processEmailStray calls deliver directly, so a retry
 * that fails again leaves its row in place rather than adding a second one. A fresh mail Session
 * is built from the settings on every delivery.
 */
package com.brisano.general;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends mail over SMTP (settings mail.smtp.host and mail.smtp.port). A mail that fails to go out
 * is kept in email_stray and the failure is thrown on; processEmailStray sends the kept mails
 * again.
 */
public class BrisanoMail {

	static final String CLASS_NAME="com.brisano.general.BrisanoMail";
	/**
	 * Stores the bodies exactly as sent, after placeholder replacement, together with the envelope
	 * sender, so that a retry rebuilds the same mail.
	 */
	static final String INSERT_STRAY="insert into email_stray (mailfrom,mailto,replyto,subject,textmessage,htmlmessage,campid,memid,envelope_from) values (?,?,?,?,?,?,?,?,?)";
	/**
	 * Kept mails are retried oldest strayid first.
	 */
	static final String GET_STRAYS="select strayid,mailfrom,mailto,replyto,subject,textmessage,htmlmessage,campid,memid,envelope_from from email_stray order by strayid";
	static final String DELETE_STRAY="delete from email_stray where strayid=?";

	/**
	 * The text and the HTML body as alternatives, or the one that is set.
	 */
	public static void sendHtmlMailPlain(EmailObj em) throws Exception{
		send(em,em.getTextMessage(),em.getHtmlMessage(),null);
	}

	public static void sendHtmlMailCampaign(EmailObj em) throws Exception{
		// Only the HTML body is passed, so deliver sends a single text/html part even when a text
		// body exists; an empty HTML body goes out as an empty plain-text mail.
		send(em,null,em.getHtmlMessage(),getReturnPath(em));
	}

	public static void sendTextMailCampaign(EmailObj em) throws Exception{
		// Only the text body is passed, so the mail is plain text alone, with the same per-member
		// return path.
		send(em,em.getTextMessage(),null,getReturnPath(em));
	}

	/**
	 * Sends each kept mail again and removes those that went out.
	 */
	public static void processEmailStray(){
		DBManager dbm=new DBManager();
		// A failed select gives count 0, so nothing is retried and no error reaches the caller.
		StatusObj so=dbm.executeSelectQuery(GET_STRAYS,null);
		for(int i=0;i<so.getCount();i++){
			EmailObj em=new EmailObj();
			em.setFrom(dbm.getValue(i,"mailfrom",null));
			em.setTo(dbm.getValue(i,"mailto",null));
			em.setReplyTo(dbm.getValue(i,"replyto",null));
			em.setSubject(dbm.getValue(i,"subject",null));
			em.setCampId(dbm.getValue(i,"campid",null));
			em.setMemId(dbm.getValue(i,"memid",null));
			try{
				// The stored envelope sender is passed back in, so a retried campaign mail keeps
				// its return path.
				deliver(em,dbm.getValue(i,"textmessage",null),dbm.getValue(i,"htmlmessage",null),dbm.getValue(i,"envelope_from",null));
				// The row is deleted only after deliver returns; if the delete fails, the row
				// stays and the mail goes out again on the next run.
				DbUtil.executeUpdate(DELETE_STRAY,new String[]{dbm.getValue(i,"strayid",null)});
			}catch(Exception e){
				// A failing mail is logged and skipped, and its row stays for the next run while
				// the loop goes on with the rest.
				BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,CLASS_NAME,"processEmailStray()",e.getMessage(),e);
			}
		}
	}

	/**
	 * The envelope sender of a campaign mail, which BounceMailTask reads back from a bounce.
	 */
	private static String getReturnPath(EmailObj em){
		// For example, campaign 42 and member 7 with mail.bounce.domain unset give
		// return-list-42-7@localhost.
		return "return-list-"+em.getCampId()+"-"+em.getMemId()+"@"+EbeeConstantsF.get("mail.bounce.domain","localhost");
	}

	private static void send(EmailObj em,String text,String html,String envelopeFrom) throws Exception{
		try{
			deliver(em,text,html,envelopeFrom);
		}catch(Exception e){
			// The mail is kept with the same bodies and envelope before the failure is rethrown,
			// so the caller still sees the error.
			DbUtil.executeUpdate(INSERT_STRAY,new String[]{em.getFrom(),em.getTo(),em.getReplyTo(),em.getSubject(),text,html,em.getCampId(),em.getMemId(),envelopeFrom});
			throw e;
		}
	}

	private static void deliver(EmailObj em,String text,String html,String envelopeFrom) throws Exception{
		Properties props=new Properties();
		// Defaults of localhost and 25 apply when neither a system property nor ebee.properties
		// sets these keys.
		props.put("mail.smtp.host",EbeeConstantsF.get("mail.smtp.host","localhost"));
		props.put("mail.smtp.port",EbeeConstantsF.get("mail.smtp.port","25"));
		// mail.smtp.from sets the SMTP envelope sender, so bounces go to the return path rather
		// than to the From address.
		if(envelopeFrom!=null)
			props.put("mail.smtp.from",envelopeFrom);
		MimeMessage message=new MimeMessage(Session.getInstance(props));
		// A blank sender leaves the From header unset instead of being parsed as an address.
		if(em.getFrom()!=null && !"".equals(em.getFrom().trim()))
			message.setFrom(new InternetAddress(em.getFrom()));
		// A null recipient parses as an empty list; because InternetAddress.parse reads a
		// comma-separated list, one To value may name several recipients.
		message.setRecipients(Message.RecipientType.TO,InternetAddress.parse(em.getTo()==null?"":em.getTo()));
		if(em.getReplyTo()!=null && !"".equals(em.getReplyTo().trim()))
			message.setReplyTo(InternetAddress.parse(em.getReplyTo()));
		message.setSubject(em.getSubject(),"UTF-8");
		boolean hasText=text!=null && !"".equals(text);
		boolean hasHtml=html!=null && !"".equals(html);
		// With both bodies, the message becomes multipart/alternative with the text part first, so
		// clients that cannot show HTML fall back to the text.
		if(hasText && hasHtml){
			MimeMultipart alternative=new MimeMultipart("alternative");
			MimeBodyPart textPart=new MimeBodyPart();
			textPart.setText(text,"UTF-8");
			alternative.addBodyPart(textPart);
			MimeBodyPart htmlPart=new MimeBodyPart();
			htmlPart.setContent(html,"text/html; charset=UTF-8");
			alternative.addBodyPart(htmlPart);
			message.setContent(alternative);
		}else if(hasHtml){
			message.setContent(html,"text/html; charset=UTF-8");
		}else{
			// With neither body set, an empty plain-text mail is still sent.
			message.setText(text==null?"":text,"UTF-8");
		}
		// Transport.send throws when the server refuses or cannot be reached, and the exception
		// reaches send or processEmailStray.
		Transport.send(message);
	}
}
