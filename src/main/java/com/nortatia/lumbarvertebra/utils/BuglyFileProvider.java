package com.nortatia.lumbarvertebra.utils;

import android.support.v4.content.FileProvider;

/**
 * 兼容FileProvider
 */

public class BuglyFileProvider extends FileProvider {
}
