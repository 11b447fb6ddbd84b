/*
 * Marks calendar days from a given set with a coloured dot: MaterialCalendarView calls
 * shouldDecorate to pick the days and decorate to style them.
 */
package com.pelnotix.odlive.ui.decorators;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

public class EventDecorator implements DayViewDecorator {

    private int color;
    private HashSet<CalendarDay> dates;
    public EventDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        // Copying into a HashSet gives hash lookups, and later changes to the caller's collection
        // don't change which days are marked.
        this.dates = new HashSet<>(dates);
    }
    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Adds a dot of radius 10 in the given colour.
        view.addSpan(new DotSpan(10, color));
    }
}
