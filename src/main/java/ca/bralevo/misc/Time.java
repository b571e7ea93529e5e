/*
 * Holds a clock time as text fields for hours, minutes, seconds and nanoseconds, with a zone ID, a
 * zone display name and an AM or PM segment, and formats, compares and does wrap-around arithmetic
 * on them. The no-argument and zone constructors read the current time and fill the fields through
 * interpret. Arithmetic methods change a copy made by clone, while the setters change this
 * instance. Getters parse the text on every call, so a non-numeric field makes them throw
 * NumberFormatException.
 */
package ca.bralevo.misc;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Time {
	
	/**
	 * Set only by the no-argument constructor and read only there.
	 */
	LocalDate ld;
	LocalTime lt;
	
	private String zone;
	/**
	 * The zone's display name from TimeZone.getDisplayName, not its ID.
	 */
	private String zoneId;
	private String hours = "";
	private String minutes = "";
	private String seconds = "";
	private String nanos = "";
	/**
	 * AM or PM as chosen by interpret; null after the three-number constructor.
	 */
	private String segment;
	
	public static boolean debug = true;
	
	public Time() {
		ld = LocalDate.now();
		lt = LocalTime.now();
		
		zone = getLocalZone();
		zoneId = getLocalZoneID();
		interpret(lt.getHour(), lt.getMinute(), lt.getSecond(), lt.getNano());
	}
	
	public Time(String zone) {
		this.zone = zone;
		// TimeZone.getTimeZone gives GMT for an ID it does not know, so an unknown zone yields GMT
		// time while zone keeps the given text.
		TimeZone tz = TimeZone.getTimeZone(zone);
		zoneId = tz.getDisplayName();
		

		//get now
		Date now = Calendar.getInstance(tz).getTime();
		//format
		DateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone(zone));
		String timeStr = sdf.format(now);
		
		// Reads the HH:mm:ss text by position: hour before the first colon, minute from index 3 to
		// the next colon, second after the last; nanos come from the local clock.
		interpret(Integer.parseInt(timeStr.substring(0, timeStr.indexOf(":"))), Integer.parseInt(timeStr.substring(3, timeStr.indexOf(":", 3))), Integer.parseInt(timeStr.substring(timeStr.lastIndexOf(":") + 1)), LocalTime.now().getNano());
		
	}
	
	/**
	 * Stores the numbers unpadded, so 5 gives "5". Zone, zoneId and segment stay null, and nanos
	 * are nine zeros.
	 */
	public Time(int hour, int minute, int second) {
		hours = "" + hour;
		minutes = "" + minute;
		seconds = "" + second;
		nanos = "000000000";
	}
	
	@Override
	public Time clone() {
		// new Time() reads the clock, then every field but ld and lt is overwritten, so only those
		// two reflect the moment of copying.
		Time clone = new Time();
		 
		clone.zone = zone;
		clone.zoneId = zoneId;
		clone.hours = hours;
		clone.minutes = minutes;
		clone.seconds = seconds;
		clone.nanos = nanos;
		clone.segment = segment;
		
		return clone;
	}
	public static Time clone(Time t) {
		Time clone = new Time();
		
		clone.zone = t.zone;
		clone.zoneId = t.zoneId;
		clone.hours = t.hours;
		clone.minutes = t.minutes;
		clone.seconds = t.seconds;
		clone.nanos = t.nanos;
		clone.segment = t.segment;
		
		return clone;
	}
	
	/**
	 * Returns a copy. The argument must be at most 24, and 24 counts as 0. The hour wraps past
	 * midnight, so 01:00 less 3 gives 22.
	 */
	public Time decrementHours(int hours) {
		if (hours > 24) throw new IllegalArgumentException("Hours > 24: " + hours);
		if (hours == 24) hours = 0;
		
		Time clone = clone();
		clone.setHours((clone.getHours() - hours + 24) % 24);
		
		return clone;
	}
	
	public Time decrementMinutes(int minutes) {
		// 60 counts as 0 and leaves the minutes as they are; 05 less 10 gives 55.
		if (minutes > 60) throw new IllegalArgumentException("Minutes > 60: " + minutes);
		if (minutes == 60) minutes = 0;
		
		Time clone = clone();
		// Wraps within the hour without borrowing, as the increments wrap without carrying.
		clone.setMinutes((clone.getMinutes() - minutes + 60) % 60);
		
		return clone;
	}
	
	
	public Time decrementSeconds(int seconds) {
		if (seconds > 60) throw new IllegalArgumentException("Seconds > 60: " + seconds);
		if (seconds == 60) seconds = 0;
		
		Time clone = clone();
		// As with minutes, 10 less 15 gives 55 and the minutes stay unchanged.
		clone.setSeconds((clone.getSeconds() - seconds + 60) % 60);
		
		return clone;
	}
	
	/**
	 * This instance's time as HH:mm:ss.SSS.
	 */
	public String getAppEventTime() {
		int hours = getHours();
		// Lifts an hour kept on a 12-hour basis with a PM segment to 24-hour form; values from
		// interpret are already 12 or more when PM and pass unchanged.
		if ("PM".equals(segment) && hours < 12) hours += 12;
		
		// Only the hour is padded here; minutes and seconds go in as stored, and the first three
		// nanos digits give milliseconds, so 022000000 gives 022.
		if (hours < 10) return "0" + hours + ":" + minutes + ":" + seconds + "." + nanos.substring(0, 3);
		else return hours + ":" + minutes + ":" + seconds + "." + nanos.substring(0, 3);
	}
	
	public static String getFormatted(long millis) {
		SimpleDateFormat sdf;
		// From one hour (3600000 ms) up the hours show, so 90000 gives 01:30 and 3723000 gives
		// 01:02:03.
		if (millis >= 3600000l) sdf = new SimpleDateFormat("HH:mm:ss");
		else sdf = new SimpleDateFormat("mm:ss");
		// A duration, so no zone offset is added.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(new Date(millis));
	}
	
	/**
	 * 12-hour view: hours above 12 drop by 12, hour 0 shows as 12, and single digits get a leading
	 * zero, so "15" shows as "03".
	 */
	public String getFormatted(boolean includeZone, boolean includeZoneId, boolean includeSeconds, boolean includeNanos, boolean includeSegment) {
		String retn = "";
		if (includeZone) retn += zone + " : ";
		if (includeZoneId) retn += zoneId + " : ";
		
		int hourI = Integer.parseInt(hours);
		if (hourI > 12) hourI -= 12;
		if (hourI == 0) hourI = 12;
		
		if (hourI < 10) retn += "0" + hourI + ":" + minutes;
		else retn += hourI + ":" + minutes;
		
		if (includeSeconds) retn += ":" + seconds;
		if (includeNanos) retn += "." + nanos;
		
		if (includeSegment) retn += " " + segment;
		
		return retn;
	}
	
	/**
	 * Splits a count of seconds into hours, minutes and seconds without padding, so 3725 gives
	 * 1:2:5.
	 */
	public static String getFormatted24FromSeconds(long seconds) {
		int hours = (int)(seconds / 3600);
		long secs_left = seconds - hours * 3600;
		int minutes = (int)(secs_left / 60);
		
		return "" + hours + ":" + minutes + ":" + (secs_left - minutes * 60);
	}
	public String getFormatted24(boolean includeZone, boolean includeZoneId, boolean includeSeconds, boolean includeNanos) {
		return getFormatted24Hour(includeZone, includeZoneId, includeSeconds, includeNanos);
	}
	public String getFormatted24Hr(boolean includeZone, boolean includeZoneId, boolean includeSeconds, boolean includeNanos) {
		return getFormatted24Hour(includeZone, includeZoneId, includeSeconds, includeNanos);
	}
	/**
	 * Keeps the stored 24-hour hour, padding it to two digits below 10; minutes, seconds and nanos
	 * go in as stored, and the zone parts lead when asked for.
	 */
	public String getFormatted24Hour(boolean includeZone, boolean includeZoneId, boolean includeSeconds, boolean includeNanos) {
		String retn = "";
		if (includeZone) retn += zone + " : ";
		if (includeZoneId) retn += zoneId + " : ";
		
		int hourI = getHours();
		if (hourI < 10) retn += "0" + hourI + ":" + minutes;
		else retn += hourI + ":" + minutes;
		
		if (includeSeconds) retn += ":" + seconds;
		if (includeNanos) retn += "." + nanos;
		
		return retn;
	}
	public String getHMS24() {
		return getFormatted24Hr(false, false, true, false); 
	}
	
	public int getHours() {
		return Integer.parseInt(hours);
	}
	
	/**
	 * Adds the argument modulo 24 and wraps past 23, so 10 plus 2 gives 12 and 22 plus 30 gives 4.
	 */
	public Time getIncrementedHours(int hours) {
		Time clone = clone();
		
		// Drops whole days by repeated subtraction until the value is below 24.
		for (; hours >= 24; hours -= 24) { }
		if (hours == 24) hours -= 24;
		
		clone.setHours((clone.getHours() + hours) % 24);
		
		return clone;
	}
	
	/**
	 * Adds within the hour and wraps without carrying into the hours: 50 plus 15 gives 5, and an
	 * argument of 130 first drops to 10.
	 */
	public Time getIncrementedMinutesOfHour(int min) {
		Time clone = clone();
		for (; min >= 60; min -= 60) { }
		if (min == 60) min -= 60;
		
		int t = clone.getMinutes() + min;
		if (t > 59) t -= 60;
		
		clone.setMinutes(t);
		
		return clone;
	}
	
	/**
	 * Same wrap for seconds, with no carry into the minutes: 45 plus 20 gives 5.
	 */
	public Time getIncrementedSecondsOfHour(int seconds) {
		Time clone = clone();
		
		for (; seconds >= 60; seconds -= 60) { }
		if (seconds == 60) seconds -= 60;
		
		int t = clone.getSeconds() + seconds;
		if (t > 59) t -= 60;
		
		clone.setSeconds(t);
		
		return clone;
	}
	
	/**
	 * The default zone's ID, the form getTimeZone accepts; getLocalZoneID gives its display name
	 * instead.
	 */
	public static String getLocalZone() {
		return TimeZone.getDefault().getID();
	}
	
	public static String getLocalZoneID() {
		return TimeZone.getDefault().getDisplayName();
	}
	
	public int getMinutes() {
		return Integer.parseInt(minutes);
	}
	
	public String getNanos() {
		return nanos;
	}
	
	/**
	 * This instance's time on a 12-hour clock, where noon and midnight show as 12.
	 */
	public String getNormalTime12() {
		int hours = getHours();
		// Brings a PM hour kept on a 12-hour basis to 24-hour form first, so 3 PM and 15 PM both
		// print as 3 PM.
		if ("PM".equals(segment) && hours < 12) hours += 12;
		
		String min = ":" + minutes;
		
		if (hours >= 12) return (hours == 12 ? 12 : hours-12) + min + " PM";
		else return (hours == 0 ? 12 : hours) + min + " AM";
	}
	
	public int getSeconds() {
		return Integer.parseInt(seconds);
	}
	
	/**
	 * Parses both times as HH:mm:ss on the same default date and returns the difference in whole
	 * seconds, negative when time2 is earlier; a side left unparsed after a failure keeps the
	 * current date and time.
	 */
	public static long getSecondsTo(Time time1, Time time2) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		Date d1 = new Date();
		Date d2 = new Date();;

		try {
			d1 = format.parse(time1.getFormatted24Hour(false, false, true, false));
			d2 = format.parse(time2.getFormatted24Hour(false, false, true, false));
		} 
		catch (ParseException e) {
			System.err.println("getSecondsTo: ParseException: " + e);
		}

		// in milliseconds
		long diff = d2.getTime() - d1.getTime();

		return diff / 1000;
	}
	
	/**
	 * Seconds left before midnight plus seconds since midnight: 23:59:50 to 00:00:10 gives 10 + 0
	 * + 0 for the first part and 10 for the second, 20 in all.
	 */
	public static long getSecondsToWithMidnightCrossover(Time earlier, Time later) {
		System.out.println("Time.getSecondsToWithMidnightCrossover()");
		int remainingSeconds = 60 - earlier.getSeconds();
		int remainingMinutes = 59 - earlier.getMinutes();
		int remainingHours = 23 - earlier.getHours();
		
		return (remainingHours * 3600l) + (remainingMinutes * 60) + remainingSeconds + (later.getHours() * 3600l) + (later.getMinutes() * 60) + later.getSeconds();
		
	}
	
	
	/**
	 * The 12-hour time with the segment and no seconds, its leading zero dropped, so 15:07 gives
	 * 3:07 PM.
	 */
	public String getSimpleLocal() {
		String normalTime = getFormatted(false, false, false, false, true);
		if (normalTime.startsWith("0")) {
			return normalTime.substring(1);
		}
		else return normalTime; 
	}
	
	public String getSpringDateTime() {
		String tz = getTimeZoneOffsetString();

		
		//day
		Date d = new Date();
		// The date comes from the system clock, not from this instance; then T, getAppEventTime
		// and the zone offset follow.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		return sdf.format(d)+"T"+getAppEventTime() + tz;
	}
	
	public TimeZone getTimeZone(String zone) {
		return TimeZone.getTimeZone(zone);
	}
	
	public String getTimeZoneOffsetString() {
		TimeZone  tz = getTimeZone(zone);
		// Offset at the current instant, so daylight saving counts; the hour and minute parts are
		// taken as absolute values with the sign added after, so -330 minutes gives -05:30.
		int offset = tz.getOffset(GregorianCalendar.getInstance(tz).getTimeInMillis());
		String hm = String.format("%02d:%02d", Math.abs(offset / 3600000), Math.abs((offset / 60000) % 60));
		return (offset >= 0 ? "+" : "-") + hm;
	}
	
	public String getZone() {
		return zone;
	}
	
	public String getZoneID() {
		return zoneId;
	}
	
	/**
	 * Same wrap as getIncrementedSecondsOfHour: 58 plus 5 gives 3, with no carry into the minutes.
	 */
	public Time incrementSeconds(int seconds) {
		Time clone = clone();
		
		int min = 60;
		for (; seconds >= min; seconds -= min) { }
		
		int t = clone.getSeconds() + seconds;
		if (t >= min) t -= min;
		
		clone.setSeconds(t);
		
		return clone;
	}
	
	/**
	 * Must run once on a fresh instance, because hours and seconds are appended to rather than
	 * replaced. Hours keep their 24-hour value unpadded, so midnight gives "0" AM and 15 gives
	 * "15" PM. Minutes and seconds are padded to two digits, so 7 gives
	 * "07". Nanos are padded to nine digits, so 22000000 gives "022000000".
	 */
	private void interpret(int hour, int min, int sec, int n) {
		if (hour >= 12) {
			hours = hours + hour;
			segment = "PM";
		}
		else {
			hours = hours + hour;
			segment = "AM";
		}

		minutes = "";
		if (min == 0) minutes = "00";
		else {
			if (min < 10) minutes += "0" + min;
			else minutes += min;
		}
		
		if (sec == 0) seconds = "00";
		else {
			if (sec < 10) seconds = "0" + sec;
			else seconds += sec;
		}
		
		nanos = String.format("%09d", n);
		
	}
	
	/**
	 * Compares every text field, so "5" from setMinutes(int) and "05" from interpret differ; a
	 * null zone, zoneId or segment in t1 throws NullPointerException.
	 */
	public static boolean isEqual_Strict(Time t1, Time t2) {
		if (!t1.zone.equals(t2.zone)) return false;
		if (!t1.zoneId.equals(t2.zoneId)) return false;
		if (!t1.hours.equals(t2.hours)) return false;
		if (!t1.minutes.equals(t2.minutes)) return false;
		if (!t1.seconds.equals(t2.seconds)) return false;
		if (!t1.nanos.equals(t2.nanos)) return false;
		if (!t1.segment.equals(t2.segment)) return false;
		return true;
	}
	
	/**
	 * Compares the stored text, not the numbers.
	 */
	public static boolean isEqualHM(Time t1, Time t2) {
		if (t1.hours.equals(t2.hours) && t1.minutes.equals(t2.minutes)) return true;
		return false;
	}
	
	public static boolean isEqualHMS(Time t1, Time t2) {
		if (t1.hours.equals(t2.hours) && t1.minutes.equals(t2.minutes) && t1.seconds.equals(t2.seconds)) return true;
		return false;
	}
	
	/**
	 * Strictly later by hour, then minute, then second; equal times give false.
	 */
	public static boolean isGreaterHMS24(Time t1, Time t2) {
		int hours1 = t1.getHours();
		int hours2 = t2.getHours();
		
		if (hours1 > hours2) return true;
		else if (hours1 == hours2) {
			//check mins
			int mins1 = t1.getMinutes();
			int mins2 = t2.getMinutes();
			if (mins1 > mins2) return true;
			else if (mins1 == mins2) {
				//check sec
				int secs1 = t1.getSeconds();
				int secs2 = t2.getSeconds();
				if (secs1 > secs2) return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Like isGreaterHMS24, with the nanos, parsed as long, breaking a tie in seconds.
	 */
	public static boolean isGreaterHMSN(Time t1, Time t2) {
		int hours1 = t1.getHours();
		int hours2 = t2.getHours();
		
		if (hours1 > hours2) return true;
		else if (hours1 == hours2) {
			//check mins
			int mins1 = t1.getMinutes();
			int mins2 = t2.getMinutes();
			if (mins1 > mins2) return true;
			else if (mins1 == mins2) {
				//check sec
				int secs1 = t1.getSeconds();
				int secs2 = t2.getSeconds();
				if (secs1 > secs2) return true;
				else if (secs1 == secs2) {
					long nanos1 = Long.parseLong(t1.getNanos());
					long nanos2 = Long.parseLong(t2.getNanos());
					if (nanos1 > nanos2) return true;
				}
			}
		}
		return false;
	}
	/**
	 * Strictly earlier by hour, minute and second; secondsBetween uses it to spot a crossing of
	 * midnight.
	 */
	public static boolean isLessHMS(Time t1, Time t2) {
		int hours1 = t1.getHours();
		int hours2 = t2.getHours();
		
		if (hours1 < hours2) return true;
		else if (hours1 == hours2) {
			//check mins
			int mins1 = t1.getMinutes();
			int mins2 = t2.getMinutes();
			if (mins1 < mins2) return true;
			else if (mins1 == mins2) {
				//check sec
				int secs1 = t1.getSeconds();
				int secs2 = t2.getSeconds();
				if (secs1 < secs2) return true;
			}
		}
		return false;
	}
	
	public static boolean isLessHMSN(Time t1, Time t2) {
		int hours1 = t1.getHours();
		int hours2 = t2.getHours();
		
		if (hours1 < hours2) return true;
		else if (hours1 == hours2) {
			//check mins
			int mins1 = t1.getMinutes();
			int mins2 = t2.getMinutes();
			if (mins1 < mins2) return true;
			else if (mins1 == mins2) {
				//check sec
				int secs1 = t1.getSeconds();
				int secs2 = t2.getSeconds();
				if (secs1 < secs2) return true;
				else if (secs1 == secs2) {
					long nanos1 = Long.parseLong(t1.getNanos());
					long nanos2 = Long.parseLong(t2.getNanos());
					if (nanos1 < nanos2) return true;
				}
			}
		}
		return false;
	}
	
	public static void main(String[] args) {
	}
	
	/**
	 * Splits on the first and last colon, so 7:05:09 stores 7, 5 and 9 unpadded; segment, nanos
	 * and zone stay those of the current time from new Time().
	 */
	public static Time parseHMS24(String hms) {
		Time retn = new Time();
		
		String hoursStr = hms.substring(0, hms.indexOf(":"));
		String minutesStr = hms.substring(hms.indexOf(":") + 1, hms.lastIndexOf(":"));
		String secondsStr = hms.substring(hms.lastIndexOf(":") + 1);
		
		retn.setHours(Integer.parseInt(hoursStr));
		retn.setMinutes(Integer.parseInt(minutesStr));
		retn.setSeconds(Integer.parseInt(secondsStr));
		
		return retn;
	}
	
	/**
	 * When later is earlier on the clock the count runs across midnight; otherwise it is the plain
	 * difference, so 10:00:00 to 10:00:30 gives 30.
	 */
	public static long secondsBetween(Time earlier, Time later) {
		if (isLessHMS(later, earlier)) {
			return getSecondsToWithMidnightCrossover(earlier, later);
		}
		else return getSecondsTo(earlier, later);
	}
	
	/**
	 * Stores the number unpadded and unchecked; it returns nothing, unlike the minute and second
	 * setters.
	 */
	public void setHours(int hours) {
		this.hours = "" + hours;
	}
	
	public void setHours(String hours) {
		this.hours = hours;
	}
	
	public Time setMinutes(int minutes) {
		this.minutes = "" + minutes;
		return this;
	}
	
	public Time setMinutes(String minutes) {
		this.minutes = minutes;
		return this;
	}
	
	public Time setSeconds(int seconds) {
		this.seconds = "" + seconds;
		return this;
	}
	
	public Time setSeconds(String seconds) {
		this.seconds = seconds;
		return this;
	}
	
}
