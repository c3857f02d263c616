package com.brisano.authentication;

import java.io.Serializable;

/**
 * The logged-in user, kept in the session as "authData".
 */
public class Authenticate implements Serializable {

	private String userID=null;

	public Authenticate(String userID){
		this.userID=userID;
	}

	public String getUserID(){
		return userID;
	}
}
