package com.mivorio.dev623844.app694054;

import android.support.v4.content.FileProvider;

/**
 * Wraps the Android Support Library FileProvider.
 */

public class FileProviderWrapper extends FileProvider {
}
