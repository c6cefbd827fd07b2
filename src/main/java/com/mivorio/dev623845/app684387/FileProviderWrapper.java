/*
 * Subclasses the support library FileProvider unchanged, so all its behavior is inherited.
 */
package com.mivorio.dev623845.app684387;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
