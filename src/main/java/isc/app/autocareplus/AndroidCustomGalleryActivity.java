/*
 * Runs a capture screen for one record, named by the refId, userId, comp_id and location_string
 * intent extras, with tabs that pick what kind of picture is taken. The capture button checks
 * permissions through Dexter and opens the camera app, which writes into a temp file under
 * DCIM/iscData/<refId>/ whose Uri is kept in imageUri. onActivityResult then downsamples that
 * photo, stamps the date and location text on it, and saves it as a new JPEG under <external
 * storage>/iscData/<refId>/ with a prefix chosen by selectedTab. After saving, it reopens the
 * camera, so photos are taken in a loop until the user cancels. The number of files in that second
 * folder picks the prompt shown before each shot, and the capture button's text decides between
 * photo and video everywhere it is read. A CSOpenAPI scan path and a media-scanner refresh use the
 * same refId folders.
 */
package isc.app.autocareplus;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.intsig.csopen.sdk.CSOpenAPI;
import com.intsig.csopen.sdk.CSOpenAPIParam;
import com.intsig.csopen.sdk.CSOpenApiFactory;
import com.intsig.csopen.sdk.CSOpenApiHandler;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AndroidCustomGalleryActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    public static final String GALLERY_DIRECTORY_NAME = "Hello Camera";
    // camera activity request codes
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    public static final int MEDIA_TYPE_IMAGE = 1;
    private static final String Tag = "docscanner";

    /**
     * Request codes for dispatchTakePictureIntent. TAKE_IMAGE has the same value, 100, as
     * CAMERA_CAPTURE_IMAGE_REQUEST_CODE, so any result carrying 100 is handled by the TAKE_IMAGE
     * case of onActivityResult.
     */
    private static final int TAKE_IMAGE = 100;
    private static final int TAKE_VIDEO = 300;
    private static final int UPLOAD_IMAGES = 2;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final String IMAGE_EXTENSION = "jpg";
    public static final String VIDEO_EXTENSION = "mp4";
    /**
     * Set by captureVideo and read back when the video result arrives. Because it is static, every
     * instance of this activity shares it, and it keeps its old value when CameraUtils returns no
     * file.
     */
    private static String imageStoragePath;

    public ImageAdapter imageAdapter;

    public GridView imagegrid;

    private static final String APP_KEY = "YOUR_CAMSCANNER_APP_KEY";

    /**
     * Evaluated once when the class loads and read only by go2CamScanner. Because of the trailing
     * slash, paths built as DIR_IMAGE + "/scanned.pdf" contain a double slash, which the file
     * system reads as one separator.
     */
    private static final String DIR_IMAGE =  Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM)+"/iscData/";
    private static final String ORIGINAL_IMG = "ori_img";
    private static final String SCANNED_IMAGE = "scanned_img";
    private static final String SCANNED_PDF = "scanned_pdf";
    private static final int VIEW_IMAGE = 3;

    /**
     * Filled in by go2CamScanner. mOutputImagePath is read again in the scan success callback to
     * load the processed image.
     */
    private String mOutputOrgPath;
    private String mOutputPdfPath;
    private String mOutputImagePath;

    private static final int REQ_CODE_PICK_IMAGE = 1;
    /**
     * Passed to mApi.scanImage and matched in onActivityResult. mApi must already be set when that
     * result arrives, because handleResult is called on it.
     */
    private static final int REQ_CODE_CALL_CAMSCANNER = 22;
    private Bitmap mBitmap;
    private File ff = null;
    private MediaScannerConnection mScanner;
    /**
     * Created only in the TAKE_IMAGE branch that leads to go2CamScanner, so it stays null until
     * that branch has run once.
     */
    private CSOpenAPI mApi;
    private String mSourceImagePath;
    private String mNewPhotoPath;

    private TextView ttx = null;


    private String refId;
    private String userId;
    private String comp_id;
    private String location_string;
    /**
     * Holds the "file:"-prefixed path of the last file made by createImageFile. In this class it
     * is only shown in the save-error toast.
     */
    private String mCurrentPhotoPath;

    protected LocationManager locationManager;
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1;
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
    protected LocationManager locationManager_net;
    private LocationManager lm;
    private String provider;
    private double longitude = 0;
    private double latitude  = 0;
    private long lastId;
    private String fileName = "";
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Position of the tab last selected, written by the tab listeners. It picks the file name
     * prefix in SaveThePicture and the branch taken in the TAKE_IMAGE result.
     */
    private int selectedTab;

    private String[] tabs = {"Top Rated", "Games", "Movies"};
    private TabsPagerAdapter mAdapter;
    private ImageView mImageView;
    private ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing a VmPolicy built with no detections replaces the default policy. That drops
        // the file URI exposure check the platform enables for apps targeting API 24 and later, so
        // the file: Uris made with Uri.fromFile can be handed to camera apps without an exception.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.fragment_photo_main);
        ActionBar mActionBar = getSupportActionBar();
        // The menubutton drawable is repeated along X, so the action bar background fills any
        // width.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.menubutton);
        BitmapDrawable bd = new BitmapDrawable(this.getResources(), bm);
        bd.setTileModeX(Shader.TileMode.REPEAT);
        mActionBar.setBackgroundDrawable(bd);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle(Html.fromHtml("<font color='#ffffff'><strong>" + getString(R.string.app_name) + "- Photo Viwer</strong></font>"));


        // refId becomes part of every folder path built in this class. If an extra is missing the
        // field is null, and string concatenation then writes the text "null" into those paths.
        refId = getIntent().getStringExtra("refId");
        comp_id = getIntent().getStringExtra("comp_id");
        userId = getIntent().getStringExtra("userId");
        location_string = getIntent().getStringExtra("location_string");


        refId = getIntent().getStringExtra("refId");
        comp_id = getIntent().getStringExtra("comp_id");
        userId = getIntent().getStringExtra("userId");

        // The tab order fixes positions 0 to 3, and SaveThePicture maps those positions to the
        // IMG, DOC, RIO and KOO prefixes.
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Photo"));
        tabLayout.addTab(tabLayout.newTab().setText("Doc."));
        tabLayout.addTab(tabLayout.newTab().setText("RI"));
        tabLayout.addTab(tabLayout.newTab().setText("KO"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = findViewById(R.id.pager);
        final TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        Button refreshBtn = findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click makes a new connection and stores it in mScanner, which the client
                // callbacks read to scan and then disconnect. The scan starts only after the
                // connection is up, so scanFile is called from onMediaScannerConnected, not right
                // after connect().
                mScanner = new MediaScannerConnection(AndroidCustomGalleryActivity.this, new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {
                        File sdrootFile = new File(Environment.getExternalStorageDirectory() + "/iscData/"+refId+"/");
                        mScanner.scanFile(sdrootFile.getPath(), null);
                    }

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        File sdrootFile = new File(Environment.getExternalStorageDirectory() + "/iscData/"+refId+"/");
                        // Only the completion for the refId folder itself closes the connection
                        // and refreshes the pager. Other paths reported by the scanner are
                        // ignored.
                        if (path.equals(sdrootFile.getPath())) {
                            mScanner.disconnect();
                            // updateUI touches the ViewPager, so it is posted to the main thread
                            // instead of running in the scanner callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateUI();
                                }
                            });
                        }
                    }
                });
                mScanner.connect();
            }
        });

        Button selectBtn = findViewById(R.id.selectBtn);

        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The identity extras are passed on to ClaimActivity unchanged. This activity then
                // finishes, so going back from ClaimActivity does not return here.
                Intent intent = new Intent(AndroidCustomGalleryActivity.this, ClaimActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("refId", refId);
                intent.putExtra("comp_id", comp_id);
                intent.putExtra("location_string", location_string);
                startActivity(intent);
                AndroidCustomGalleryActivity.this.finish();

            }

        });
        final Button captureBtn = findViewById(R.id.captureBtn);
        captureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                 public void onClick(View v) {
                     // Shows the prompt for the next shot, worked out by count_photo from the
                     // files already saved for this refId.
                     Toast.makeText(getApplicationContext(), count_photo(), Toast.LENGTH_LONG).show();
                     File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                             Environment.DIRECTORY_DCIM)+"/iscData/"+refId+"/");

                     // Create the storage directory if it does not exist
                     mediaStorageDir.mkdirs();
                    // An IOException from createImageFile is swallowed here, so when the file
                    // cannot be created no camera opens and no message is shown.
                    try {
                    	   // The label "Video" asks for MEDIA_TYPE_VIDEO, which records through
                    	   // captureVideo once granted. Any other label asks for MEDIA_TYPE_IMAGE, which
                    	   // goes back to dispatchTakePictureIntent.
                    	   if(captureBtn.getText().equals("Video")) {
                    		        if (CameraUtils.checkPermissions(getApplicationContext())) {
                                    	dispatchTakePictureIntent();
                                     } else {
                                        requestCameraPermission(MEDIA_TYPE_VIDEO);
                                      }
                    		  }else {
                    		 	 if (CameraUtils.checkPermissions(getApplicationContext())) {
                    		 		 	dispatchTakePictureIntent();
                    		 	 }else {
                    		 		 requestCameraPermission(MEDIA_TYPE_IMAGE);
                    		 	 }
                    	   }
                           }catch(java.io.IOException exception){};

                 	}
              });
             // Changing Tab on Swiping the tabs

            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            // The text set on captureBtn here is read later by dispatchTakePictureIntent and
            // createImageFile to choose between the photo and video intents and folders.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab){
                    viewPager.setCurrentItem(tab.getPosition());
                    selectedTab = tab.getPosition();
                    Button styleButton = findViewById(R.id.captureBtn);
                    // Position 1 is labelled "Scan", position 4 gets "Video", and every other
                    // position gets "Capture".
                    if(selectedTab==1) {
                        styleButton.setText("Scan");
                    }else if(selectedTab==4){
                    	styleButton.setText("Video");
                    }else{
                    	styleButton.setText("Capture");
                    }
                }
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
    }
