/*
 * One static calendar serves as the shared simulated clock. initial sets a fixed start day,
 * dayPass adds one day, getTime gives a bracketed date prefix for log lines, and isEnd reports
 * once the clock passes a fixed end day.
 */
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Timer {
    private static Calendar ca = Calendar.getInstance();
    public static void initial(){
        ca.set(2023,Calendar.JANUARY,1);
    }
    public static void dayPass() {
        ca.add(Calendar.DATE,1);
    }

    public static String getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("[yyyy-MM-dd] ");
        return sdf.format(ca.getTime());
    }


    public static boolean isEnd() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024,Calendar.JANUARY,4);
        return ca.after(calendar);
    }
}
