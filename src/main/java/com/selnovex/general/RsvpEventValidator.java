/*
 * Checks request parameters and returns each result as an ErrorStatusObj that starts false, then
 * either gets an error code with the parameter name as its argument or is set true.
 */
package com.selnovex.general;

import com.brisano.general.BrisanoLogger;

public class RsvpEventValidator{
  
 
	public static ErrorStatusObj isValidString(String value , String pname){
	     BrisanoLogger.log("com.brisano.main", BrisanoLogger.DEBUG, "RsvpEventValidator.java", "null", "the parameter value is   :" + (value), null);   	
	     ErrorStatusObj so=new ErrorStatusObj(false,null);
		if( value==null || "".equals(value.trim())){
		   	
            so.setErrorCode("errors.String.invalid",pname+" is empty Enter either Required or optional only ",new String[]{pname});
            
           		return so;

   	 	}

    	else if(!("required".equals(value)) && !("optional".equals(value)) ) {
    		     	
       	       // Matching is exact and case-sensitive on the untrimmed value, so "Required" or "
       	       // required" ends up here.
       	       so.setErrorCode("errors.String.invalid",pname+" is not a valid string enter either Required or Optional only",new String[]{pname});
       			return so;
         }else{
          so.setStatus(true);
         return so;
        }

}
 
public static ErrorStatusObj isValidNumber(String value,String pname,String type){
    
    ErrorStatusObj so=new ErrorStatusObj(false,null);
    if(type==null)type="integer";
   // Unlike isValidString, this does not trim, so "  " goes on to the parse and fails as invalid.
   if((value==null)||("".equals(value))){
   so.setErrorCode("errors.empty",pname+" is empty",new String[]{pname});
    return so;
   }
   // only integer values are checked; any other type leaves the status false
   if("integer".equalsIgnoreCase(type)){
   try{
   int i=Integer.parseInt(value);
   // The parsed int is stored back as text, so "007" becomes "7"; a value such as "3000000000" is
   // outside the int range and fails the parse.
   so.setData(""+i);
   so.setStatus(true);
   }catch(Exception ne){
   
    so.setErrorCode("errors.invalid","Invalid "+pname,new String[]{pname});
    return so;
   }
   
   }
   return so;

}

}