//***********Camera Utility start /***************


    private void requestCameraPermission(final int type) {
        // All three permissions are requested together, and capture starts only when every one is
        // granted: MEDIA_TYPE_IMAGE takes a photo and any other type records a video. A plain denial does
        // nothing, so the user has to tap capture again.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .withListener(new MultiplePermissionsListener() {
                    // Runs once all three requests have been answered. A grant that arrives here
                    // starts the capture directly, so the user does not have to tap again after
                    // allowing access.
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            // capture picture
                            if(type==MEDIA_TYPE_IMAGE) {
                            try {
                                dispatchTakePictureIntent();
                            }catch (IOException e) {}
                            } else {
                             captureVideo();
                            }
                        }

                        // check for permanent denial of any permission
                        else if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showPermissionsAlert();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight back to the system dialog without showing any rationale of
                        // its own.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Records with the stock video capture intent into a file from CameraUtils. Its result comes
     * back as CAMERA_CAPTURE_VIDEO_REQUEST_CODE, and the gallery is then refreshed for
     * imageStoragePath.
     */
    private void captureVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        // Build uri based on camera mode
        File localFile = CameraUtils.getOutputMediaFile(MEDIA_TYPE_VIDEO);
        if (localFile != null) {
            imageStoragePath = localFile.getAbsolutePath();
        }

        Uri fileUri = CameraUtils.getOutputMediaFileUri(getApplicationContext(), localFile);
        // For EXTRA_VIDEO_QUALITY, 1 asks the camera app for its high-quality setting; 0 would ask
        // for low quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, CAMERA_CAPTURE_VIDEO_REQUEST_CODE);
    }



    /**
     * Keeps the pager page and selectedTab in step with the chosen tab, like the listener set up
     * in onCreate, but does not change the capture button text.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        selectedTab = tab.getPosition();

    }

@Override
public void onTabReselected(TabLayout.Tab tab) {
}

    @Override
    public void onTabUnselected(final TabLayout.Tab tab) {
    }


    /**
     * Alert dialog to navigate to app settings
     * to enable necessary permissions
     */
    private void showPermissionsAlert() {
        // Only the positive button acts: it opens the app settings page through CameraUtils.
        // Cancel just closes the dialog, and nothing is retried.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permissions required!")
                .setMessage("Camera needs few permissions to work properly. Grant them in settings.")
                .setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CameraUtils.openSettings(AndroidCustomGalleryActivity.this);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    //***********Camera Utility End  /***************  //
    private void settabValue() {
        // The three ids are assigned before initialize() runs, so the adapter already has them by
        // then. The grid then shows whatever the adapter loaded.
        imageAdapter = new ImageAdapter(this);

        imageAdapter.refId = refId;
        imageAdapter.userId = userId;
        imageAdapter.comp_id = comp_id;
        imageAdapter.initialize();

        imagegrid = findViewById(R.id.PhoneImageGrid);
        imagegrid.setAdapter(imageAdapter);
     }

    /**
     * Uri of the file the camera app is told to write. drawTextToBitmap and the scan path read it
     * back after the result, and it is saved across recreation in onSaveInstanceState.
     */
    private Uri imageUri;
    /**
     * Builds a photo or video capture intent from the button text and gives it a new empty file as
     * EXTRA_OUTPUT. If no app can handle the intent, the method returns without creating a file or
     * starting anything.
     */
    private void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = null;
        Button styleButton = findViewById(R.id.captureBtn);

        if(styleButton.getText().equals("Video")) {
        	   takePictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }else{
             takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	     }
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
           File photoFile = createImageFile();
            // This is a plain file: Uri, and it can be passed to another app only because of the
            // VmPolicy set in onCreate.
            imageUri = Uri.fromFile(photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,  imageUri);
            if(styleButton.getText().equals("Video")) {
		             // MediaStore reads EXTRA_DURATION_LIMIT in seconds and EXTRA_SIZE_LIMIT in
		             // bytes, so these ask for at most 50000 seconds and 5000000 bytes.
		             takePictureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 50000);
	                 takePictureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 5000000);
                     startActivityForResult(takePictureIntent,TAKE_VIDEO );
           } else {
        	     startActivityForResult(takePictureIntent,TAKE_IMAGE );
           }
        }
    }

    /**
     * Creates an empty file for the camera to fill. Videos go in a VID-prefixed .mp4 file and
     * photos in an IMG-prefixed .jpg file, each in its own refId folder.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        File image = null;
        // The timestamp only has one-second resolution. createTempFile adds random digits between
        // the prefix and the suffix, so two captures in the same second still get different names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG" + timeStamp;
    	Button styleButton = findViewById(R.id.captureBtn);
    	if(styleButton.getText().equals("Video")) {
    		  // Videos go under /iscData/<refId>/ at the external storage root and photos go under
    		  // DCIM. createTempFile throws IOException if the target directory does not exist, so
    		  // it is made first.
    		  File storageDir = new File(Environment.getExternalStorageDirectory() + "/iscData/"+refId+"/");
    		  storageDir.mkdirs();
    		  image = File.createTempFile(
                 "VID" + timeStamp,  /* prefix */
                 ".mp4",         /* suffix */
                 storageDir      /* directory */
            );
    	} else {
    		  File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                          Environment.DIRECTORY_DCIM)+"/iscData/"+refId+"/");
    		  storageDir.mkdirs();
    		  image = File.createTempFile(
                  imageFileName,  /* prefix */
                  ".jpg",         /* suffix */
                  storageDir      /* directory */
             );
    	}

        // Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        // The returned File is what dispatchTakePictureIntent turns into imageUri, while
        // mCurrentPhotoPath keeps the same path with a "file:" prefix.
        return image;
    }

