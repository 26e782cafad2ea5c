/*
 * Static helpers for layout sizing and relative date display. Column counts divide an available
 * width by a target item width and clamp the result between integer resources. The maximum depends
 * on the layout type, or is the portrait maximum when no type is given. getPosterColumnCount feeds
 * the screen's shorter side and a poster width derived from dimension resources into that clamp,
 * then returns the screen width divided by the resulting count. The date helpers swap in
 * translated words for today, tomorrow and yesterday and otherwise format the date with a given
 * pattern.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.norvator.tv.norvator.ExApplication;

import app.common.Translator;

import layout.LayoutType;

import java.text.SimpleDateFormat;

import nl.wellaria.hdaustria.R;

import org.joda.time.Days;
import org.joda.time.LocalDate;

import screenutils.DateUtils2;

public class UiUtils {

    private static int columnCountForWidth(@NonNull Context context, int width, int targetItemWidth) {
        int maxColumnCount = context.getResources().getInteger(R.integer.max_portrait_column_count);
        int minColumnCount = context.getResources().getInteger(R.integer.min_column_count);
        // Example with max 3 and min 2 on a width of 1080: a target of 300 gives 3, while a target
        // of 600 gives 1, raised to 2. A target of zero or less skips the division and uses the
        // maximum.
        int columnCount = targetItemWidth > 0
                ? Math.max(Math.min(maxColumnCount, width / targetItemWidth), minColumnCount)
                : maxColumnCount;
        return columnCount;
    }

    private static int columnCountForLayout(@NonNull Context context, int width, int targetItemWidth, LayoutType layoutType) {
        int maxColumnCount;
        // Only the two portrait layout types use the portrait maximum, and every other type uses
        // the landscape one.
        if(layoutType == LayoutType.PORTRAIT_LINEAR || layoutType == LayoutType.PORTRAIT_GRID){
            maxColumnCount = context.getResources().getInteger(R.integer.max_portrait_column_count);
        }
        else {
            maxColumnCount = context.getResources().getInteger(R.integer.max_landscape_column_count);
        }

        int minColumnCount = context.getResources().getInteger(R.integer.min_column_count);
        int columnCount = targetItemWidth > 0
                ? Math.max(Math.min(maxColumnCount, width / targetItemWidth), minColumnCount)
                : maxColumnCount;
        return columnCount;
    }

    public static int columnCount(@NonNull Context context, int width, int targetItemWidth, @Nullable LayoutType layoutType) {
        // A null layout type falls back to the width-only rule, which always caps at the portrait
        // maximum.
        if(layoutType == null)
            return columnCountForWidth(context, width, targetItemWidth);
        else
            return columnCountForLayout(context, width, targetItemWidth, layoutType);
    }

    public static String formatRelativeDate(Context context, LocalDate date, SimpleDateFormat defaultFormat) {
        return formatRelativeDateWithDot(context, date, defaultFormat, false);
    }

    public static String formatRelativeDateWithDot(Context context, LocalDate date, SimpleDateFormat defaultFormat, boolean exportDateStyle) {
        // The value is the target date minus today in whole days, so a positive number means the
        // future.
        int days = Days.daysBetween(LocalDate.now(), date).getDays();
        switch (days) {
            case 0:
                return getTranslator().translateFormat("sg.ui.today");
            case 1:
                return getTranslator().translateFormat("sg.ui.tomorrow");
            case -1:
                return getTranslator().translateFormat("sg.ui.yesterday");
            default:
                String formattedDate = DateUtils2.formatDate(date.toDate(), defaultFormat);
                if(exportDateStyle) {// append a trailing dot; a doubled dot is collapsed below
                    formattedDate = formattedDate + ".";
                }
                // This runs whether or not a dot was appended, so any ".." already produced by
                // defaultFormat is shortened too.
                formattedDate = formattedDate.replace("..",".");
                return formattedDate;
        }
    }

    public static float getDimensionFloat(@NonNull Context context, @DimenRes int id) {
        TypedValue value = new TypedValue();
        // References are resolved, and the stored value is read as a plain float. This suits the
        // aspect-ratio resources used below.
        context.getResources().getValue(id, value, true);
        return value.getFloat();
    }

    public static int getPosterColumnCount(@NonNull Context context, LayoutType layoutType) {
        boolean vertical = layoutType == LayoutType.PORTRAIT_LINEAR || layoutType == LayoutType.PORTRAIT_GRID;

        int posterHeightRes = vertical ? R.dimen.verticalPosterHeight : R.dimen.horizontalPosterHeight;
        // Example: an aspect ratio of 0.7 and a 300px height give a 210px poster width, with the
        // fraction dropped by the int cast.
        int posterWidth = (int)((getDimensionFloat(context, vertical ? R.dimen.verticalAspectRatio : R.dimen.horizontalAspectRatio) * context.getResources().getDimensionPixelSize(posterHeightRes)));
        int screenWidth =  getScreenMinSize(context);
        // The result is a pixel width per column, not a column count. For example, 1080 / 3 gives
        // 360.
        return screenWidth / UiUtils.columnCount(context, screenWidth, posterWidth, layoutType);
    }

    public static int getScreenMinSize(@NonNull Context context) {
        Point screenSize = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(screenSize);
        return Math.min(screenSize.x, screenSize.y);
    }

    private static Translator getTranslator() {
        // The translator is looked up through the application singleton on every call, so that
        // instance must exist before any date is formatted.
        return ExApplication.getInstance().getTranslator();
    }

    public static boolean isTablet(@NonNull Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet);
    }

}
