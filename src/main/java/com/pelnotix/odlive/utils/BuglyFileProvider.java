/*
 * Subclasses FileProvider without adding anything, so it behaves exactly like the support-library
 * FileProvider.
 */
package com.pelnotix.odlive.utils;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
