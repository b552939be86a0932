/*
 * Tests ActActivity through a small subclass, Screen, that uses ViewInject to bind tv_title and
 * its click method. screen() only creates the activity and sets a bare View as content, yet the
 * tests then find tv_title, tv_fun, btn_fun and rl_back, so the base class's setContentView
 * supplies the title bar around the given view. Month lengths, the year-month wheel dialog, the
 * injection and the title bar are each checked on a fresh screen.
 */
package mall.hicar.com.hsmerchant.merchat;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import net.tsz.afinal.view.ViewInject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActActivityTest {

    /** A screen whose title text is injected and wired to a click method. */
    public static class Screen extends ActActivity {
        /**
         * ViewInject names the view id and the click handler by its method name as a string, so
         * renaming titleTapped would break the wiring this test checks.
         */
        @ViewInject(id = R.id.tv_title, click = "titleTapped")
        TextView title;
        int taps;

        public void titleTapped(View v) {
            taps++;
        }
    }

    private Screen screen() {
        // Only create runs, not start or resume.
        Screen screen = Robolectric.buildActivity(Screen.class).create().get();
        screen.setContentView(new View(screen));
        return screen;
    }

    @Test
    public void getDayKnowsMonthLengthsAndLeapYears() {
        Screen screen = screen();
        // Months are numbered from 1; February gives 28, or 29 in a leap year.
        assertEquals(31, screen.getDay(2023, 1));
        assertEquals(30, screen.getDay(2023, 4));
        assertEquals(28, screen.getDay(2023, 2));
        assertEquals(29, screen.getDay(2024, 2));
    }

    @Test
    public void monthDialogGivesYearDashMonth() {
        Screen screen = screen();
        screen.showDateDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(2020 - 1984);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(2);
        // The year wheel index is the target year minus 1984, its first year, so index 36 is 2020;
        // month index 2 is saved as month 3 without padding, giving 2020-3.
        dialog.findViewById(R.id.set).performClick();
        assertEquals("2020-3", screen.select_time);
        assertFalse(dialog.isShowing());

        screen.showDateDialog();
        // Cancel closes the dialog without touching select_time, which keeps the earlier value.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals("2020-3", screen.select_time);
    }

    @Test
    public void viewInjectFillsFieldAndWiresClick() {
        Screen screen = screen();
        // Injection gives the field the same view that findViewById returns, and one click calls
        // titleTapped once.
        assertSame(screen.findViewById(R.id.tv_title), screen.title);
        screen.title.performClick();
        assertEquals(1, screen.taps);
    }

    @Test
    public void titleBarBackFinishesAndTextButtonShows() {
        Screen screen = screen();
        final boolean[] tapped = new boolean[1];
        // With -2 as the third argument the text button tv_fun shows and btn_fun stays invisible;
        // the listener goes to tv_fun.
        screen.initActivityTitle("标题", true, -2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapped[0] = true;
            }
        }, 0);
        assertEquals("标题", screen.tv_title.getText().toString());
        assertEquals(View.VISIBLE, screen.tv_fun.getVisibility());
        assertEquals(View.INVISIBLE, screen.btn_fun.getVisibility());
        screen.tv_fun.performClick();
        assertTrue(tapped[0]);
        // The back area finishes the screen without any listener set by the test.
        screen.findViewById(R.id.rl_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
