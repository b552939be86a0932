/*
 * Checks the two full-screen image pagers built from a JSON photo list in msg1. ImagePagerActivity
 * reads each entry's image key and opens on the index in msg2. ImagePagerNewActivity reads the
 * mark key instead. Each page fragment receives its address as the url argument, and the back
 * button finishes the screen.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import aym.view.asyimgview.AsyImgView;
import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.photoview.HackyViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    @Test
    public void pagerOpensOnChosenPhotoOfTwoAndBackCloses() {
        // Two photos with start index 1, so the pager must open on the second one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putExtra("msg1", "[{\"image\":\"http://img.example/a.jpg\"},{\"image\":\"http://img.example/b.jpg\"}]")
                .putExtra("msg2", 1);
        ImagePagerActivity screen = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        HackyViewPager pager = (HackyViewPager) screen.findViewById(R.id.pager);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals(1, pager.getCurrentItem());
        // The fragment for index 1 gets the second entry's image address as its url argument.
        assertEquals("http://img.example/b.jpg", adapter.getItem(1).getArguments().getString("url"));
        // A page's view is an AsyImgView added straight to the pager.
        assertTrue(pager.getChildAt(0) instanceof AsyImgView);

        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void newPagerReadsMarkKey() {
        // No msg2 is given here, and the single page's url comes from the mark key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerNewActivity.class)
                .putExtra("msg1", "[{\"mark\":\"http://img.example/m.jpg\"}]");
        ImagePagerNewActivity screen = Robolectric.buildActivity(ImagePagerNewActivity.class, intent).setup().get();
        HackyViewPager pager = (HackyViewPager) screen.findViewById(R.id.pager);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        assertEquals("http://img.example/m.jpg", adapter.getItem(0).getArguments().getString("url"));
    }
}
