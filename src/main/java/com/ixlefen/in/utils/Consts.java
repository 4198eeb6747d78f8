package com.ixlefen.in.utils;

import android.Manifest;

public class Consts {
    /** What the video chat needs, asked for when the home menu opens. */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
}
