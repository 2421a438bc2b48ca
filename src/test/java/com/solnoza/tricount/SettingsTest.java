/*
 * Flips each switch on a fresh SettingActivity and checks that the running MainActivity follows
 * through its preference listener, then that a new MainActivity applies the stored values at
 * start. Each test flips a switch twice, so both directions of the change are checked.
 */
package com.solnoza.tricount;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.CompoundButton;

import com.solnoza.tricount.activity.MainActivity;
import com.solnoza.tricount.activity.SettingActivity;
import com.solnoza.tricount.model.PolylineStore;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings screen's switches and how the main screen applies them.
 */
public class SettingsTest extends AppTestBase {

    private CompoundButton flip(int id) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CompoundButton button = (CompoundButton) settings.findViewById(id);
        button.performClick();
        // Preference listeners run on the main looper; idling lets the change reach MainActivity
        // before the test checks it.
        idle();
        return button;
    }

    private float contentScaleWithDrawerOpen() {
        DrawerLayout drawerLayout = activity.getDrawerLayout();
        // false opens at once, so the scale read is the final one: 0.8 with the animation setting
        // on, 1 with it off.
        drawerLayout.openDrawer(GravityCompat.START, false);
        float scale = activity.findViewById(R.id.content_layout).getScaleX();
        drawerLayout.closeDrawer(GravityCompat.START, false);
        return scale;
    }

    @Test
    public void animationSwitch() {
        assertEquals(0.8f, contentScaleWithDrawerOpen(), 0.001f);
        assertFalse(flip(R.id.switch_animation).isChecked());
        assertEquals(1f, contentScaleWithDrawerOpen(), 0.001f);
        assertTrue(flip(R.id.switch_animation).isChecked());
        assertEquals(0.8f, contentScaleWithDrawerOpen(), 0.001f);
    }

    @Test
    public void gestureDrawerSwitch() {
        DrawerLayout drawerLayout = activity.getDrawerLayout();
        // Starting at x 10, inside the narrowed edge, the drag opens the drawer instead of drawing
        // a line.
        drag(10, 100, 200, 100);
        assertEquals(0, PolylineStore.getPolylines().size());
        flip(R.id.switch_gesture_drawer);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLayout.getDrawerLockMode(GravityCompat.START));
        // With the drawer locked closed, the same edge drag draws.
        drag(10, 100, 200, 100);
        assertEquals(1, PolylineStore.getPolylines().size());
        flip(R.id.switch_gesture_drawer);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLayout.getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void forceInitSwitch() {
        View isosceles = activity.findViewById(R.id.button_isosceles);
        drag(50, 100, 250, 100);
        isosceles.performClick();
        // Force init on, the default: the preset replaces the dragged line, leaving its 3 lines.
        assertEquals(3, PolylineStore.getPolylines().size());
        flip(R.id.switch_force_init);
        drag(50, 400, 250, 400);
        isosceles.performClick();
        // Off: the preset is not applied, so the 3 preset lines plus the new drag stay at 4.
        assertEquals(4, PolylineStore.getPolylines().size());
        flip(R.id.switch_force_init);
        isosceles.performClick();
        // On again: the preset replaces all 4.
        assertEquals(3, PolylineStore.getPolylines().size());
    }

    @Test
    public void freshStartAppliesTheStoredValues() {
        activity.getSharedPreferences("is_available", Context.MODE_PRIVATE).edit()
                .putBoolean("isAnimation", false).putBoolean("isGestureDrawer", false).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1f, contentScaleWithDrawerOpen(), 0.001f);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                activity.getDrawerLayout().getDrawerLockMode(GravityCompat.START));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((CompoundButton) settings.findViewById(R.id.switch_animation)).isChecked());
        // isForceInit was never stored, so the switch shows the default true.
        assertTrue(((CompoundButton) settings.findViewById(R.id.switch_force_init)).isChecked());
    }
}
