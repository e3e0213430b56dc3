package com.snail.mobilesdk.core.util;

import android.support.v4.content.FileProvider;

/**
 * description: 自定义 FileProvider
 */

public class SnailFileProvider extends FileProvider {
}
