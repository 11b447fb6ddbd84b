/*
 * Date-picker dialog built on MaterialCalendarView that lets the user choose a day with recorded
 * media for a camera. setParameter must be called before the view is created, because
 * onViewCreated reads endTime for the selectable range and selectedTime for the initial selection.
 * On view creation and on each month change, an ApiSimulator task on one static single-thread
 * executor asks MediaDateGetting which days of that month have media. When the task finishes,
 * those days are marked and all other days except today are disabled. Choosing a date formats it
 * into the text view, reports it to the listener and dismisses; after dismissal, isDismiss makes
 * late task results be ignored.
 */
package com.pelnotix.odlive.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsalor.baseutil.date.DateUtils;
import com.evsalor.baseutil.log.AppLog;
import com.evsalor.smarthome.engine.camera.SHCamera;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.pelnotix.odlive.R;
import com.pelnotix.odlive.engine.album.MediaDateGetting;
import com.pelnotix.odlive.ui.customcomponent.MProgressWheel;
import com.pelnotix.odlive.ui.decorators.EventDecorator;
import com.pelnotix.odlive.ui.decorators.HighlightWeekendsDecorator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleCalendarDialogFragment extends DialogFragment implements
        OnMonthChangedListener,
        com.prolificinteractive.materialcalendarview.OnDateSelectedListener {

    private String TAG = SimpleCalendarDialogFragment.class.getSimpleName();
    private static final int MAX_CROSS_YEARS = 3;
    /**
     * Static and single-threaded, so loads from every instance run one at a time in submit order;
     * rapid month changes queue up, and the last requested month finishes last.
     */
    private static final ExecutorService LOAD_EXECUTOR = Executors.newSingleThreadExecutor();

    private MaterialCalendarView calendarView;
    private TextView textView;
    private OnDateSelectedListener onDateSelectedListener;
    private OnDismissListener onDismissListener;
    /**
     * Static default-locale date format; used only from onDateSelected on the main thread, which
     * matters because DateFormat is not thread-safe.
     */
    private static final DateFormat FORMATTER = SimpleDateFormat.getDateInstance();
    private MProgressWheel calendarSpinner;
    private Activity activity;
    /**
     * Reset in onViewCreated, set in onDismiss, and read in onPostExecute so that a load finishing
     * after the dialog closes leaves the views untouched.
     */
    private boolean isDismiss =false;
    private SHCamera shCamera;
    private Date selectedTime;
    private Date endTime;
    private CalendarDay calendarDay;

    /**
     * Has to run before onViewCreated; no default is applied for a missing endTime or
     * selectedTime.
     */
    public void setParameter(SHCamera shCamera,Date selectedTime, Date endTime) {
        this.shCamera = shCamera;
        this.selectedTime = selectedTime;
        this.endTime = endTime;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_basic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.d(TAG, "onViewCreated");
        textView = (TextView) view.findViewById(R.id.textView);
        isDismiss = false;
        calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        calendarSpinner = (MProgressWheel) view.findViewById(R.id.calendar_spinner);

        GregorianCalendar calendar = new GregorianCalendar();

        // The range runs two years back from endTime: if endTime is day D of year Y, the earliest
        // selectable day is day D of year Y-2, and the latest is endTime itself.
        calendar.setTime(endTime);
        calendar.add(Calendar.YEAR, -2);
        CalendarDay minCalDay = CalendarDay.from(calendar);
        CalendarDay maxCalDay = CalendarDay.from(endTime);
        calendarView.state().edit().setMinimumDate(minCalDay).setMaximumDate(maxCalDay).commit();
        AppLog.d(TAG, "selectedTime=" + selectedTime);
        calendarDay = CalendarDay.from(selectedTime);
        calendarView.setSelectedDate(calendarDay);
        // Shows the month that contains the selected day, and the load started below is for that
        // same day's month.
        calendarView.setCurrentDate(calendarDay);

        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);

        calendarSpinner.setVisibility(View.VISIBLE);
        // The spinner stays visible until onPostExecute hides it.
        calendarSpinner.startSpinning();
        // Loads run on this class's own single-thread executor instead of the shared AsyncTask
        // queue.
        new ApiSimulator(calendarDay).executeOnExecutor(LOAD_EXECUTOR, new Void[0]);
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay calendarDay, boolean calendars) {
        AppLog.d(TAG, "onDateSelected calendarDay=" + calendarDay);
        // The listener is notified before dismiss, so it receives the day while the dialog is
        // still showing.
        textView.setText(FORMATTER.format(calendarDay.getDate()));
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelectedListener(calendarDay);
        }
        dismiss();
    }


    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay calendarDay) {
        AppLog.d(TAG, "onMonthChanged: " + calendarDay);
        // Every day is disabled while the new month loads, so nothing can be picked before its
        // media days are known; onPostExecute's removeDecorators clears this again.
        widget.addDecorator(new AllDayDisableDecorator());

        calendarSpinner.setVisibility(View.VISIBLE);
        calendarSpinner.startSpinning();
        // The CalendarDay passed by the widget for the new month is what the task queries.
        new ApiSimulator(calendarDay).executeOnExecutor(LOAD_EXECUTOR, new Void[0]);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    public void setonDismissListener(OnDismissListener onDismissListener){
        this.onDismissListener = onDismissListener;
    }

    public interface OnDateSelectedListener {
        void onDateSelectedListener(CalendarDay calendarDay);
    }

    public interface OnDismissListener{
        void onDismissed();
    }

    @Override
    public void onAttach(Activity activity) {
        AppLog.d(TAG, "onAttach");
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppLog.d(TAG, "onDismiss");
        super.onDismiss(dialog);
        AppLog.d(TAG, "on dismiss dialog");
        // The listener runs before isDismiss is set, so a load finishing on the main thread cannot
        // interleave with this callback.
        if(onDismissListener != null){
            onDismissListener.onDismissed();
        }
        // From here on, any pending ApiSimulator result is dropped.
        isDismiss = true;
    }

    /**
     * Fetches the dates that have media in them
     */
    private class ApiSimulator extends AsyncTask<Void, Void, List<CalendarDay>> {

        private final CalendarDay date;

        public ApiSimulator(CalendarDay date) {
            this.date = date;
        }

        @Override
        protected List<CalendarDay> doInBackground(@NonNull Void... voids) {

            ArrayList<CalendarDay> dates = new ArrayList<>();

            // The deprecated Date constructor takes years since 1900, hence the subtraction; month
            // and day are passed as CalendarDay returns them.
            HashMap<Date, Integer> hasMediaMap = MediaDateGetting.getInstance().getHasMediaInOnMonthMap(new Date(date.getYear() - 1900, date.getMonth(), date.getDay()),shCamera);
            // A null or empty map yields an empty list, which leaves every day except today
            // disabled.
            if(hasMediaMap != null && !hasMediaMap.isEmpty()){

                for (Date key : hasMediaMap.keySet()) {
                    AppLog.d("tigertiger", " key =" + key);
                    AppLog.d("tigertiger", " hasMediaMap.get(key) =" + hasMediaMap.get(key));
                    // Only days with a count above zero are marked; a key mapped to 0 or null is
                    // skipped.
                    if(hasMediaMap.get(key) != null && hasMediaMap.get(key) > 0){
                        CalendarDay day = CalendarDay.from(key);
                        dates.add(day);
                        Log.d("tigertiger", " dates.add(day); =" + day);
                    }
                }
            }

            return dates;
        }

        @Override
        protected void onPostExecute(@NonNull List<CalendarDay> calendarDays) {
            super.onPostExecute(calendarDays);
            Log.d(TAG, "onPostExecute isDismiss =......." + isDismiss);
            // The spinner is left as is, because the dialog is already gone.
            if(isDismiss){
                return;
            }
            calendarSpinner.setVisibility(View.GONE);
            calendarSpinner.stopSpinning();

            Log.d(TAG, "onPostExecute calendarView.addDecorator.......");
            // Clears the all-days-disabled decorator from onMonthChanged along with the previous
            // month's markers before the new set is added.
            calendarView.removeDecorators();

            AppLog.d(TAG, "activity=" + activity);
            // The list covers only the requested month, so days shown from neighbouring months are
            // not in it and get disabled by PrimeDayDisableDecorator.
            calendarView.addDecorators(
                    new HighlightWeekendsDecorator(),
                    new EventDecorator(activity.getResources().getColor(R.color.red), calendarDays),
                    new PrimeDayDisableDecorator(calendarDays)
            );
        }
    }

    /**
     * Disables every day that is neither today nor in the list; with media on day 5 and today
     * being day 10, only days 5 and 10 stay selectable.
     */
    public class PrimeDayDisableDecorator implements DayViewDecorator {
        private final List<CalendarDay> calendarDays;

        public PrimeDayDisableDecorator(List<CalendarDay> calendarDays) {
            this.calendarDays = calendarDays;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Today always stays enabled, whether or not it has media.
            if(DateUtils.inSameDay(day.getDate(), new Date()))
                return false;
            boolean flag = true;
            if(calendarDays != null &&!calendarDays.isEmpty()){
                if(calendarDays.contains(day)){
                    return false;
                }

                if(DateUtils.inSameDay(day.getDate(), new Date())){
                    return false;
                }
            }
            return flag;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }
    }

    /**
     * Disables all days; added on a month change as a placeholder until that month's results
     * arrive.
     */
    public class AllDayDisableDecorator implements DayViewDecorator {
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return true;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }
    }
}
