/*
 * Tells the calendar view which days to decorate, and gives each matching day the same background.
 */
package com.pelnotix.odlive.ui.decorators;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;

/**
 * Shades Saturdays and Sundays in the calendar.
 */
public class HighlightWeekendsDecorator implements DayViewDecorator {
    /**
     * One Calendar is reused for every day checked: copyTo overwrites it and only the weekday is
     * read, so no object is made per day.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final Drawable highlightDrawable = new ColorDrawable(Color.parseColor("#228BC34A"));

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        day.copyTo(calendar);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        return weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY;
    }

    @Override
    public void decorate(DayViewFacade view) {
        // The single drawable instance is shared by all weekend cells.
        view.setBackgroundDrawable(highlightDrawable);
    }
}
