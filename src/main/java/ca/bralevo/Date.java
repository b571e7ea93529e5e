/*
 * Holds a year, month and day parsed from text and turns them into java.util.Date, LocalDate or
 * delimited strings. The constructor fills the fields from the text, and setYMD sets them
 * directly. Both getWith methods and getParsedDate check isUnset first and return UNSET in that
 * case. Static helpers give the current date as unpadded year-month-day text and test leap years.
 */
package ca.bralevo;

import java.time.LocalDate;
import java.util.Calendar;

public class Date
{
    /**
     * Computed once when the class loads, so it does not change if the program runs past midnight.
     */
    public static String TODAY = getTodaysDate();
    String ymd;
    int year = -999;    // set in constructors
    int month = -999;   // set in constructors
    int day = 999;      // set in constructors

    public Date(String text)
    {
        // The first delimiter found, checked in the order - / \ ., decides the split, and the text
        // must be year, month and day with that delimiter twice. For 1970.06.18 the dots sit at 4
        // and 7, giving 1970, 6 and 18. With only one delimiter or mixed ones, indexOf for the
        // second returns -1 and substring throws; non-digits throw NumberFormatException.
        if(text.contains("-"))
        {
            int one = text.indexOf("-");
            int two = text.indexOf("-", one + 1);
            this.year = Integer.parseInt(text.substring(0, one));
            this.month = Integer.parseInt(text.substring(one + 1, two));
            this.day = Integer.parseInt(text.substring(two + 1));
        }
        else if(text.contains("/"))
        {
            int one = text.indexOf("/");
            int two = text.indexOf("/", one + 1);
            this.year = Integer.parseInt(text.substring(0, one));
            this.month = Integer.parseInt(text.substring(one + 1, two));
            this.day = Integer.parseInt(text.substring(two + 1));
        }
        else if(text.contains("\\"))
        {
            int one = text.indexOf("\\");
            int two = text.indexOf("\\", one + 1);
            this.year = Integer.parseInt(text.substring(0, one));
            this.month = Integer.parseInt(text.substring(one + 1, two));
            this.day = Integer.parseInt(text.substring(two + 1));
        }
        else if(text.contains("."))
        {
            int one = text.indexOf(".");
            int two = text.indexOf(".", one + 1);
            this.year = Integer.parseInt(text.substring(0, one));
            this.month = Integer.parseInt(text.substring(one + 1, two));
            this.day = Integer.parseInt(text.substring(two + 1));
        }
        else // no delimiters, assume form: 19700618
        {
            // The last four characters are month and day and everything before them is the year,
            // so 19700618 splits at 4 into 1970, 06 and 18. Text shorter than four characters
            // makes the index negative and substring throws.
            int length = text.length() - 4;
            this.year = Integer.parseInt(text.substring(0, length));
            this.month = Integer.parseInt(text.substring(length, length + 2));
            this.day = Integer.parseInt(text.substring(length + 2));
        }
    }

    public java.util.Date getDate()
    {
        // getInstance starts at the current moment and set changes only year, month and day, so
        // the time of day of the call remains. The calendar is lenient by default, so month 13
        // rolls into the next year.
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based
        calendar.set(this.year, this.month - 1, this.day);
        return calendar.getTime();
    }

    public LocalDate getLocalDate()
    {
        // Throws DateTimeException for an impossible date such as month 13 or day 31 in a 30-day
        // month.
        return LocalDate.of(this.year, this.month, this.day);
    }

    public String getParsedDate()
    {
        if(isUnset())
        {
            return "UNSET";
        }
        // Values are not padded, so month 6 and day 18 give 1970_6_18.
        return "" + this.year + "_" + this.month + "_" + this.day;
    }

    public static String getTodaysDate()
    {
        LocalDate localDate = LocalDate.now();
        String tmp = "" + localDate.getYear() + "-";
        tmp += localDate.getMonthValue() + "-";
        tmp += localDate.getDayOfMonth();
        return tmp;
    }

    public String getWith(char delim)
    {
        if(isUnset())
        {
            return "UNSET";
        }
        // A month or day below 10 gets a leading zero, so 6 and 18 print as 06 and 18. The leading
        // empty string is needed because year + delim with a char would add the char's code to the
        // int.
        if(this.month < 10 && this.day < 10)
        {
            return "" + this.year + delim + "0" + this.month
            + delim + "0" + this.day;
        }
        if(this.month < 10)
        {
            return "" + this.year + delim + "0" + this.month
            + delim + this.day;
        }
        if(this.day < 10)
        {
            return "" + this.year + delim + this.month
            + delim + "0" + this.day;
        }

        return "" + this.year + delim + this.month
        + delim + this.day;
    }

    public String getWith(String delim)
    {
        if(isUnset())
        {
            return "UNSET";
        }
        if(this.month < 10 && this.day < 10)
        {
            // Here delim is a String, so year + delim is already concatenation and no leading
            // empty string is needed.
            return this.year + delim + "0" + this.month
            + delim + "0" + this.day;
        }
        if(this.month < 10)
        {
            return this.year + delim + "0" + this.month
            + delim + this.day;
        }
        if(this.day < 10)
        {
            return this.year + delim + this.month
            + delim + "0" + this.day;
        }

        return this.year + delim + this.month
        + delim + this.day;

    }

    public static boolean isLeapYear(int year)
    {
        // 1900 returns here; the general rule below gives the same answer.
        if(year == 1900)
        {
            return false;
        }

        // Gregorian rule: a year divisible by 4 is leap, except centuries not divisible by 400, so
        // 2000 is leap and 1992 is leap while 1900 is not.
        if(year % 4 == 0)
        {
            if(year % 100 == 0)
            {
                if(year % 400 == 0)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return true;
            }
        }
        else
        {
            return false;
        }
    }

    public boolean isUnset()
    {
        return this.year == -999 && this.month == -999
        && this.day == -999;
    }

    public static void main(String[] args)
    {
        // getWith with an empty String reproduces the compact undelimited form.
        System.out.println(new Date("19700618").getWith(""));
        System.out.println(new Date("1970.06.18").getWith('.'));
        System.out.println(new Date("1970-06-18").getWith('-'));
        System.out.println(new Date("1970/06/18").getWith('/'));
        System.out.println(new Date("1970\\06\\18").getWith('\\'));
        System.out.println("Leap(1992): " + isLeapYear(1992));
        System.out.println("Leap(2000): " + isLeapYear(2000));
        System.out.println("Leap(1900): " + isLeapYear(1900));
    }

    public void setYMD(int y, int m, int d)
    {
        this.year = y;
        this.month = m;
        this.day = d;
        // ymd is built without padding.
        this.ymd = y + "-" + m + "-" + d;
    }
}
