/*
 * Subclasses FileProvider without changes, so it can be registered separately.
 */
package com.quasavo.download;

import android.support.v4.content.FileProvider;

public class UpdateApkFileProvider extends FileProvider {
}
