/*
 * Stand-in for the document-scanner SDK, which no registry serves: see README.
 * What a scan's result calls.
 */
package com.intsig.csopen.sdk;

public interface CSOpenApiHandler {

    void onSuccess();

    void onError(int errorCode);

    void onCancel();
}
