/*
 * Records bounced campaign mails in the database and starts the bounce-reading timer.
 * updatebouncemail takes the list1..listN map built by BounceMailTask. For each campaign and
 * member code pair, it adds a campaign_bounce row and marks the matching available list member as
 * bounced. InvokeThread starts the timer with a file path unless the path is empty or the task's
 * status shows it already running.
 */
package com.brisano.general.eschedular;

import com.brisano.general.BrisanoConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.StringTokenizer;

public class BounceMailReader{


	/**
	 * Returns how many keys from list1 to listN were visited, not how many pairs were written; an
	 * absent key is still counted. On an exception, the stack trace is printed and the count
	 * reached so far is returned. Example: {list1="12-abc"} returns 1 after one insert and one
	 * update.
	 */
	public int updatebouncemail(HashMap mhashmap)
	{
		Connection conn=null;
		int count=0;
		PreparedStatement ps=null;
		PreparedStatement ps1=null;
		try
		{
		conn=BrisanoConnection.getConnection();
		String campaign_bounce="insert into campaign_bounce values (?,?,now())";
		// The member code fills both member_id and the campaign_sent lookup, with the campaign id
		// between them.
		String member_bounce="update mail_list_members set status='bounced', updated_by='BounceMailReader', updated_at=now() where member_id=? and status='available' and list_id=(select list_id from campaign_sent where camp_id=? and member_code=?)";
		ps=conn.prepareStatement(campaign_bounce);
		ps1=conn.prepareStatement(member_bounce);
		for(int i=1;i<=mhashmap.size();i++)
			{
				count++;
				String listStr="";
				if(mhashmap.get("list"+i)!=null)
				{
					listStr=(String)mhashmap.get("list"+i);
					// entries hold campaign id and member code separated by '-'
					StringTokenizer listStrToken=new StringTokenizer(listStr,"-");
					// Each entry is split on '-' into campaign id and member code pairs, each one
					// recorded. An odd token count makes nextToken throw, and the catch below ends
					// the whole batch.
					while(listStrToken.hasMoreTokens())
					{
						String camp_id=listStrToken.nextToken();
						String mem_code=listStrToken.nextToken();

						ps.setString(1,camp_id);
						ps.setString(2,mem_code);
						ps1.setString(1,mem_code);
						ps1.setString(2,camp_id);
						ps1.setString(3,mem_code);
						ps.executeUpdate();
						ps1.executeUpdate();
					}
					}
			}
			ps=null;
			ps1=null;
}
		catch(Exception exp1)
		{
			exp1.printStackTrace();
		}
		finally
		{
			try{
				if(ps!=null) ps.close();
				if(ps1!=null) ps1.close();
				if(conn!=null) conn.close();
			}
			catch(Exception e){}
		}
			return count;
	}

	/**
	 * The status is looked up under BounceMailTask's class name, whatever TimerName is. The path
	 * is stored on it as FILEPATH, the key that BounceMailTask.run reads.
	 */
	public static void InvokeThread(BrisanoMainSch dsp,String filePath,String TimerName)
	{
	 MyTimer tempTimer =null;
	 TimerTaskStatus taskinfo=null;
	 try{
		 tempTimer = dsp.getTimer("com.brisano.general.eschedular.BounceMailTask");
		 if (tempTimer!=null ){
			 taskinfo = tempTimer.getTimerTaskStatus();
		}else{
			taskinfo = new TimerTaskStatus();
		 }
		 if (filePath==null || "".equals(filePath))
		 {
			
			return;
		 }
		 if (taskinfo.getStatus()){
		   //already Running
			return ;
		}
		 taskinfo.setObject("FILEPATH",filePath);
		dsp.startTimer(TimerName,taskinfo);
	 }catch(Exception e){
		 System.out.println("There is an exception in:"+e.getMessage());
	 }

	}
}
