package com.google.android.gles_jni;

import gl.standin.NullGL;

/**
 * Stand-in for the device's GL context object (Android's GLImpl is native), for the start harness:
 * EGL's constants make one (EGL10.EGL_NO_CONTEXT) when libGDX checks for GL ES 2.0. It is the GL
 * that draws nothing.
 */
public class GLImpl extends NullGL {
}
