/*
 * Static helpers: they wrap a value in brackets, convert between dp and px with the system display
 * density, and read a text asset as UTF-8. Others test several container types for null or empty
 * and join list items into one string.
 */
package com.brirarix.ad.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

@SuppressWarnings("unused")
public class Utils {

    //获取括起来的字符窜
    public static String getBracket(String param) {
        // For example, "abc" gives "[abc]", and a null param gives "[null]".
        return "[" + param + "]";
    }

    public static String getBracket(int param) {
        return getBracket(String.valueOf(param));
    }

    public static int pxToDp(float pxValue) {
        // Adding 0.5 before truncating rounds to the nearest value: 75 px at density 2.0 is 37.5,
        // plus 0.5 gives 38 dp.
        return (int) (pxValue / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dpValue) {
        // Same rounding: 10.4 dp at density 3.0 is 31.2 px, plus 0.5 truncates to 31.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Returns an empty string when context is null, the name is empty, or opening or reading
     * fails; try-with-resources closes the stream in every case.
     */
    public static String getTxtFromAssets(Context context, String fileName) {
        String result = "";
        if (context != null && !TextUtils.isEmpty(fileName)) {
            try (InputStream in = context.getAssets().open(fileName)) {
                int length = in.available();
                byte[] buffer = new byte[length];
                in.read(buffer);
                result = new String(buffer, "utf8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean isEmpty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(JSONArray jsonArray) {
        return jsonArray == null || jsonArray.length() == 0;
    }

    public static String listToString(List<?> list) {
        return listToString(list, false);
    }

    /**
     * Null items are skipped, and with isWrap each kept item is followed by a newline, so ["a",
     * null, "b"] gives "a\nb\n". A null list throws NullPointerException at the loop.
     */
    public static String listToString(List<?> list, boolean isWrap) {
        StringBuilder sbList = new StringBuilder();
        for (Object listString : list) {
            if (listString != null) {
                sbList.append(listString);
                if (isWrap) {
                    sbList.append("\n");
                }
            }
        }
        return sbList.toString();
    }

}
