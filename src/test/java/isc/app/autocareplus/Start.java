package isc.app.autocareplus;

import android.support.design.widget.TabLayout;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test (the plain test run leaves it out): launches the viewer under Robolectric,
 * the app's host here, with the claim given on the command line, and prints what the screen shows.
 * mvn -q test -Dtest=Start -DrefId=CLM1 -DuserId=U1 -Dcomp_id=C1 -Dlocation_string="Main Road"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        AndroidCustomGalleryActivity activity = Viewer.launch(System.getProperty("refId"), System.getProperty("userId"),
                System.getProperty("comp_id"), System.getProperty("location_string")).get();

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            System.out.println("Tab " + tabs.getTabAt(tab).getText() + ": " + Viewer.picturesOnPage(activity, tab) + " pictures");
        }
        for (int id : new int[]{R.id.refreshBtn, R.id.selectBtn, R.id.captureBtn}) {
            System.out.println("Button: " + ((Button) activity.findViewById(id)).getText());
        }
    }
}
