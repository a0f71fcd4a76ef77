/*
 * Decides whether the current moment falls inside a switch's window by checking the date range
 * first and then the time of day.
 */
package com.cylara.sochi;

import android.util.Log;

import renrovo.sports.data.Switch;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NBCUtils
{
	public static boolean isPrimeTime(Switch primetimeSwitch) throws ParseException
	{
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
		
		// Dates use dd-MM-yyyy and times HH:mm:ss in the default time zone; text that does not
		// parse throws ParseException to the caller.
		Date dateStart = sdfDate.parse(primetimeSwitch.startDate);
		Date dateEnd = sdfDate.parse(primetimeSwitch.endDate);
		Date timeStart = sdfTime.parse(primetimeSwitch.startTime);
		Date timeEnd = sdfTime.parse(primetimeSwitch.endTime);
		
		Calendar calendar = Calendar.getInstance();
		
    	//Compare date
		Calendar calendarStartDate = Calendar.getInstance();
		calendarStartDate.setTime(dateStart);
		Calendar calendarEndDate = Calendar.getInstance();
		calendarEndDate.setTime(dateEnd);
		// Adding one day makes the end date inclusive, because the limit becomes midnight at the
		// start of the following day. The start check is strict, so the exact midnight of the
		// start date fails.
		calendarEndDate.add(Calendar.DAY_OF_MONTH, 1);
		
		if  (calendar.getTimeInMillis()>calendarStartDate.getTimeInMillis() &&
		     calendar.getTimeInMillis()<calendarEndDate.getTimeInMillis()   )
		{
			Log.i("NBCUtils", " duringPrimetime true!");

			// compare time of day on today's date
			Calendar calendarStartTime = Calendar.getInstance();
			calendarStartTime.setTime(timeStart);
			// Only the time of day is kept from the parsed time; day, month and year become
			// today's. With a start of 20:00:00 and an end of 23:00:00, 21:30 today matches. An
			// end earlier than the start never matches.
			calendarStartTime.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
			calendarStartTime.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
			calendarStartTime.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
			
			Calendar calendarEndTime = Calendar.getInstance();
			calendarEndTime.setTime(timeEnd);
			calendarEndTime.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
			calendarEndTime.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
			calendarEndTime.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
			
	    	return calendar.after(calendarStartTime) && calendar.before(calendarEndTime);
		}
	    
		Log.i("NBCUtils", " duringPrimetime false");
		return false;
	}
}
