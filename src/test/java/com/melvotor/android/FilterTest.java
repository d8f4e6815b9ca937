/*
 * Robolectric tests of FlightFilterActivity, opened from the timetable's action-bar button for an
 * OVB to LED route with three flights. Robolectric records a started activity instead of running
 * it, so openFilter launches the filter from the captured intent. apply clicks Apply and forwards
 * the filter's result to the drawer by hand, and the timetable is then read back as flight codes
 * in display order. Between these steps the tests switch tabs, tick boxes, drag range thumbs,
 * press Clear and recreate the activity. They check that settings narrow the rows, survive a
 * reopening and are reset by Clear, including on tabs not yet built.
 */
package com.melvotor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.melvotor.android.filter.AirlineFilterFragment;
import com.melvotor.android.filter.AirportFilterFragment;
import com.melvotor.android.filter.FlightFilterActivity;
import com.melvotor.android.filter.TimeFilterFragment;
import com.melvotor.android.filter.TransferFilter;
import com.melvotor.android.filter.TransferFilterFragment;
import com.melvotor.android.modelcustom.CustomDataForSchedule;
import com.melvotor.android.views.RangeSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The flight filter, opened from the timetable's filter button. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest extends AppTestBase {

    /** OVB -> LED: S7 2555 (08:00, one 300 min wait), SU 1473 (11:40, one 70 min wait), SU 1477 (05:10, two). */
    static DrawerActivity timetable() {
        return TimetableTest.openLastTimetable("OVB", "Novosibirsk", "LED", "Saint Petersburg");
    }

    static FlightFilterActivity openFilter(DrawerActivity drawer) {
        // The click only records an intent, and getNextStartedActivity consumes it, so each
        // openFilter needs its own click.
        drawer.getActionBar().getCustomView().findViewById(R.id.acb_filter_btn).performClick();
        return launch(FlightFilterActivity.class, shadowOf(drawer).getNextStartedActivity());
    }

    /** Applies the filter and hands its result back to the timetable, as Android does. */
    static void apply(DrawerActivity drawer, FlightFilterActivity filter) {
        filter.findViewById(R.id.rl_btn_Apply).performClick();
        // Apply must finish the filter; only then are the result code and intent read from it.
        assertTrue(filter.isFinishing());
        // Robolectric does not pass a finished activity's result to its caller, so the drawer
        // receives it directly under request code 66.
        drawer.onActivityResult(66, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitFor(() -> true);
    }

    static void tab(FlightFilterActivity filter, int id) {
        // Each tab button replaces the fragment in llFilterFragmentLayout; waiting afterwards lets
        // that swap finish before its views are looked up.
        filter.findViewById(id).performClick();
        waitFor(() -> true);
    }

    /**
     * Every child of the layout is cast to CheckBox, so it must hold only checkboxes. The first
     * box whose label starts with the prefix is returned, so "S7" matches the airline row whose
     * label begins with it.
     */
    static CheckBox box(FlightFilterActivity filter, int list, String startsWith) {
        LinearLayout boxes = filter.findViewById(list);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            if (box.getText().toString().startsWith(startsWith)) {
                return box;
            }
        }
        // An AssertionError names the missing label, so the test fails with a clear message rather
        // than a NullPointerException later.
        throw new AssertionError("no box " + startsWith);
    }

    /** Drags a range bar's thumb from one hour to another. */
    static void drag(RangeSeekBar bar, int fromHour, int toHour) {
        // This helper assumes the bar maps 0 to 24 h in a straight line between insets of 0.6 of
        // its height on each side. On a bar 40 px high and 520 px wide, pad is 24 and step is (520
        // - 48) / 24 ≈ 19.7, so hour 6 falls at about 142 px.
        float pad = bar.getHeight() * 24f / 40f;
        float step = (bar.getWidth() - 2 * pad) / 24f;
        long now = SystemClock.uptimeMillis();
        // The down event on the thumb's hour picks which thumb moves, and the up event at the
        // target hour ends the drag there.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pad + fromHour * step, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, pad + toHour * step, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, pad + toHour * step, 1, 0));
    }

    @Test
    public void theFilterOpensOnItsTabWithItsSettingsAndTheTabsSwitch() {
        DrawerActivity drawer = timetable();
        FlightFilterActivity filter = openFilter(drawer);

        ToggleButton airports = filter.findViewById(R.id.filterAirportBtn);
        // When the filter is first opened it shows the airports tab with its toggle checked.
        assertTrue(airports.isChecked());
        assertTrue(filter.getFragmentManager().findFragmentById(R.id.llFilterFragmentLayout) instanceof AirportFilterFragment);
        tab(filter, R.id.filterAirlineBtn);
        assertFalse(airports.isChecked());
        assertTrue(filter.getFragmentManager().findFragmentById(R.id.llFilterFragmentLayout) instanceof AirlineFilterFragment);
        tab(filter, R.id.filterTimeBtn);
        assertTrue(filter.getFragmentManager().findFragmentById(R.id.llFilterFragmentLayout) instanceof TimeFilterFragment);
        tab(filter, R.id.filterTransferBtn);
        assertTrue(filter.getFragmentManager().findFragmentById(R.id.llFilterFragmentLayout) instanceof TransferFilterFragment);

        // rb_one keeps the flights with a single transfer, which drops SU 1477 with its two
        // changes.
        filter.findViewById(R.id.rb_one).performClick();
        apply(drawer, filter);
        assertEquals(List.of("S7 2555", "SU 1473"), TimetableTest.flights(drawer));

        FlightFilterActivity again = openFilter(drawer);
        // The reopened filter comes back on the last tab used, with the same setting still chosen.
        assertTrue(((ToggleButton) again.findViewById(R.id.filterTransferBtn)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.rb_one)).isChecked());
    }

    @Test
    public void transferModesNarrowTheRows() {
        // Rows come from ModelRulesTest's schedule with loading off: SU 6 direct and SU 1477 with
        // two transfers.
        List<CustomDataForSchedule> rows = ModelRulesTest.parse(ModelRulesTest.SCHEDULE, false).rows;
        // Each filter gets its own copy of the rows, so the four modes are checked independently.
        // Mode 4 keeps both rows and modes 2 and 3 keep none.
        assertEquals(1, new TransferFilter(new ArrayList<>(rows), 1).getFilteredSchedule().size());
        // The two-transfer flight waits 130 minutes at its second change: not short.
        assertEquals(0, new TransferFilter(new ArrayList<>(rows), 2).getFilteredSchedule().size());
        assertEquals(0, new TransferFilter(new ArrayList<>(rows), 3).getFilteredSchedule().size());
        assertEquals(2, new TransferFilter(new ArrayList<>(rows), 4).getFilteredSchedule().size());

        DrawerActivity drawer = timetable();
        FlightFilterActivity filter = openFilter(drawer);
        tab(filter, R.id.filterTransferBtn);
        // Rows stay in order of departure time, so SU 1477 at 05:10 comes before SU 1473 at 11:40,
        // and S7 2555's 300 minute wait takes it out.
        filter.findViewById(R.id.rb_short).performClick();
        apply(drawer, filter);
        assertEquals(List.of("SU 1477", "SU 1473"), TimetableTest.flights(drawer));
    }

    @Test
    public void hourWindowsNarrowTheRows() {
        DrawerActivity drawer = timetable();
        FlightFilterActivity filter = openFilter(drawer);
        tab(filter, R.id.filterTimeBtn);
        RangeSeekBar departure = (RangeSeekBar) ((LinearLayout) filter.findViewById(R.id.ll_filter_time_departure)).getChildAt(0);
        RangeSeekBar arrival = (RangeSeekBar) ((LinearLayout) filter.findViewById(R.id.ll_filter_time_arrival)).getChildAt(0);
        // The lower thumb of the departure bar goes from 0 to 6 h, which removes SU 1477 leaving
        // at 05:10.
        drag(departure, 0, 6);
        // The upper thumb of the arrival bar goes from 24 to 18 h.
        drag(arrival, 24, 18);
        apply(drawer, filter);
        // Departures from 6 h and arrivals up to 18 h: S7 2555 lands 18:35, in hour 18.
        assertEquals(List.of("S7 2555", "SU 1473"), TimetableTest.flights(drawer));
    }

    @Test
    public void untickedAirlinesAndAirportsDropTheirRowsAndClearResets() {
        DrawerActivity drawer = timetable();
        FlightFilterActivity filter = openFilter(drawer);
        tab(filter, R.id.filterAirlineBtn);
        // Clicking the S7 box unticks it, because every airline starts ticked.
        box(filter, R.id.ll_filter_airline, "S7").performClick();
        apply(drawer, filter);
        // Only the two SU flights remain, in order of departure time.
        assertEquals(List.of("SU 1477", "SU 1473"), TimetableTest.flights(drawer));

        filter = openFilter(drawer);
        tab(filter, R.id.filterAirportBtn);
        // All three flights land at LED, so unticking it leaves nothing to show.
        box(filter, R.id.ll_filter_arrival_airport, "LED").performClick();
        apply(drawer, filter);
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.llForEmptyFilter).getVisibility());
        // An empty result hides the flight list and shows the empty-filter panel in its place.
        assertEquals(View.GONE, TimetableTest.rows(drawer).getVisibility());

        filter = openFilter(drawer);
        tab(filter, R.id.filterAirlineBtn);
        // The unticked S7 box is still unticked when the filter is reopened, so both choices are
        // remembered.
        assertFalse(box(filter, R.id.ll_filter_airline, "S7").isChecked());
        filter.findViewById(R.id.rl_btn_Clear).performClick();
        // Clear ticks S7 again at once, and the LED box on the airports tab is also ticked when
        // that tab is built.
        assertTrue(box(filter, R.id.ll_filter_airline, "S7").isChecked());
        tab(filter, R.id.filterAirportBtn);
        assertTrue(box(filter, R.id.ll_filter_arrival_airport, "LED").isChecked());
        apply(drawer, filter);
        // With every setting reset, all three flights return.
        assertEquals(3, TimetableTest.flights(drawer).size());
    }

    @Test
    public void clearReachesTabsNotOpenedYetAndARecreatedFilterIsBuiltAgain() {
        DrawerActivity drawer = timetable();
        FlightFilterActivity filter = openFilter(drawer);
        tab(filter, R.id.filterTransferBtn);
        filter.findViewById(R.id.rb_one).performClick();
        tab(filter, R.id.filterTimeBtn);
        drag((RangeSeekBar) ((LinearLayout) filter.findViewById(R.id.ll_filter_time_departure)).getChildAt(0), 0, 6);
        tab(filter, R.id.filterAirlineBtn);
        apply(drawer, filter);
        // Both settings apply together, and SU 1477 fails both of them.
        assertEquals(List.of("S7 2555", "SU 1473"), TimetableTest.flights(drawer));

        // Opened on the airlines tab, the transfers and hours tabs are built only after Clear.
        filter = openFilter(drawer);
        filter.findViewById(R.id.rl_btn_Clear).performClick();
        tab(filter, R.id.filterTransferBtn);
        // Clear must also reset the transfers tab, so the "doesn't matter" button is checked when
        // the tab is built afterwards.
        assertTrue(((RadioButton) filter.findViewById(R.id.rb_doesntmatter)).isChecked());
        tab(filter, R.id.filterTimeBtn);
        // The hours tab is also opened before Apply; the result of three flights shows that its
        // departure window was reset as well.
        apply(drawer, filter);
        assertEquals(3, TimetableTest.flights(drawer).size());

        drawer.getActionBar().getCustomView().findViewById(R.id.acb_filter_btn).performClick();
        // The filter is built through a controller so that it can be recreated, as on a
        // configuration change.
        ActivityController<FlightFilterActivity> turned = Robolectric.buildActivity(FlightFilterActivity.class,
                shadowOf(drawer).getNextStartedActivity()).setup();
        turned.recreate();
        waitFor(() -> true);
        // After recreate, turned.get() returns the new activity instance, so every later call goes
        // through it.
        tab(turned.get(), R.id.filterTransferBtn);
        turned.get().findViewById(R.id.rb_one).performClick();
        apply(drawer, turned.get());
        // The rebuilt filter still filters: rb_one again leaves the two flights with one transfer.
        assertEquals(List.of("S7 2555", "SU 1473"), TimetableTest.flights(drawer));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void checkBoxesAreSizedByTheScreenDensity() {
        DrawerActivity drawer = timetable();
        FlightFilterActivity filter = openFilter(drawer);
        // hdpi density is 1.5. The expected height is the dimension as read, cut to an int, times
        // 1.5 and rounded, so a value of 30 gives 45.
        int height = Math.round((int) filter.getResources().getDimension(R.dimen.filter_activity_checkBox_heigth) * 1.5f);
        assertEquals(height, box(filter, R.id.ll_filter_arrival_airport, "LED").getLayoutParams().height);
        tab(filter, R.id.filterAirlineBtn);
        // The airline boxes on the second tab must be sized the same way as the airport boxes.
        assertEquals(height, box(filter, R.id.ll_filter_airline, "S7").getLayoutParams().height);
    }
}
