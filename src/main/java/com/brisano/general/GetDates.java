/*
 * Builds the list of occurrence dates for a schedule starting at startDt, stepping by hours, days,
 * weeks or months as frequency says, matched case-insensitively. One Calendar is advanced in
 * place, and each occurrence is copied into a new Date to the minute, which drops seconds. The
 * start always comes first, and an unrecognised or null frequency gives an empty Vector.
 */
package com.brisano.general;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class GetDates{

public static Vector  getStartDates(Date startDt,int iterations,String frequency, int interval,String days[]){
int i=0;
Vector dateVector = new Vector();
Calendar cal = new GregorianCalendar();
int dayInStartDate=0;
cal.setTime(startDt);
// Lets months1 return to the start's day after a shorter month has clamped it.
int startDayOfMonth=cal.get(Calendar.DAY_OF_MONTH);
dayInStartDate=cal.get(Calendar.DAY_OF_WEEK);
if("No".equalsIgnoreCase(frequency)){

 dateVector.add(  new Date(cal.get(Calendar.YEAR)-1900,cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE)));
}


// "months": the start date's weekday in each of the listed weeks of the month
if("months".equalsIgnoreCase(frequency)){
i=0;
int startMonth=cal.get(Calendar.MONTH);
int checkMonth=startMonth;
 dateVector.add(  new Date(cal.get(Calendar.YEAR)-1900,cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE)));



// i counts only added dates and is checked only before each pass over days, so one pass can add
// several; an empty days array yields just the start.
while(i<iterations && days.length>0){
for(int jc=0;jc<days.length;jc++){


// A non-numeric entry throws NumberFormatException.
int val=Integer.parseInt(days[jc]);
val=val-1;

if(val==0){

cal.set(Calendar.DATE,1);
}else{
 // Week n starts the search at day (n-1)*7+1: "2" begins at day 8, "5" at day 29.
 cal.set(Calendar.DATE,(val*7)+1);
}

for(int kc=1;kc<=7;kc++){

 if(cal.get(Calendar.DAY_OF_WEEK)==dayInStartDate){
// only dates of the searched month after the start date count
if(cal.get(Calendar.MONTH)==checkMonth && cal.getTime().after(startDt)){
 dateVector.add(new Date(cal.get(Calendar.YEAR)-1900,cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE))) ;
 i++;
}
// Stops the scan at the first match; the add below still moves one day past it.
kc=7;
}
cal.add(Calendar.DATE,1);
}
// a search past the month's end goes back to the searched month
if(cal.get(Calendar.MONTH)!=checkMonth)
 cal.add(Calendar.MONTH,-1);
}
cal.add(Calendar.MONTH,interval);
checkMonth=cal.get(Calendar.MONTH);


//end of iteration loop
}
}
else if("months1".equalsIgnoreCase(frequency)){
 dateVector.add(  new Date(cal.get(Calendar.YEAR)-1900,cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE)));

for(i=0;i<iterations;i++){

// From a clamped 28 February this gives 28 March; the next line restores a start day of 31.
cal.add(Calendar.MONTH,(interval));
// A day past the month's end gives its last day: 31 in a 28-day February gives 28 February.
cal.set(Calendar.DATE,Math.min(startDayOfMonth,cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
 dateVector.add( new Date(cal.get(Calendar.YEAR)-1900,cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE))) ;

}

}
if("weeks".equalsIgnoreCase(frequency)){
// Weeks run as days: 2 weeks becomes a 14-day step.
interval=interval*7;
frequency="days";
}
if("days".equalsIgnoreCase(frequency)){
 dateVector.add(  new Date(cal.get(Calendar.YEAR)-1900,cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE)));

for(i=0;i<iterations;i++){

cal.add(Calendar.DATE,interval);
 dateVector.add(new Date(cal.get(Calendar.YEAR)-1900,cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE)) );
}

}
if("hrs".equalsIgnoreCase(frequency)){
 dateVector.add(  new Date(cal.get(Calendar.YEAR)-1900,cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE)));

for(i=0;i<iterations;i++){

cal.add(Calendar.HOUR_OF_DAY,interval);
 dateVector.add(  new Date(cal.get(Calendar.YEAR)-1900,cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE)));
}

}

return dateVector;
}


}
