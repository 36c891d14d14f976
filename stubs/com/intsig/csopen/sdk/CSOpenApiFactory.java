/*
 * Stand-in for the document-scanner SDK, which no registry serves: see README. The scanner app
 * itself is another program on the device and is not rebuilt.
 */
package com.intsig.csopen.sdk;

import android.content.Context;

public class CSOpenApiFactory {

    public static CSOpenAPI createCSOpenApi(Context context, String appKey, String callerId) {
        return new CSOpenAPI(appKey);
    }
}
