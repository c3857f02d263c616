/*
 * Checks GetDates.getStartDates, which lists a start date followed by n repeats at a given
 * frequency and interval. It covers days, weeks, hours, the same day of the month ("months1") and
 * chosen weeks of the month on the start's weekday ("months"). Each result is formatted to text so
 * an assertion compares one readable list.
 */
package com.brisano.general;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Test;

public class GetDatesTest {

	/**
	 * The start is 2024-01-<day> 09:30:45, but the expected times end in :00, so seconds are
	 * dropped.
	 */
	static List<String> dates(int day,int n,String freq,int interval,String... weeks){
		SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<String> out=new ArrayList<String>();
		for(Object d:GetDates.getStartDates(new Date(124,0,day,9,30,45),n,freq,interval,weeks)) out.add(f.format((Date)d));
		return out;
	}

	@Test
	public void repeatsTheStartDateByFrequency(){
		// "No" yields only the start date, whatever n is.
		assertEquals("[2024-01-10 09:30:00]",""+dates(10,3,"No",1));
		assertEquals("[2024-01-10 09:30:00, 2024-01-13 09:30:00, 2024-01-16 09:30:00]",""+dates(10,2,"days",3));
		assertEquals("[2024-01-10 09:30:00, 2024-01-24 09:30:00]",""+dates(10,1,"Weeks",2));
		assertEquals("[2024-01-10 09:30:00, 2024-01-10 14:30:00, 2024-01-10 19:30:00]",""+dates(10,2,"hrs",5));
		// 31 January plus one month gives 29 February, yet the next date is back on 31 March, so
		// each step counts from the start date, not from the previous result.
		assertEquals("[2024-01-31 09:30:00, 2024-02-29 09:30:00, 2024-03-31 09:30:00]",""+dates(31,2,"months1",1));
		assertEquals("[2024-01-15 09:30:00, 2024-03-15 09:30:00, 2024-05-15 09:30:00]",""+dates(15,2,"months1",2));
		// the second Wednesday of each month after the start
		assertEquals("[2024-01-10 09:30:00, 2024-02-14 09:30:00, 2024-03-13 09:30:00]",""+dates(10,2,"months",1,"2"));
		// Start Wednesday 3 January with weeks 2 and 4 gives the 10th and 24th; n=2 counts dates,
		// not months.
		assertEquals("[2024-01-03 09:30:00, 2024-01-10 09:30:00, 2024-01-24 09:30:00]",""+dates(3,2,"months",1,"2","4"));
	}

	/**
	 * The timeout stops a search that would loop forever looking for a week a month lacks.
	 */
	@Test(timeout=5000)
	public void monthlyWeeksStayInTheirMonth(){
		// the fifth Wednesday, which February, March, April and June lack
		assertEquals("[2024-01-10 09:30:00, 2024-01-31 09:30:00, 2024-05-29 09:30:00, 2024-07-31 09:30:00]",""+dates(10,3,"months",1,"5"));
		// An interval of 12 jumps a year: the second Wednesday of January 2025 is the 8th.
		assertEquals("[2024-01-10 09:30:00, 2025-01-08 09:30:00]",""+dates(10,1,"months",12,"2"));
		// With no week given, "months" yields only the start date.
		assertEquals("[2024-01-10 09:30:00]",""+dates(10,2,"months",1));
	}
}
