package com.melvotor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;

import com.melvotor.android.model.CacheCities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void onlineStartFetchesCitiesAndShowsTheSearchScreen() {
        DrawerActivity drawer = startApp();

        CacheCities cache = ScheduleApplication.getInstance().getGson()
                .fromJson(ScheduleApplication.getInstance().loadCities(), CacheCities.class);
        assertEquals(10, cache.getListOfCities().size());
        assertTrue(drawer.getFragmentManager().findFragmentByTag("Fragment") instanceof TimetableSearchFragment);
        AutoCompleteTextView departure = drawer.findViewById(R.id.actvDeparture);
        assertNotNull(departure);
    }
}
