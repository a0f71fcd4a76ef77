/*
 * Shows a swipeable gallery of images passed in the intent, opening at a given position. The
 * action bar hides two seconds after opening. Each touch-down on the pager shows it again and
 * restarts the timer by replacing the pending hide callback on the shared handler. The first page,
 * and every page selected later, logs an analytics event, but only when an Event extra was
 * supplied.
 */
package com.quatelin.sochicompanion.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.adapters.GalleryAdapter;
import com.quatelin.sochicompanion.models.CardType;
import com.quatelin.sochicompanion.models.DeviceSpecificImage;
import com.quatelin.sochicompanion.models.Event;
import com.quatelin.sochicompanion.util.Omniture;

import java.util.List;

import javax.annotation.Nullable;

public class GalleryActivity extends SherlockFragmentActivity implements View.OnTouchListener, ViewPager.OnPageChangeListener {
    public static final String IMAGES = "images";
    public static final String POSITION = "position";
    /**
     * The event extra stored under this key may be absent; logGalleryEvent checks for null before
     * using it.
     */
    @Nullable
    public static final String EVENT = "event";

    private GalleryAdapter adapter;
    private ViewPager viewpager;
    private int position = 0;
    private List<DeviceSpecificImage> gallery;
    private Event event;
    /**
     * Shared by onCreate and onTouch; the same runnable instance must be posted each time so
     * removeCallbacks can cancel the pending hide.
     */
    Handler handler;
    private Runnable runnable;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                getSupportActionBar().hide();
            }
        };

        // An unchecked cast: the caller must put a Serializable list of DeviceSpecificImage under
        // IMAGES.
        gallery = (List<DeviceSpecificImage>)getIntent().getSerializableExtra(IMAGES);
        event = (Event)getIntent().getSerializableExtra(EVENT);
        // Defaults to 0, the first image, when no position is given.
        position = getIntent().getIntExtra(POSITION, 0);
        adapter = new GalleryAdapter(getSupportFragmentManager(), gallery);

        viewpager = (ViewPager) findViewById(R.id.fragment_gallery_viewpager);
        viewpager.setAdapter(adapter);
        // The page listener is attached after this jump, so onPageSelected does not fire for the
        // first page; logGalleryEvent is called directly instead.
        viewpager.setCurrentItem(position);
        viewpager.setOnPageChangeListener(this);
        logGalleryEvent();
        viewpager.setOnTouchListener(this);
        handler.postDelayed(runnable, 2000);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean RETURN;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                RETURN = true;
                break;
            default:
                RETURN = false;
                break;
        }
        return RETURN;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Only ACTION_DOWN resets the timer, so a whole drag restarts it once rather than on every
        // move.
        if (motionEvent.getAction()==MotionEvent.ACTION_DOWN){
            getSupportActionBar().show();
            // Removing the pending hide first keeps only one timer. For example, a touch at 1.5 s
            // delays the hide from 2 s to 3.5 s.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 2000);
        }

        // Returning false leaves the event unconsumed, so the ViewPager still handles swipes.
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        logGalleryEvent();
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    private void logGalleryEvent() {
        if (event != null) {
            // Athlete cards log with the fixed "Athlete:Photo" label and the card title; all other
            // cards use the event-only log call.
            if (event.type == CardType.ATHLETE) {
                Omniture.log(event, "Athlete:Photo", event.card.title);
            } else {
                Omniture.log(event);
            }
        }
    }
}
