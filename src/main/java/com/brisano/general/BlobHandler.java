/*
 * Stores, reads back and deletes Java-serialized objects as PostgreSQL large objects, each
 * identified by the oid that storeObject returns and that getObject and deleteObject take. Each
 * call opens its own JDBC connection from the given server, database and credentials. It turns
 * auto-commit off, because the large object API works only inside a transaction, and commits
 * before closing. Exceptions are logged rather than thrown, so a failed call shows up to the
 * caller only as a null or zero result, or as nothing at all for deleteObject.
 */
package com.brisano.general;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;

import org.postgresql.PGConnection;
import org.postgresql.largeobject.LargeObject;
import org.postgresql.largeobject.LargeObjectManager;

public class BlobHandler{

/**
 * Serializes t in memory before connecting, so a non-serializable object fails before any large
 * object is created and the method returns 0.
 */
public static int storeObject(Object t,String server,String dbname,String username,String password){
    
    InputStream is=null;
    LargeObjectManager lobj=null;
	Connection conn=null;
	int oid = 0;
	try{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(t);
		is = new ByteArrayInputStream(baos.toByteArray());
		Class.forName("org.postgresql.Driver");
		conn = DriverManager.getConnection("jdbc:postgresql://"+server+"/"+dbname, username, password);
		conn.setAutoCommit(false);
		lobj = ((PGConnection)conn).getLargeObjectAPI();
		//Get the Object Id to store the Object
		oid = lobj.create(LargeObjectManager.READ|LargeObjectManager.WRITE); 
		LargeObject obj=lobj.open(oid, LargeObjectManager.WRITE);
		int bufferSize = 2048;
		byte b[] = new byte[bufferSize];
		int lastOffset=0;
		// Copies the serialized bytes in 2048-byte chunks until read returns -1 at the end of the
		// array; for example, 5000 bytes are written as 2048, 2048 and 904.
		while((lastOffset=is.read(b, 0, bufferSize))>0){
			obj.write(b, 0, lastOffset);
		}
		obj.close();
		// Without this commit, closing the connection would roll back the transaction and discard
		// the newly created large object.
		conn.commit();
		conn.close();
	} 
	catch (Exception e) {
		BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,"BlobHandler","storeObject(Object t,String server,String dbname,String username,String password)",e.getMessage(),e);
	}finally{
		// Runs on every path; on success the connection is already closed, and closing it a second
		// time has no effect.
		try{ if(conn!=null) conn.close(); }catch(Exception e){}
	}
	return oid;
}


public static void deleteObject(int oid,String server,String dbname,String username,String password){
    Connection conn=null;

	try{
		    Class.forName("org.postgresql.Driver");
			conn = DriverManager.getConnection("jdbc:postgresql://"+server+"/"+dbname, username, password);
            conn.setAutoCommit(false);
			LargeObjectManager largeobj=((PGConnection)conn).getLargeObjectAPI();
			// Removes only the large object; any table value that still holds this oid is left
			// unchanged.
			largeobj.delete(oid); //delete the corresponding large object
			conn.commit();
			conn.close();
			conn=null;
		}
		catch(Exception e){
		BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,"BlobHandler","deleteObject(int oid,String server,String dbname,String username,String password)",e.getMessage(),e);
		}finally{
			try{ if(conn!=null) conn.close(); }catch(Exception e){}
		}
}



/**
 * Returns the deserialized object, or null if any step fails.
 */
public static Object getObject(int oid,String server,String dbname,String username,String password){
	InputStream is=null;
	LargeObjectManager lobj=null;
	Connection conn=null;
	Object obj=null;
	try{
		Class.forName("org.postgresql.Driver");
		conn = DriverManager.getConnection("jdbc:postgresql://"+server+"/"+dbname, username, password);
		conn.setAutoCommit(false);
		lobj = ((PGConnection)conn).getLargeObjectAPI();
		
		LargeObject largeObject=lobj.open(oid, LargeObjectManager.READ);
		// Reads the whole object in one call into an array sized by largeObject.size(), so the
		// entire value must fit in memory.
		byte b[]=new byte[largeObject.size()];
		largeObject.read(b, 0, largeObject.size());
		is = new ByteArrayInputStream(b);
		// A class missing from the classpath raises ClassNotFoundException here; it is logged, and
		// obj stays null.
		obj = new ObjectInputStream(is).readObject();
		largeObject.close();
		conn.commit();
		conn.close();
	}catch(Exception e){
		BrisanoLogger.logException("com.brisano.exception",BrisanoLogger.ERROR,"BlobHandler","getObject(int oid,String server,String dbname,String username,String password)",e.getMessage(),e);
	}finally{
		// Closing the connection also ends its transaction and with it the opened large object.
		try{ if(conn!=null) conn.close(); }catch(Exception e){}
	}
return obj;
}

}
