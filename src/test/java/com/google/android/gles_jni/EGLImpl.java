/*
 * Answers each EGL10 call with fixed values and keeps no state between calls. Config calls report
 * one config, initialize reports version 1.4, and create and current-object calls return the
 * EGL_NO_ constants. Attribute, context and surface queries return false, and the make-current,
 * destroy, swap, wait and terminate calls return true.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for the device's EGL (Android's EGLImpl is native), for the start harness: javax's
 * EGLContext.getEGL() hands it out, from outside Robolectric's sandbox. It offers one config, with GL
 * ES 2.0, to libGDX's check (AndroidGraphics.checkGL20); no surface or context is ever made, as no GL
 * surface comes under Robolectric (GameHost drives the renderer with gl.standin.NullGL).
 */
public class EGLImpl implements EGL10 {
	/**
	 * count[0] is set to 1, but the configs array is never written and size is ignored, so the
	 * caller gets a count of one with its array entries unchanged; count needs at least one
	 * element.
	 */
	@Override public boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs, int size, int[] count) { count[0] = 1; return true; }
	@Override public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) { return false; }
	/**
	 * Context creation never succeeds, yet eglMakeCurrent below returns true, so a caller sees
	 * success with no real context.
	 */
	@Override public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attributes) { return EGL_NO_CONTEXT; }
	@Override public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attributes) { return EGL_NO_SURFACE; }
	@Override public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attributes) { return EGL_NO_SURFACE; }
	@Override public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes) { return EGL_NO_SURFACE; }
	@Override public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }
	@Override public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }
	/**
	 * Returns false without writing value, so a caller reading value[0] keeps whatever it held
	 * before.
	 */
	@Override public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) { return false; }
	@Override public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) { count[0] = 1; return true; }
	@Override public EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }
	@Override public EGLDisplay eglGetCurrentDisplay() { return EGL_NO_DISPLAY; }
	@Override public EGLSurface eglGetCurrentSurface(int readDraw) { return EGL_NO_SURFACE; }
	@Override public EGLDisplay eglGetDisplay(Object nativeDisplay) { return EGL_NO_DISPLAY; }
	/**
	 * Always EGL_SUCCESS, so no call here ever reports an error.
	 */
	@Override public int eglGetError() { return EGL_SUCCESS; }
	/**
	 * Writes 1 and 4 into version, so the caller's array needs at least two elements.
	 */
	@Override public boolean eglInitialize(EGLDisplay display, int[] version) { version[0] = 1; version[1] = 4; return true; }
	@Override public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) { return true; }
	@Override public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return false; }
	/**
	 * Every name yields an empty string, so a caller searching the result for a token finds none.
	 */
	@Override public String eglQueryString(EGLDisplay display, int name) { return ""; }
	@Override public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return false; }
	@Override public boolean eglReleaseThread() { return true; }
	@Override public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return true; }
	@Override public boolean eglTerminate(EGLDisplay display) { return true; }
	@Override public boolean eglWaitGL() { return true; }
	@Override public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
