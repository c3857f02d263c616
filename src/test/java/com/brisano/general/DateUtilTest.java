/*
 * Checks that DateUtil.getFormatedDate formats with a SimpleDateFormat pattern and returns the
 * given default for a null date, a null pattern or an invalid pattern letter such as q.
 */
package com.brisano.general;

import static org.junit.Assert.*;

import java.util.Date;
import org.junit.Test;

public class DateUtilTest {

	@Test
	public void formatsOrFallsBackToTheDefault(){
		// Deprecated Date fields: year 124 means 2024 and month 0 means January.
		Date d=new Date(124,0,10,9,5);
		assertEquals("10/01/2024 09:05",DateUtil.getFormatedDate(d,"dd/MM/yyyy HH:mm","-"));
		assertEquals("-",DateUtil.getFormatedDate(null,"yyyy","-"));
		assertEquals("-",DateUtil.getFormatedDate(d,null,"-"));
		assertEquals("-",DateUtil.getFormatedDate(d,"yyyy q","-"));
	}
}
