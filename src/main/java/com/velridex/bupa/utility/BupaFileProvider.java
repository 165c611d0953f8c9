package com.velridex.bupa.utility;

import android.support.v4.content.FileProvider;

/**
 * This is just a stub
 */
public class BupaFileProvider extends FileProvider {
}
