/*
 * Turns numbers and codes into display text: English three-letter month and weekday labels, a list
 * of library credits built from parallel arrays, and a localised verdict line combining two AI
 * prediction codes. Only the verdict method reads the stored Context, which it uses to look up
 * string resources. The other methods work from literal arrays or the default Calendar.
 */
package com.welvarex.victoglobal.DB;

import android.content.Context;

import com.welvarex.victoglobal.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WordFactory {

    /**
     * Used only by getAiFinalResult to resolve string resources, so it must be non-null before
     * that method runs.
     */
    Context mContext;

    public WordFactory(Context context) {
        mContext = context;
    }

    /**
     * Takes a 1-based month, so 1 gives JAN and 12 gives DEC; 0, 13 or any other value falls to
     * the default and returns an empty string.
     */
    public String getMonthStrEn(int month) {
        String month_str = "";
        switch (month) {
            case 1:
                month_str =  "JAN";
                break;
            case 2:
                month_str =  "FEB";
                break;
            case 3:
                month_str =  "MAR";
                break;
            case 4:
                month_str =  "APR";
                break;
            case 5:
                month_str =  "MAY";
                break;
            case 6:
                month_str =  "JUN";
                break;
            case 7:
                month_str =  "JUL";
                break;
            case 8:
                month_str =  "AUG";
                break;
            case 9:
                month_str =  "SEP";
                break;
            case 10:
                month_str =  "OCT";
                break;
            case 11:
                month_str =  "NOV";
                break;
            case 12:
                month_str =  "DEC";
                break;
            default:
                month_str =  "";
        }
        return month_str;
    }

    public String getDOWStrEn(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, hence month-1: passing 3 sets index 2, which is March.
        // Calendar is lenient by default, so an out-of-range day such as 32 rolls into the next
        // month instead of failing. The weekday of that rolled date is what gets returned.
        c.set(year,month-1,day);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so each value it returns has a
        // label here.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        String DOW_str = "";
        switch (dayOfWeek) {
            case 1:
                DOW_str =  "SUN";
                break;
            case 2:
                DOW_str =  "MON";
                break;
            case 3:
                DOW_str =  "TUE";
                break;
            case 4:
                DOW_str =  "WED";
                break;
            case 5:
                DOW_str =  "THU";
                break;
            case 6:
                DOW_str =  "FRI";
                break;
            case 7:
                DOW_str =  "SAT";
                break;
            default:
                DOW_str =  "";
        }
        return DOW_str;
    }


    /**
     * Builds one item per position, taking the name, link and license text from three separate
     * arrays at the same index. Those arrays must stay the same length and in the same order, or
     * entries will mismatch or go out of bounds.
     */
    public List<OpenSourceItem> getOpenSourceList() {
        List<OpenSourceItem> result = new ArrayList<>();
        for(int i=0;i<getSourceSize();i++) {
            OpenSourceItem item = new OpenSourceItem();
            item.setName(getOpenSourceName(i));
            item.setLink(getOpenSourceLink(i));
            item.setContent(getOpenSourceContent(i));
            result.add(item);
        }
        return result;
    }


    /**
     * Counts a copy of the name array also held in getOpenSourceName. Adding an entry means
     * changing both, plus the link and license arrays.
     */
    public int getSourceSize() {
        String source_name[] = {
                "Picasso",
                "Folding-cell",
                "Material-Calendar-View",
                "Android-CardView",
                "Android Easing Functions",
                "Android View Animations",
                "MPAndroidChart",
                "Android-inapp-billing-v3",
                "Facebook API",
                "Twitter API",
                "Google API",
                "Firebase"};
        return source_name.length;
    }

    /**
     * A code outside 0 to length minus one throws ArrayIndexOutOfBoundsException; the link and
     * license lookups behave the same way.
     */
    public String getOpenSourceName(int code) {
        String source_name[] = {
                "Picasso",
                "Folding-cell",
                "Material-Calendar-View",
                "Android-CardView",
                "Android Easing Functions",
                "Android View Animations",
                "MPAndroidChart",
                "Android-inapp-billing-v3",
                "Facebook API",
                "Twitter API",
                "Google API",
                "Firebase"};
        return source_name[code];
    }

    public String getOpenSourceLink(int code) {
        String source_link[] = {
                "https://github.com/square/picasso",
                "https://github.com/Ramotion/folding-cell-android",
                "https://github.com/Applandeo/Material-Calendar-View",
                "https://github.com/googlesamples/android-CardView",
                "https://github.com/daimajia/AnimationEasingFunctions",
                "https://github.com/daimajia/AndroidViewAnimations",
                "https://github.com/PhilJay/MPAndroidChart",
                "https://github.com/anjlab/android-inapp-billing-v3",
                "https://developers.facebook.com",
                "https://developer.twitter.com",
                "https://developers.google.com",
                "https://firebase.google.com"
        };
        return source_link[code];
    }

    public String getOpenSourceContent(int code) {
        String source_content[] = {
                "Apache License 2.0",
                "MIT License",
                "Apache License 2.0",
                "Apache License 2.0",
                "MIT License",
                "MIT License",
                "Apache License 2.0",
                "Apache License 2.0",
                "",
                "",
                "",
                ""};
        return source_content[code];
    }

    /**
     * ai1_main and ai2_main must both be 1, or both be 2, to give the home or away verdict with
     * ai2_sub appended. Otherwise an X in ai2_main gives the no-draw text, and anything else gives
     * the no-bet text. For example, ai1_main 1 with ai2_main X skips both agreement checks and
     * returns no-draw. Both main codes are read on every path, so neither may be null.
     */
    public String getAiFinalResult(String ai1_main,String ai2_sub, String ai2_main) {
        String str_result = "";
        if(ai1_main.equals("1") && ai2_main.equals("1")) {
            str_result = mContext.getString(R.string.ai_final_home)+"\n("+mContext.getString(R.string.ai_final_but)+" "+ai2_sub+")";
        } else if(ai1_main.equals("2") && ai2_main.equals("2")) {
            str_result = mContext.getString(R.string.ai_final_away)+"\n("+mContext.getString(R.string.ai_final_but)+" "+ai2_sub+")";
        } else if(ai2_main.equals("X")) {
            str_result = mContext.getString(R.string.ai_final_nodraw);
        } else {
            str_result = mContext.getString(R.string.ai_final_nobet);
        }

        return str_result;

    }

}
