/*
 * Tests the app's custom preference and drawing widgets, mostly taken from the inflated camera
 * layout so that their XML attributes apply. The selection widgets report to one shared listener,
 * which records every call in told as "+value" for a selection and "-value" for a locked refusal;
 * the allow flag decides what canSelect answers. Stored state lives in the default shared
 * preferences and in a separate "cam" file, which Loop_Items reaches through its preferences
 * attribute.
 */
package com.draralix.CameraApp.Preferences;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.*;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;

import com.draralix.CameraApp.GradientEditor.MySwipeRefreshLayout;
import com.draralix.CameraApp.widget.*;
import com.draralix.android.CameraMask.R;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

/** The app's own controls, each built as a layout builds it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    final SharedPreferences cam = ctx.getSharedPreferences("cam", 0);
    /**
     * Listener calls in the order they happen; tests assert the whole sequence, so an extra or a
     * missing report fails them.
     */
    final List<String> told = new ArrayList<>();
    /**
     * The answer canSelect gives for every item; tests switch it to false partway through so the
     * next selection is refused.
     */
    boolean allow = true;
    final ListItem.ItemListener listener = new ListItem.ItemListener() {
        public void onItemSelected(ListItem i) { told.add("+" + i.value); }
        public void onItemLocked(ListItem i) { told.add("-" + i.value); }
        public boolean canSelect(ListItem i, int n) { return allow; }
    };

    /**
     * Inflating with a null parent builds a fresh view tree on each call, so every call yields new
     * widgets that load their state from preferences again.
     */
    View screen() { return LayoutInflater.from(ctx).inflate(R.layout.activity_camera, null); }

    List<ListItem> items(String... titles) {
        List<ListItem> list = new ArrayList<>();
        for (String t : titles) list.add(new ListItem(t, R.drawable.palette));
        return list;
    }

    /**
     * Builds the effects strip from the layout with three items in the order Mono, Thermal, Neon;
     * building it and then reloading or attaching it reports the current selection to the listener
     * once.
     */
    Horizontal_items effects() {
        Horizontal_items h = screen().findViewById(R.id.idEffectChoose);
        h.populate(items("Mono", "Thermal", "Neon"), listener);
        return h;
    }

    int exactly(int px) { return View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY); }

    /**
     * The first child of settings_panel is the watermark checkbox. Each read uses the opposite
     * default, so an assertion can pass only if a value was actually stored.
     */
    @Test
    public void checkBoxLoadsStoredValueAndStoresEveryToggle() {
        prefs.edit().putBoolean("pref_show_watermark", false).commit();
        View box = ((ViewGroup) screen().findViewById(R.id.settings_panel)).getChildAt(0);
        assertFalse(((CheckBox) box).isChecked());
        box.performClick();
        assertTrue(prefs.getBoolean("pref_show_watermark", false));
        box.performClick();
        assertFalse(prefs.getBoolean("pref_show_watermark", true));
    }

    @Test
    public void horizontalItemsListSelectionIsStoredAndReloaded() {
        Horizontal_items h = effects();
        h.onAttached();
        // A height spec of 0 is UNSPECIFIED with size 0; measure and layout run first so the list
        // has created its item views before they are counted and clicked.
        h.measure(exactly(1000), 0);
        h.layout(0, 0, 1000, 200);
        ViewGroup list = h.findViewById(R.id.idHorizontalList);
        assertEquals(3, list.getChildCount());
        list.getChildAt(2).performClick();
        assertEquals("Neon", prefs.getString("pref_effect", null));

        // With nothing stored, the first strip reports the default Thermal, tapping the third
        // child stores and reports Neon, and a fresh strip reloading from preferences reports Neon
        // again.
        effects().reload();
        assertEquals(asList("+Thermal", "+Neon", "+Neon"), told);
    }

    @Test
    public void horizontalItemsFallBackToDefaultAndRefuseWhatListenerLocks() {
        // "Gone" matches no item, so reload falls back to Thermal and also writes it back, which
        // is why the preference reads Thermal rather than Gone at the end.
        prefs.edit().putString("pref_effect", "Gone").commit();
        Horizontal_items h = effects();
        h.reload();
        allow = false;
        // With allow false, selecting Neon is refused: the listener hears -Neon and the stored
        // value stays Thermal.
        h.adapter.selectValue("Neon");
        assertEquals("Thermal", prefs.getString("pref_effect", null));
        assertEquals(asList("+Thermal", "-Neon"), told);
    }

    /**
     * Built from an attribute set as inflation would build it: key pref_loop, default B, stored in
     * the "cam" file rather than the default preferences. The listener is set before the list, so
     * the starting item reported after setList reaches told.
     */
    Loop_Items loop(List<ListItem> list) {
        Loop_Items loop = new Loop_Items(ctx, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.key, "pref_loop").addAttribute(R.attr.defaultSelection, "B")
                .addAttribute(R.attr.preferences, "cam").build());
        loop.setItemCallback(listener);
        loop.setList(list);
        return loop;
    }

    /**
     * Starts at the default B; each tap moves to the next item and wraps after C, giving C, A, B,
     * and told gets +B from setup plus one entry per tap.
     */
    @Test
    public void loopItemsEachTapSelectsNextAndWraps() {
        View button = loop(items("A", "B", "C")).findViewById(R.id.idMainButton);
        for (String next : new String[]{"C", "A", "B"}) {
            button.performClick();
            assertEquals(next, cam.getString("pref_loop", null));
        }
        assertEquals(asList("+B", "+C", "+A", "+B"), told);
    }

    /**
     * Trace: the stored C is reported first; the tap moves past C, wraps to A, which is locked,
     * and falls back to the default B. Then, with allow false, the next tap reaches C and is
     * refused, giving -C.
     */
    @Test
    public void loopItemsLockedItemFallsBackToDefaultAndRefusalIsTold() {
        cam.edit().putString("pref_loop", "C").commit();
        List<ListItem> list = items("A", "B", "C");
        list.get(0).locked = true;
        View button = loop(list).findViewById(R.id.idMainButton);
        button.performClick();
        allow = false;
        button.performClick();
        assertEquals(asList("+C", "+B", "-C"), told);
    }

    @Test
    public void loopItemsCyclingPassesOverALockedItem() {
        // In the order B, C, A with C locked, the first tap from the default B skips C to reach A,
        // and the second tap wraps back to B.
        List<ListItem> list = items("B", "C", "A");
        list.get(1).locked = true;
        View button = loop(list).findViewById(R.id.idMainButton);
        button.performClick();
        assertEquals("A", cam.getString("pref_loop", null));
        button.performClick();
        assertEquals(asList("+B", "+A", "+B"), told);
    }

    @Test
    public void seekbarShowsValueStoresOnTouchEndLocksAndFollowsKey() {
        Preference_Seekbar s = screen().findViewById(R.id.exposure_control);
        TextView title = s.findViewById(R.id.title);
        // With the range -3 to 3, progress 5 shows -3 + 5 = 2; the value is stored only when
        // onStopTrackingTouch runs, not on every progress change.
        s.setRange(-3, 3);
        s.getBar().setProgress(5);
        assertEquals("Exposure: 2", "" + title.getText());
        s.onStopTrackingTouch(s.getBar());
        assertEquals(2, prefs.getInt("pref_exposure", 0));
        s.setMultiplier(0.5f);
        // With multiplier 0.5, progress 0 shows (-3 + 0) × 0.5 = -1.5.
        s.getBar().setProgress(0);
        assertEquals("Exposure: -1.5", "" + title.getText());

        prefs.edit().putInt("pref_ev", 1).commit();
        // Switching the key loads that key's stored value: 1 becomes progress 4, which is 1 minus
        // the minimum -3, with no multiplier applied.
        s.setKey("pref_ev");
        assertEquals(4, s.getBar().getProgress());
        s.setLocked(true);
        // While locked, moving the bar to 6 does not give the 1.5 the multiplier would produce;
        // the title reads 0.
        s.getBar().setProgress(6);
        assertEquals("Exposure: 0", "" + title.getText());
    }

    @Test
    public void circleDrawsBrushRadiusFromPrefs() {
        // Opacity 250 and radius 60 come only from preferences, and the view reads them when it is
        // constructed.
        prefs.edit().putFloat("pref_brush_radius", 60f).putInt("pref_brush_opacity", 250).commit();
        CircleDrawingView v = new CircleDrawingView(ctx, null);
        assertEquals(250, v.getBrushOpacity());
        // layout alone sets 150 by 150 bounds, placing the centre at (75, 75).
        v.layout(0, 0, 150, 150);
        Bitmap b = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // 50 px from the centre: inside 60, outside the default 35
        assertTrue(Color.alpha(b.getPixel(125, 75)) > 128);
    }

    @Test
    public void compassTurnsItsBitmapByBearing() {
        CompassView c = new CompassView(ctx, null);
        c.measure(exactly(48), exactly(48));
        c.setBearing(90);
        // The overridden drawBitmap copies the matrix it receives, so later changes to the passed
        // object cannot alter what is checked; only the last call is kept.
        Matrix[] drawn = {null};
        c.draw(new Canvas() {
            public void drawBitmap(Bitmap bitmap, Matrix m, Paint p) { drawn[0] = new Matrix(m); }
        });
        // (24, 0) is the top centre of the 48 pixel view; a rotation of -90 degrees about the
        // centre (24, 24) carries it to the left centre (0, 24).
        float[] north = {24, 0};
        drawn[0].mapPoints(north);
        assertArrayEquals(new float[]{0, 24}, north, 0.01f); // facing east, north is on the left
    }

    @Test
    public void swipeRefreshYieldsOnlyWhileScrollingViewCanScrollUp() {
        // The scroll view is never added to the swipe layout; canChildScrollUp follows the view
        // given to setScrollingView. That view is 100 high with a 1000 high child, so it is false
        // at the top and true after scrolling 50 px down.
        MySwipeRefreshLayout swipe = new MySwipeRefreshLayout(ctx, null);
        ScrollView scroll = new ScrollView(ctx);
        scroll.addView(new Space(ctx));
        scroll.getChildAt(0).setMinimumHeight(1000);
        scroll.measure(exactly(100), exactly(100));
        scroll.layout(0, 0, 100, 100);
        swipe.setScrollingView(scroll);
        assertFalse(swipe.canChildScrollUp());
        scroll.scrollTo(0, 50);
        assertTrue(swipe.canChildScrollUp());
    }
}
