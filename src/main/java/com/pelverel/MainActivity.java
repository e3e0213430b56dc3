/*
 * Activity that inherits all its behavior from GL2JNIActivity; its onCreate only delegates to the
 * superclass.
 */
package com.pelverel;

import android.os.Bundle;

import com.android.gl2jni.GL2JNIActivity;

public class MainActivity extends GL2JNIActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
