/*
 * Extends the support-library FileProvider without adding any behavior of its own.
 */
package com.dorvivel.Home.Exercise;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {}
