/*
 * Stand-in for the document-scanner SDK, which no registry serves: see README.
 * The paths that a scan reads and writes, and the crop scale.
 */
package com.intsig.csopen.sdk;

public class CSOpenAPIParam {

    final String sourcePath;
    final String outputImagePath;
    final String outputPdfPath;
    final String outputOrgPath;
    final float scale;

    public CSOpenAPIParam(String sourcePath, String outputImagePath, String outputPdfPath, String outputOrgPath, float scale) {
        this.sourcePath = sourcePath;
        this.outputImagePath = outputImagePath;
        this.outputPdfPath = outputPdfPath;
        this.outputOrgPath = outputOrgPath;
        this.scale = scale;
    }
}
