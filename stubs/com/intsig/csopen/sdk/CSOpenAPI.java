/*
 * Stand-in for the document-scanner SDK, which no registry serves: see README. It hands a scan to
 * the scanner app, another program on the device, and reads that app's result; it scans nothing.
 */
package com.intsig.csopen.sdk;

import android.app.Activity;
import android.content.Intent;

public class CSOpenAPI {

    public static final String ACTION_SCAN = "com.intsig.csopen.sdk.action.SCAN";

    private final String appKey;

    CSOpenAPI(String appKey) {
        this.appKey = appKey;
    }

    /** Sends the scan to the scanner app for a result; false when no app takes it. */
    public boolean scanImage(Activity activity, int requestCode, CSOpenAPIParam param) {
        Intent intent = new Intent(ACTION_SCAN)
                .putExtra("app_key", appKey)
                .putExtra("source_path", param.sourcePath)
                .putExtra("output_image_path", param.outputImagePath)
                .putExtra("output_pdf_path", param.outputPdfPath)
                .putExtra("output_org_path", param.outputOrgPath)
                .putExtra("scale", param.scale);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    /** RESULT_OK is a success and RESULT_CANCELED a cancel; any other result code is the error's code. */
    public void handleResult(int requestCode, int resultCode, Intent data, CSOpenApiHandler handler) {
        if (resultCode == Activity.RESULT_OK) {
            handler.onSuccess();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCancel();
        } else {
            handler.onError(resultCode);
        }
    }
}