@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the screen with the custom animation and reports the item as
        // handled. Every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.open_main, R.anim.close_next);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Asks the Geocoder for at most one match and returns its sub-locality, which can be null. On
     * an IOException the exception message is returned in its place, so callers get a string
     * either way.
     */
    public String getAddress(final double lat, final double lon) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> address;
        try {
            address = geocoder.getFromLocation(lat, lon, 1);
            return address.get(0).getSubLocality();
        } catch (IOException e) {
            return (e.getMessage());
        }

    }

/**
 * Sends each result to its branch by request code: the CSOpenAPI scan, the CameraUtils video, a
 * photo from dispatchTakePictureIntent, or a video from dispatchTakePictureIntent.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQ_CODE_CALL_CAMSCANNER :
            // The CSOpenAPI library reads the result and calls back exactly one of the three
            // handlers below.
            mApi.handleResult(requestCode, resultCode, data, new CSOpenApiHandler() {
                @Override
                public void onSuccess() {
                    // Loads the processed image from the output path given in go2CamScanner, saves
                    // it under the current tab's prefix, and opens the camera again for the next
                    // shot.
                    mBitmap = Util.loadBitmap(mOutputImagePath);
                    SaveThePicture(mBitmap, selectedTab);
                    try {
                        dispatchTakePictureIntent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errCode) {
                    // handleResponse turns the library's numeric code into a message string for
                    // the dialog.
                    String err = handleResponse(errCode);
                    new AlertDialog.Builder(AndroidCustomGalleryActivity.this)
                            .setTitle(R.string.a_title_reject)
                            .setMessage(err)
                            .setPositiveButton(android.R.string.ok, null)
                            .create()
                            .show();
                }

                @Override
                public void onCancel() {
                    new AlertDialog.Builder(AndroidCustomGalleryActivity.this)
                            .setMessage(R.string.a_msg_cancel)
                            .setPositiveButton(android.R.string.ok, null)
                            .create()
                            .show();

                }
            });
            break;
            // The camera app has already written the video to the file named in captureVideo. Only
            // a successful result triggers the gallery refresh for that path.
            case CAMERA_CAPTURE_VIDEO_REQUEST_CODE :
                if (resultCode == RESULT_OK) {
                    // Refreshing the gallery
                    CameraUtils.refreshGallery(getApplicationContext(), imageStoragePath);
                } else if (resultCode == RESULT_CANCELED) {
                    // user cancelled recording
                    Toast.makeText(getApplicationContext(),
                            "User cancelled video recording", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // failed to record video
                    Toast.makeText(getApplicationContext(),
                            "Sorry! Failed to record video", Toast.LENGTH_SHORT)
                            .show();
                } ;
                break ;
        // A result other than RESULT_OK, such as the user backing out of the camera, skips the
        // whole branch and so ends the capture loop.
        case TAKE_IMAGE:
            if (resultCode == RESULT_OK) {
                try {
                    // The stamp uses the dd/MM/yyyy HH:mm pattern, so two-digit day and month,
                    // four-digit year, and the time to the minute.
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    String formatted_time = format.format(new Date());

                    // When selectedTab is 14, the captured file is handed to the CSOpenAPI scanner
                    // and the method returns early; the scan result then comes back as
                    // REQ_CODE_CALL_CAMSCANNER. Every other value takes the stamping branch.
                    if (selectedTab == 14) {
                        mApi = CSOpenApiFactory.createCSOpenApi(this, APP_KEY, null);
                        String cacheFile = imageUri.getPath();
                        mSourceImagePath = cacheFile;
                        // run camscanner
                        go2CamScanner();
                        return;
                    } else {
                        if (selectedTab != 14) {
                            // Stamps the date and location_string onto a downsampled copy of the
                            // captured photo and saves that copy. The original file in the DCIM
                            // folder is left in place.
                            Bitmap bm = drawTextToBitmap(formatted_time, location_string);
                            SaveThePicture(bm, selectedTab);
                        }

                    }
                    // After a save the count has grown by one, so the toast names the next view to
                    // capture before the camera reopens.
                    Toast.makeText(getApplicationContext(), count_photo(), Toast.LENGTH_LONG).show();
                    dispatchTakePictureIntent();
                } catch (Exception e) {
                    // Any failure in stamping, saving or reopening ends up here. The message is
                    // shown with " error2" appended, and a second try/catch covers the case where
                    // showing that toast also fails.
                    try {
                        e.printStackTrace();
                        Toast.makeText(this, e.getMessage() + " error2", Toast.LENGTH_LONG).show();
                    } catch (Exception error) {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
            break ;
        // For a video from dispatchTakePictureIntent, the file already exists in the refId folder,
        // so only the next-shot prompt is shown.
        case TAKE_VIDEO:
            if (resultCode == RESULT_OK) {
                try {
                    Toast.makeText(getApplicationContext(), count_photo(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        Toast.makeText(this, e.getMessage() + " error2", Toast.LENGTH_LONG).show();
                    } catch (Exception error) {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
            break ;
        }
    };

    /**
     * Codes without a string resource fall back to a plain message; for example, 1234 returns
     * "Return code = 1234".
     */
    private String handleResponse(int errCode) {
        switch (errCode) {
            case 5003:      return getString(R.string.a_msg_auth_expired);
            case 5006:      return getString(R.string.a_msg_mode_unavailable);
            case 5007:      return getString(R.string.a_msg_num_limit);
            case 5008:      return getString(R.string.a_msg_device_limited);
            case 5009:      return getString(R.string.a_msg_api_version_illegal);
            case 5010:      return getString(R.string.a_msg_not_login);
            case 4002:      return getString(R.string.a_msg_app_unregistered);
            case 4004:      return getString(R.string.a_msg_invalid_app);
            case 4006:      return getString(R.string.a_msg_invalid_source);
            case 6000:      return getString(R.string.a_msg_api_success);
            case 7001:      return getString(R.string.a_msg_store_jpg_error);
            case 7002:      return getString(R.string.a_msg_store_pdf_error);
            case 7003:      return getString(R.string.a_msg_store_org_error);
            default:
        }
        return "Return code = "+errCode;
    }

    /**
     * Counts the entries in <external storage>/iscData/<refId>/ and turns that count into the
     * prompt for the next shot. This is the folder where SaveThePicture writes and where
     * createImageFile puts videos, not the DCIM folder where raw photos land.
     */
    public final String count_photo() {
    int i = 0;

    File storageDir;
    File[] files;
    String img_txt ="";

        try{
            // If the folder does not exist, or listFiles returns null and the length lookup
            // throws, the count stays 0 and the prompt is "Front Photo".
            storageDir = new File(Environment.getExternalStorageDirectory() + "/iscData/"+refId+"/");
            if(storageDir.exists()){
                // Count all files in the directory.
                files = storageDir.listFiles();
                // Subfolders count too, because the loop adds one for every entry without checking
                // its type. When it ends, i equals the number of entries.
                int j = files.length;
                int img_ct =0;
                for (i = 0; i < j; i++) {
                         img_ct++;
                         }
                        i = img_ct;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        };
         // Each count maps to one prompt: with 3 files the text is "Capture Rear Photo", with 8 it
         // is "Capture Report Photo", and with 9 or more it is "Other".
         if(i==0){
             img_txt ="Front Photo";
         }else if(i==1){
             img_txt ="Capture RHS Photo";
         }else if(i==2){
             img_txt ="Capture LHS Photo";
         }else if(i==3){
             img_txt ="Capture Rear Photo";
         }else if(i==4){
             img_txt ="Capture Under Carriage Photo";
         }else if(i==5){
             img_txt ="Capture Chassis /Eng Photo";
         }else if(i==6){
             img_txt ="Capture Odometer Photo";
         }else if(i==7){
             img_txt ="Capture Engine Photo";
         }else if(i==8){
             img_txt ="Capture Report Photo";
         }else{
             img_txt ="Other";
         }
    return img_txt;
    };

    /**
     * Builds the output paths from DIR_IMAGE and refId, then starts the CSOpenAPI scan of
     * mSourceImagePath. The processed JPEG is expected at DCIM/iscData/<refId>/scanned.jpg, where
     * the success callback looks for it.
     */
    private void go2CamScanner() {
        mOutputImagePath = DIR_IMAGE + refId + "/" + "scanned.jpg";
        mOutputPdfPath = DIR_IMAGE + "/scanned.pdf";
        mOutputOrgPath = DIR_IMAGE + "/org.jpg";
            try {
                // Creates or truncates org.jpg with a single byte before the scan starts. If this
                // fails, the error is only printed and the scan still goes ahead.
                FileOutputStream fileStream = new FileOutputStream(mOutputOrgPath);
                fileStream.write(3);
                fileStream.close();
            } catch (FileNotFoundException fileNotFoundException) {
                fileNotFoundException.printStackTrace();
            } catch (IOException IOexception) {
                IOexception.printStackTrace();
            }
        // mOutputImagePath is passed as the output target, the two middle arguments are empty
        // strings, and the crop scale is 1.0.
        final CSOpenAPIParam mParam = new CSOpenAPIParam
                (
                        // 原始图片路径
                        mSourceImagePath,
                        // 处理后输出的图片地址
                        mOutputImagePath,
                        // 保留
                        "",
                        // 保留
                        "",
                        // 裁剪缩放比例
                        1.0f
                );

        // The returned flag is only logged. The actual outcome comes back through
        // onActivityResult.
        boolean result = mApi.scanImage(AndroidCustomGalleryActivity.this, REQ_CODE_CALL_CAMSCANNER, mParam);
        Log.d(Tag,"send to CamScanner result: " + result);
    }


    /**
     * Reads the photo at imageUri, downsampled so that both sides stay at or above 1280x1024, and
     * draws the date text and, if present, the location text near the bottom-right corner. Each
     * line gets an icon at 50px text size. Any failure while drawing is shown as a toast, and the
     * bitmap is returned as far as it was drawn.
     */
    public Bitmap drawTextToBitmap(String gText,  String location) {
        Drawable dr = ContextCompat.getDrawable(this,R.drawable.ic_date_range);
        Drawable dr1 = ContextCompat.getDrawable(this, R.drawable.ic_place);

        if (Build.VERSION.SDK_INT < 21) {
            dr = DrawableCompat.wrap(dr).mutate();
            dr1 = DrawableCompat.wrap(dr1).mutate();
        }
        Bitmap bitmap1 = Bitmap.createBitmap(dr.getIntrinsicWidth(), dr.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Bitmap bitmap2 = Bitmap.createBitmap(dr1.getIntrinsicWidth(), dr1.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        File imagefile = new File(imageUri.getPath());

        // imageUri must still point to the file the camera wrote, which is why it is kept across
        // activity recreation.
        Bitmap bitmap = ShrinkBitmap(imageUri.getPath(), 1280, 1024);

        try {
            Bitmap.Config bitmapConfig = bitmap.getConfig();
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            // A decoded bitmap may be immutable and a Canvas needs a mutable one, so a mutable
            // copy is drawn on instead. If the config is null, ARGB_8888 is used.
            bitmap = bitmap.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(255, 255, 0));
            paint.setTextSize(50);
            paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

            // write the date and location near the bottom-right corner (text size is hardcoded)
            Rect bounds = new Rect();
            paint.getTextBounds(gText, 0, gText.length(), bounds);
            // Example: for a 1600x1200 bitmap whose date text measures 400x40, x = 1600 - 500 =
            // 1100, y = 1200 + 40 - 220 = 1020 and z = 1200 + 40 - 150 = 1090. So the location
            // line sits 70px below the date line.
            int x = canvas.getWidth() - (bounds.width() + 100);
            int y = (bitmap.getHeight() + bounds.height()) - 220;
            int z = (bitmap.getHeight() + bounds.height()) - 150;

            canvas.drawText(gText, x, y, paint);
            // Using the same example, the date icon spans left 1050, top 960, right 1098 and
            // bottom 1200 - 40 - 128 = 1032, which ends just left of the text start at x.
            dr.setBounds(x - 50, y - 60, x - 2, (bitmap.getHeight()) - bounds.height() - 128);
            dr.draw(canvas);
            // An empty location draws no second line and no place icon. The place icon runs from y
            // + 20 = 1040 down to 1200 - 40 - 55 = 1105 in the example.
            if (!location.equals("")) {
                canvas.drawText(location, x, z, paint);
                dr1.setBounds(x - 50, y + 20, x - 2, (bitmap.getHeight()) - bounds.height() - 55);
                dr1.draw(canvas);
            }
        } catch (Exception e) {
            // The bitmap is still returned after a failure, so the caller saves whatever was drawn
            // up to that point.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),e.getMessage().toString() +" Bitmap error", Toast.LENGTH_LONG).show();
        }
        return bitmap;

    }
    /**
     * Same layout as drawTextToBitmap but smaller: 24px text, downsampling aimed at 1040x780, and
     * the lines placed 100 and 70px up from the bottom edge plus the text height.
     */
    public Bitmap drawTextToBitmap_old(String gText,  String location) {

        Canvas canvas = null;
        Paint paint = null;
        Bitmap bitmap1 = null;
        Bitmap bitmap2 = null;
        Bitmap bitmap = null;

        Drawable dr = ContextCompat.getDrawable(this,R.drawable.ic_date_range);
        Drawable dr1 = ContextCompat.getDrawable(this, R.drawable.ic_place);

        if (Build.VERSION.SDK_INT < 21) {
            dr = DrawableCompat.wrap(dr).mutate();
            dr1 = DrawableCompat.wrap(dr1).mutate();
        }
        bitmap1 = Bitmap.createBitmap(dr.getIntrinsicWidth(), dr.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        bitmap2 = Bitmap.createBitmap(dr1.getIntrinsicWidth(), dr1.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        File imagefile = new File(imageUri.getPath());

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUri.getPath(), options);

        options.inSampleSize = calculateInSampleSize(options, 1040, 780);
        options.inJustDecodeBounds = false;
        // The bitmap that is actually drawn on comes from ShrinkBitmap with the 1040x780 target.
        bitmap = ShrinkBitmap(imageUri.getPath(),1040 , 780);
        int x, y,z;

        try {
            Bitmap.Config bitmapConfig = bitmap.getConfig();
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            bitmap = bitmap.copy(bitmapConfig, true);
            canvas = new Canvas(bitmap);

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(255, 255, 0));
            paint.setTextSize(24);
            paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

            // write the date and location near the bottom-right corner (text size is hardcoded)
            Rect bounds = new Rect();
            paint.getTextBounds(gText, 0, gText.length(), bounds);
            // Example: for a 1040x780 bitmap with 200x20 text bounds, x = 740, y = 700 and z =
            // 730, and the date icon box runs from 710,677 to 738,697.
            x = canvas.getWidth() - (bounds.width() + 100);
            y = (bitmap.getHeight() + bounds.height()) - 100;
            z = (bitmap.getHeight() + bounds.height()) - 70;

            canvas.drawText(gText, x, y, paint);
            dr.setBounds(x - 30, y - 23, x - 2, (bitmap.getHeight()) - bounds.height() - 58);
            dr.draw(canvas);
            if (!location.equals("")) {
                canvas.drawText(location, x, z, paint);
                dr1.setBounds(x - 30, y + 10, x - 2, (bitmap.getHeight()) - bounds.height() - 25);
                dr1.draw(canvas);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),e.getMessage().toString() +" Bitmap error", Toast.LENGTH_LONG).show();
        }
        return bitmap;
    }
    /**
     * Decodes a file using the largest power-of-two sample size that keeps both sides at or above
     * width x height. An image already smaller than that is decoded at full size.
     */
    public static Bitmap ShrinkBitmap(String file, int width, int height){

        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        int scale = 1;
        bmpFactoryOptions.inJustDecodeBounds = true;
        // This bounds-only pass fills in outWidth and outHeight without decoding any pixels. For a
        // file that cannot be read they are -1, so the loop does not run and the final decode
        // returns null.
        BitmapFactory.decodeFile(file, bmpFactoryOptions);

        // largest power of 2 that keeps both sides at least the requested size
        while (bmpFactoryOptions.outWidth / scale / 2 >= width
                && bmpFactoryOptions.outHeight / scale / 2 >= height) {
            // Example: for 4000x3000 with a 1280x1024 target, 2000 >= 1280 and 1500 >= 1024 give
            // scale 2. At 1000 the width check fails, so the result is 2000x1500.
            scale *= 2;
        }

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = scale;
        return BitmapFactory.decodeFile(file, decodeOptions);
    }

    /**
     * Samples by the larger of the rounded-up height and width ratios. BitmapFactory rounds
     * inSampleSize down to a power of two, so the result can be larger than the target.
     */
    private Bitmap ShrinkBitmap_old(String file, int width, int height){

        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);

        // Example: for 4000x3000 with a 1280x1024 target, the ratios are ceil(2.93) = 3 and
        // ceil(3.125) = 4. So 4 is used and the decode is 1000x750.
        int heightRatio = (int)Math.ceil(bmpFactoryOptions.outHeight/(float)height);
        int widthRatio = (int)Math.ceil(bmpFactoryOptions.outWidth/(float)width);

        if (heightRatio > 1 || widthRatio > 1) {
            if (heightRatio > widthRatio) {
                bmpFactoryOptions.inSampleSize = heightRatio;
            } else {
                bmpFactoryOptions.inSampleSize = widthRatio;
            }
        }

        bmpFactoryOptions.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);

        return bitmap;
    }

      /**
       * Writes the bitmap as a new JPEG in <external storage>/iscData/<refId>/ and asks the media
       * scanner to index it. The files written here are the ones count_photo counts.
       */
      private void SaveThePicture(Bitmap rotatedBitmap, int tabindex) {

          File file = null;
          try {
              // fileName always gets the IMG_ form, whatever the tab. The file actually written
              // takes its name from imageFileName below.
              fileName = "IMG_"+new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+".jpg";

              String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

              String imageFileName = "IMG" + timeStamp;
              // Tab positions 0 to 3 map to the IMG, DOC, RIO and KOO prefixes. Any other
              // position, including 14, keeps IMG.
              if(tabindex == 0){
                  imageFileName = "IMG" + timeStamp ;
              }else if(tabindex == 1){
                  imageFileName = "DOC" + timeStamp ;
              }else if(tabindex == 2){
                  imageFileName = "RIO" + timeStamp ;
              }else if(tabindex == 3) {
                  imageFileName = "KOO" + timeStamp;
              }
               File storageDir = new File(Environment.getExternalStorageDirectory() + "/iscData/"+refId+"/");
               storageDir.mkdirs();
               // If the folder cannot be created or written, createTempFile throws, the toast
               // appears, and the method returns before anything is written.
               file = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir          /* directory */
              );

          } catch (IOException e) {
              Toast.makeText(getApplicationContext(), "file Creation error1", Toast.LENGTH_LONG).show();
              return;
           }
           mNewPhotoPath =   "file:" + file.getAbsolutePath();

		  try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
		      // The JPEG is written at quality 72. The stream is closed by try-with-resources
		      // whether compress succeeds or not.
		      rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 72, fileOutputStream);
		      fileOutputStream.flush();
		  } catch (Exception e) {
		      e.printStackTrace();
          // The toast shows mCurrentPhotoPath, the camera's source file, not the file being
          // written here.
          Toast.makeText(getApplicationContext(),mCurrentPhotoPath + "file Storing", Toast.LENGTH_LONG).show();
		  }

		  //Do media scan for adding the photo in gallery
		      if(Build.VERSION.SDK_INT > 16) {
		          // On API 17 and later, only the new file is offered to the scanner. Older
		          // releases fall back to the whole-storage MEDIA_MOUNTED broadcast below.
		          Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		          Uri contentUri = Uri.fromFile(file);
		          mediaScanIntent.setData(contentUri);
		          this.sendBroadcast(mediaScanIntent);
		      } else {
		          this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+  Environment.getExternalStorageDirectory())));
		      }
		}

	/**
	 * Follows the same steps as SaveThePicture, except that every tab uses the IMG prefix and the
	 * file is created with an .mp4 suffix. The bytes written are still the bitmap compressed as
	 * JPEG at quality 72.
	 */
	private void SaveThevideo(Bitmap rotatedBitmap, int tabindex) {

		File file = null;
		try {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			String videoFileName = "IMG" + timeStamp;
			File storageDir = new File(Environment.getExternalStorageDirectory() + "/iscData/"+refId+"/");
			storageDir.mkdirs();
			file = File.createTempFile(
					videoFileName,  /* prefix */
					".mp4",         /* suffix */
					storageDir          /* directory */
			);

		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "file Creation error1", Toast.LENGTH_LONG).show();
			return;
		}
		mNewPhotoPath =   "file:" + file.getAbsolutePath();

		try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
			rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 72, fileOutputStream);
			fileOutputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),mCurrentPhotoPath + "file Storing", Toast.LENGTH_LONG).show();
		}

		//Do media scan for adding the photo in gallery
		if(Build.VERSION.SDK_INT > 16) {
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(file);
			mediaScanIntent.setData(contentUri);
			this.sendBroadcast(mediaScanIntent);
		} else {
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+  Environment.getExternalStorageDirectory())));
		}
	}

        /**
         * Decodes in two passes: first only the dimensions, then the pixels at the sample size
         * chosen by calculateInSampleSize for the requested width and height.
         */
        public static Bitmap decodeSampledBitmapFromFile(String file, int width, int height) {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, width, height);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(file, options);
        }

        /**
         * Doubles the sample size while both halved sides, divided by the current size, stay
         * strictly above the request. Example: 4000x3000 with a 1040x780 request gives halves 2000
         * and 1500; size 2 gives 1000, which is not above 1040, so 2 is returned.
         */
        public static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
            // Raw height and width of image
            final int height1 = options.outHeight;
            final int width1 = options.outWidth;
            int inSampleSize = 1;

            if (height1 > height || width1 > width) {

                final int halfHeight = height1 / 2;
                final int halfWidth = width1 / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > height
                        && (halfWidth / inSampleSize) > width) {
                    inSampleSize *= 2;
                }
            }
            return inSampleSize;
        }

        /**
         * use Geo Tag on photo
         */
    public void gTag(String FileName, Location location) {
        // Opens the file's EXIF block and sets the GPS latitude, longitude and their reference
        // tags from the Location, converted by Format. Nothing is written to the file until
        // saveAttributes rewrites it. An IOException is logged and the file is left unchanged.
        try {

            ExifInterface exifInterface = new ExifInterface(FileName);

            exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, Format.convert(location.getLatitude()));
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, Format.latitudeRef(location.getLatitude()));

            exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, Format.convert(location.getLongitude()));
            exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, Format.longitudeRef(location.getLongitude()));

            exifInterface.saveAttributes();
        } catch (IOException e) {
            Log.e("Tag", e.getLocalizedMessage());
        }
    }

    /**
     * Here we store the file url as it will be null after returning from camera
     * app
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only imageUri is kept in the bundle. refId and the other ids come back from getIntent()
        // when onCreate runs again.
        super.onSaveInstanceState(outState);
        // save file url in bundle as it will be null on screen orientation
        outState.putParcelable("file_uri", imageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onStart and before a pending camera result is delivered, so imageUri is
        // back in place by the time the TAKE_IMAGE branch reads it.
        super.onRestoreInstanceState(savedInstanceState);

        // get the file url
        imageUri = savedInstanceState.getParcelable("file_uri");
    }

        /**
         * Asks the pager adapter to rebuild its pages, so files found by the refresh scan show up.
         * It is called on the main thread from the scanner callback.
         */
        public void updateUI() {
            viewPager.getAdapter().notifyDataSetChanged();
        }

}
