/*
 * Checks a start and an end date-time, each given as numeric strings. isValidStartDate keeps the
 * parsed start in a field that isValidEndDate compares against, so it must run first. Both return
 * true when the check fails.
 */
package com.brisano.general.validations;

import java.util.Date;
import java.util.GregorianCalendar;

public class DateValidation {
    Date stdate=null,enddate=null;
    public DateValidation() {}
	public Date getStartDate(){
		return stdate;
	}
	/**
	 * Returns true when the start is before now or any part fails to parse.
	 */
	public boolean isValidStartDate(String yy,String mm,String dd,String hh,String minute) {
		Date today=new Date();
		boolean flag=false;
		try{
			stdate=getEventDateTime(yy,mm, dd,hh,minute);
			if(stdate.equals(today) || stdate.after(today)){}
			else
				flag=true;
		}catch(Exception e){
			System.out.println("There is an in isValidStartDate error:"+e.getMessage());
			flag=true;
		}
		return flag;
	}

	public boolean isValidEndDate(String yy,String mm,String dd,String hh,String minute){
		boolean flag=false;
		try{

			enddate=getEventDateTime(yy,mm, dd,hh,minute);
			// If stdate was never set, this comparison throws and the catch returns true.
			if(enddate.equals(stdate) || enddate.after(stdate)){}
			else
				flag=true;
		}catch(Exception e){
			System.out.println("There is an in isvalidEndDateerror:"+e.getMessage());
			flag=true;
		}
		return flag;
	}
	public Date getEventDateTime(String yy,String mm,String dd,String hh,String minute) throws Exception {
		int year=Integer.parseInt(yy);
		// Calendar months count from zero, so "12" becomes 11, December; out-of-range values roll
		// over under the default lenient calendar.
		int month=Integer.parseInt(mm)-1;
		int day=Integer.parseInt(dd);
		int hour=Integer.parseInt(hh);
		int min=Integer.parseInt(minute);
		GregorianCalendar g = new GregorianCalendar(year,month,day,hour,min);
		return g.getTime();

	}



}
