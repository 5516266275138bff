/*
 * Implements EGL10 without touching native graphics. eglInitialize reports version 1.4,
 * eglChooseConfig reports one matching config, and every other call reports success or returns the
 * interface's EGL_NO_* handle. No state is kept, so calls may come in any order and may repeat.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Test-only replacement for android-all's native EGLImpl, so that libGDX's AndroidGraphics.checkGL20()
 * runs under Robolectric: EGL 1.4 with one matching config; everything else does nothing.
 */
public class EGLImpl implements EGL10 {
	public boolean eglInitialize(EGLDisplay display, int[] major_minor) {
		// The version is written only when an array is given, into slots 0 and 1, so a non-null
		// array needs at least two slots.
		if (major_minor != null) { major_minor[0] = 1; major_minor[1] = 4; }
		return true;
	}
	public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config) {
		// One match is counted but configs is left as passed in. num_config must be non-null with
		// at least one slot.
		num_config[0] = 1;
		return true;
	}
	/**
	 * Query calls report success but write nothing into value, so a caller reads whatever the
	 * array already held.
	 */
	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return true; }
	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return true; }
	public boolean eglReleaseThread() { return true; }
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) { return true; }
	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size, int[] num_config) { return true; }
	/**
	 * The error code is EGL_SUCCESS on every call, whatever came before.
	 */
	public int eglGetError() { return EGL_SUCCESS; }
	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }
	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }
	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) { return true; }
	public String eglQueryString(EGLDisplay display, int name) { return ""; }
	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return true; }
	public boolean eglTerminate(EGLDisplay display) { return true; }
	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object native_pixmap) { return true; }
	public boolean eglWaitGL() { return true; }
	public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
	/**
	 * Creation and lookup calls hand back the interface's EGL_NO_CONTEXT, EGL_NO_SURFACE or
	 * EGL_NO_DISPLAY, so no real context, surface or display ever exists.
	 */
	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list) { return EGL_NO_CONTEXT; }
	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attrib_list) { return EGL_NO_SURFACE; }
	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object native_pixmap, int[] attrib_list) { return EGL_NO_SURFACE; }
	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list) { return EGL_NO_SURFACE; }
	public EGLDisplay eglGetDisplay(Object native_display) { return EGL_NO_DISPLAY; }
	public EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }
	public EGLDisplay eglGetCurrentDisplay() { return EGL_NO_DISPLAY; }
	public EGLSurface eglGetCurrentSurface(int readdraw) { return EGL_NO_SURFACE; }
}
