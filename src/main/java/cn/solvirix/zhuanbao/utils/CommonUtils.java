/*
 * Static text helpers: one wraps a non-empty string in a strikethrough span, and the other puts
 * the fullwidth yen sign in front of a price string.
 */
package cn.solvirix.zhuanbao.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

public class CommonUtils {

    /**
     * Returns null for null or empty input; otherwise the span runs over the whole string, from 0
     * to its length.
     */
    public static SpannableString getStrikethroughString(String str){
        SpannableString sstr = null;
        if(!TextUtils.isEmpty(str)){
            sstr = new SpannableString(str);
            sstr.setSpan(new StrikethroughSpan(),0,sstr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sstr;
    }

    public static String getRMB(String price ){
        return "\uffe5"+price;
    }
}
