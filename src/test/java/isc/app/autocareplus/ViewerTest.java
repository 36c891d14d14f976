/*
 * Checks the viewer's screen apart from capture. It covers the title and up button, four labelled
 * tabs and four pages, the three buttons, and which prefix each page shows. It also checks that
 * tab and pager move together, that Refresh picks up new files, that Select passes the claim to
 * ClaimActivity, and that home finishes with the app's animations.
 */
package isc.app.autocareplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @Test
    public void opensWithTitleTabsFourPagesAndButtons() {
        AndroidCustomGalleryActivity activity = Viewer.launch().get();

        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("AutoCare Plus- Photo Viwer", actionBar.getTitle().toString());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        String[] labels = {"Photo", "Doc.", "RI", "KO"};
        assertEquals(labels.length, tabs.getTabCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], tabs.getTabAt(i).getText().toString());
        }
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("Refresh", ((Button) activity.findViewById(R.id.refreshBtn)).getText().toString());
        assertEquals("Select", ((Button) activity.findViewById(R.id.selectBtn)).getText().toString());
        assertEquals("Capture", ((Button) activity.findViewById(R.id.captureBtn)).getText().toString());
        // Nothing was written, so the claim folder doesn't exist and the first page lists no
        // pictures.
        assertEquals("no claim folder, no pictures", 0, Viewer.picturesOnPage(activity, 0));
    }

    @Test
    public void eachPageShowsThePicturesOfItsOwnPrefix() throws Exception {
        // Two IMG files and one KOO file: page 0 shows the IMG ones, page 3 the KOO one, and the
        // DOC and RIO pages stay empty.
        Viewer.writeJpeg(new File(Viewer.claimFolder(), "IMG20260101_101010_1.jpg"), 40, 30, Color.RED);
        Viewer.writeJpeg(new File(Viewer.claimFolder(), "IMG20260101_101011_2.jpg"), 40, 30, Color.RED);
        Viewer.writeJpeg(new File(Viewer.claimFolder(), "KOO20260101_101012_3.jpg"), 40, 30, Color.BLUE);
        AndroidCustomGalleryActivity activity = Viewer.launch().get();

        assertEquals(2, Viewer.picturesOnPage(activity, 0));
        assertEquals(0, Viewer.picturesOnPage(activity, 1));
        assertEquals(0, Viewer.picturesOnPage(activity, 2));
        assertEquals(1, Viewer.picturesOnPage(activity, 3));
    }

    @Test
    public void tabsAndPagesMoveTogetherAndSetTheCaptureLabel() {
        AndroidCustomGalleryActivity activity = Viewer.launch().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ViewPager pager = activity.findViewById(R.id.pager);
        Button capture = activity.findViewById(R.id.captureBtn);

        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        // Choosing the Doc. tab turns the capture button into Scan, and moving on to KO turns it
        // back to Capture.
        assertEquals("Scan", capture.getText().toString());

        pager.setCurrentItem(3);
        // Runs the pager's queued change so the tab listener sees it before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, tabs.getSelectedTabPosition());
        assertEquals("Capture", capture.getText().toString());
    }

    @Test
    public void refreshShowsAPictureSavedAfterLaunch() throws Exception {
        AndroidCustomGalleryActivity activity = Viewer.launch().get();
        assertEquals(0, Viewer.picturesOnPage(activity, 0));
        Viewer.writeJpeg(new File(Viewer.claimFolder(), "IMG20260101_101010_1.jpg"), 40, 30, Color.RED);

        activity.findViewById(R.id.refreshBtn).performClick();
        // The scan completes on a background thread, which posts the update to the main looper.
        for (int i = 0; i < 100 && Viewer.picturesOnPage(activity, 0) == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, Viewer.picturesOnPage(activity, 0));
    }

    @Test
    public void selectOpensTheClaimWithItsExtrasAndCloses() {
        AndroidCustomGalleryActivity activity = Viewer.launch().get();

        activity.findViewById(R.id.selectBtn).performClick();

        Intent claim = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClaimActivity.class.getName(), claim.getComponent().getClassName());
        assertEquals("U7", claim.getStringExtra("userId"));
        assertEquals(Viewer.REF_ID, claim.getStringExtra("refId"));
        assertEquals("C3", claim.getStringExtra("comp_id"));
        assertEquals("Baker Street", claim.getStringExtra("location_string"));
        // Select starts the claim screen and finishes the viewer in the same click.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeClosesWithTheAppAnimation() {
        AndroidCustomGalleryActivity activity = Viewer.launch().get();

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        // Home sets open_main as the enter animation and close_next as the exit animation.
        assertEquals(R.anim.open_main, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.close_next, shadow.getPendingTransitionExitAnimationResourceId());
    }
}
