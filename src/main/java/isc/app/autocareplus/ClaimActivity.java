package isc.app.autocareplus;

import android.support.v7.app.AppCompatActivity;

/**
 * The claim screen. The photo viewer's Select opens it with the extras userId, refId, comp_id and
 * location_string.
 */
public class ClaimActivity extends AppCompatActivity {
}
