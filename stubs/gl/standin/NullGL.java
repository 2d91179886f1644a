/*
 * All textures, buffers, framebuffers, renderbuffers, shaders and programs take their names from
 * the one counter in names, starting at 1 and never reused, and every query answers with a fixed
 * value rather than with any state that earlier calls set.
 */
package gl.standin;

import javax.microedition.khronos.opengles.GL10;

import com.badlogic.gdx.graphics.GL20;

/**
 * Stand-in for the device's OpenGL ES context: a GL10 (Android's) and a GL20 (libGDX's) that draw
 * nothing. Under Robolectric no GL surface ever comes, so the start hands this to libGDX's renderer
 * callbacks (onSurfaceChanged, onDrawFrame) and as the game's GL 2.0. It hands out texture, buffer,
 * shader and program names, compiles and links every shader, and answers the queries libGDX makes;
 * every drawing call does nothing.
 */
public class NullGL implements GL10, GL20 {
	/**
	 * Real OpenGL ES keeps separate name spaces for textures, buffers, framebuffers and
	 * renderbuffers, so two objects of different kinds can share a number there; here no two names
	 * of any kind are ever equal.
	 */
	private int names;

	private static int integer(int name) {
		// Real GL writes the device's limits; here GL_MAX_TEXTURE_SIZE gives 2048,
		// GL_MAX_TEXTURE_UNITS gives 2, and every other query gives 0 in its first element only.
		return name == GL10.GL_MAX_TEXTURE_SIZE ? 2048 : name == GL10.GL_MAX_TEXTURE_UNITS ? 2 : 0;
	}

	@Override public void glActiveTexture(int a0) { }
	@Override public void glAlphaFunc(int a0, float a1) { }
	@Override public void glAlphaFuncx(int a0, int a1) { }
	@Override public void glBindTexture(int a0, int a1) { }
	@Override public void glBlendFunc(int a0, int a1) { }
	@Override public void glClear(int a0) { }
	@Override public void glClearColor(float a0, float a1, float a2, float a3) { }
	@Override public void glClearColorx(int a0, int a1, int a2, int a3) { }
	@Override public void glClearDepthf(float a0) { }
	@Override public void glClearDepthx(int a0) { }
	@Override public void glClearStencil(int a0) { }
	@Override public void glClientActiveTexture(int a0) { }
	@Override public void glColor4f(float a0, float a1, float a2, float a3) { }
	@Override public void glColor4x(int a0, int a1, int a2, int a3) { }
	@Override public void glColorMask(boolean a0, boolean a1, boolean a2, boolean a3) { }
	@Override public void glColorPointer(int a0, int a1, int a2, java.nio.Buffer a3) { }
	@Override public void glCompressedTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, java.nio.Buffer a7) { }
	@Override public void glCompressedTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, java.nio.Buffer a8) { }
	@Override public void glCopyTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) { }
	@Override public void glCopyTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) { }
	@Override public void glCullFace(int a0) { }
	@Override public void glDeleteTextures(int a0, int[] a1, int a2) { }
	@Override public void glDeleteTextures(int a0, java.nio.IntBuffer a1) { }
	@Override public void glDepthFunc(int a0) { }
	@Override public void glDepthMask(boolean a0) { }
	@Override public void glDepthRangef(float a0, float a1) { }
	@Override public void glDepthRangex(int a0, int a1) { }
	@Override public void glDisable(int a0) { }
	@Override public void glDisableClientState(int a0) { }
	@Override public void glDrawArrays(int a0, int a1, int a2) { }
	@Override public void glDrawElements(int a0, int a1, int a2, java.nio.Buffer a3) { }
	@Override public void glEnable(int a0) { }
	@Override public void glEnableClientState(int a0) { }
	@Override public void glFinish() { }
	@Override public void glFlush() { }
	@Override public void glFogf(int a0, float a1) { }
	@Override public void glFogfv(int a0, float[] a1, int a2) { }
	@Override public void glFogfv(int a0, java.nio.FloatBuffer a1) { }
	@Override public void glFogx(int a0, int a1) { }
	@Override public void glFogxv(int a0, int[] a1, int a2) { }
	@Override public void glFogxv(int a0, java.nio.IntBuffer a1) { }
	@Override public void glFrontFace(int a0) { }
	@Override public void glFrustumf(float a0, float a1, float a2, float a3, float a4, float a5) { }
	@Override public void glFrustumx(int a0, int a1, int a2, int a3, int a4, int a5) { }
	@Override public void glGenTextures(int a0, int[] a1, int a2) { for (int i = 0; i < a0; i++) a1[a2 + i] = ++names; }
	@Override public void glGenTextures(int a0, java.nio.IntBuffer a1) { for (int i = 0; i < a0; i++) a1.put(a1.position() + i, ++names); }
	/**
	 * Always GL_NO_ERROR, even after a call that real GL would reject.
	 */
	@Override public int glGetError() { return 0; }
	@Override public void glGetIntegerv(int a0, int[] a1, int a2) { a1[a2] = integer(a0); }
	@Override public void glGetIntegerv(int a0, java.nio.IntBuffer a1) { a1.put(a1.position(), integer(a0)); }
	@Override public java.lang.String glGetString(int a0) { return a0 == GL10.GL_VERSION ? "OpenGL ES-CM 1.1 (stand-in)" : a0 == GL10.GL_EXTENSIONS ? "" : "stand-in"; }
	@Override public void glHint(int a0, int a1) { }
	@Override public void glLightModelf(int a0, float a1) { }
	@Override public void glLightModelfv(int a0, float[] a1, int a2) { }
	@Override public void glLightModelfv(int a0, java.nio.FloatBuffer a1) { }
	@Override public void glLightModelx(int a0, int a1) { }
	@Override public void glLightModelxv(int a0, int[] a1, int a2) { }
	@Override public void glLightModelxv(int a0, java.nio.IntBuffer a1) { }
	@Override public void glLightf(int a0, int a1, float a2) { }
	@Override public void glLightfv(int a0, int a1, float[] a2, int a3) { }
	@Override public void glLightfv(int a0, int a1, java.nio.FloatBuffer a2) { }
	@Override public void glLightx(int a0, int a1, int a2) { }
	@Override public void glLightxv(int a0, int a1, int[] a2, int a3) { }
	@Override public void glLightxv(int a0, int a1, java.nio.IntBuffer a2) { }
	@Override public void glLineWidth(float a0) { }
	@Override public void glLineWidthx(int a0) { }
	@Override public void glLoadIdentity() { }
	@Override public void glLoadMatrixf(float[] a0, int a1) { }
	@Override public void glLoadMatrixf(java.nio.FloatBuffer a0) { }
	@Override public void glLoadMatrixx(int[] a0, int a1) { }
	@Override public void glLoadMatrixx(java.nio.IntBuffer a0) { }
	@Override public void glLogicOp(int a0) { }
	@Override public void glMaterialf(int a0, int a1, float a2) { }
	@Override public void glMaterialfv(int a0, int a1, float[] a2, int a3) { }
	@Override public void glMaterialfv(int a0, int a1, java.nio.FloatBuffer a2) { }
	@Override public void glMaterialx(int a0, int a1, int a2) { }
	@Override public void glMaterialxv(int a0, int a1, int[] a2, int a3) { }
	@Override public void glMaterialxv(int a0, int a1, java.nio.IntBuffer a2) { }
	@Override public void glMatrixMode(int a0) { }
	@Override public void glMultMatrixf(float[] a0, int a1) { }
	@Override public void glMultMatrixf(java.nio.FloatBuffer a0) { }
	@Override public void glMultMatrixx(int[] a0, int a1) { }
	@Override public void glMultMatrixx(java.nio.IntBuffer a0) { }
	@Override public void glMultiTexCoord4f(int a0, float a1, float a2, float a3, float a4) { }
	@Override public void glMultiTexCoord4x(int a0, int a1, int a2, int a3, int a4) { }
	@Override public void glNormal3f(float a0, float a1, float a2) { }
	@Override public void glNormal3x(int a0, int a1, int a2) { }
	@Override public void glNormalPointer(int a0, int a1, java.nio.Buffer a2) { }
	@Override public void glOrthof(float a0, float a1, float a2, float a3, float a4, float a5) { }
	@Override public void glOrthox(int a0, int a1, int a2, int a3, int a4, int a5) { }
	@Override public void glPixelStorei(int a0, int a1) { }
	@Override public void glPointSize(float a0) { }
	@Override public void glPointSizex(int a0) { }
	@Override public void glPolygonOffset(float a0, float a1) { }
	@Override public void glPolygonOffsetx(int a0, int a1) { }
	@Override public void glPopMatrix() { }
	@Override public void glPushMatrix() { }
	@Override public void glReadPixels(int a0, int a1, int a2, int a3, int a4, int a5, java.nio.Buffer a6) { }
	@Override public void glRotatef(float a0, float a1, float a2, float a3) { }
	@Override public void glRotatex(int a0, int a1, int a2, int a3) { }
	@Override public void glSampleCoverage(float a0, boolean a1) { }
	@Override public void glSampleCoveragex(int a0, boolean a1) { }
	@Override public void glScalef(float a0, float a1, float a2) { }
	@Override public void glScalex(int a0, int a1, int a2) { }
	@Override public void glScissor(int a0, int a1, int a2, int a3) { }
	@Override public void glShadeModel(int a0) { }
	@Override public void glStencilFunc(int a0, int a1, int a2) { }
	@Override public void glStencilMask(int a0) { }
	@Override public void glStencilOp(int a0, int a1, int a2) { }
	@Override public void glTexCoordPointer(int a0, int a1, int a2, java.nio.Buffer a3) { }
	@Override public void glTexEnvf(int a0, int a1, float a2) { }
	@Override public void glTexEnvfv(int a0, int a1, float[] a2, int a3) { }
	@Override public void glTexEnvfv(int a0, int a1, java.nio.FloatBuffer a2) { }
	@Override public void glTexEnvx(int a0, int a1, int a2) { }
	@Override public void glTexEnvxv(int a0, int a1, int[] a2, int a3) { }
	@Override public void glTexEnvxv(int a0, int a1, java.nio.IntBuffer a2) { }
	@Override public void glTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, java.nio.Buffer a8) { }
	@Override public void glTexParameterf(int a0, int a1, float a2) { }
	@Override public void glTexParameterx(int a0, int a1, int a2) { }
	@Override public void glTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, java.nio.Buffer a8) { }
	@Override public void glTranslatef(float a0, float a1, float a2) { }
	@Override public void glTranslatex(int a0, int a1, int a2) { }
	@Override public void glVertexPointer(int a0, int a1, int a2, java.nio.Buffer a3) { }
	@Override public void glViewport(int a0, int a1, int a2, int a3) { }

	// GL20
	@Override public void glAttachShader(int a0, int a1) { }
	@Override public void glBindAttribLocation(int a0, int a1, java.lang.String a2) { }
	@Override public void glBindBuffer(int a0, int a1) { }
	@Override public void glBindFramebuffer(int a0, int a1) { }
	@Override public void glBindRenderbuffer(int a0, int a1) { }
	@Override public void glBlendColor(float a0, float a1, float a2, float a3) { }
	@Override public void glBlendEquation(int a0) { }
	@Override public void glBlendEquationSeparate(int a0, int a1) { }
	@Override public void glBlendFuncSeparate(int a0, int a1, int a2, int a3) { }
	@Override public void glBufferData(int a0, int a1, java.nio.Buffer a2, int a3) { }
	@Override public void glBufferSubData(int a0, int a1, int a2, java.nio.Buffer a3) { }
	/**
	 * Complete whatever is attached, unlike real GL, which checks the attachments.
	 */
	@Override public int glCheckFramebufferStatus(int a0) { return GL20.GL_FRAMEBUFFER_COMPLETE; }
	@Override public void glCompileShader(int a0) { }
	@Override public int glCreateProgram() { return ++names; }
	@Override public int glCreateShader(int a0) { return ++names; }
	@Override public void glDeleteBuffers(int a0, java.nio.IntBuffer a1) { }
	@Override public void glDeleteFramebuffers(int a0, java.nio.IntBuffer a1) { }
	@Override public void glDeleteProgram(int a0) { }
	@Override public void glDeleteRenderbuffers(int a0, java.nio.IntBuffer a1) { }
	@Override public void glDeleteShader(int a0) { }
	@Override public void glDetachShader(int a0, int a1) { }
	@Override public void glDisableVertexAttribArray(int a0) { }
	@Override public void glDrawElements(int a0, int a1, int a2, int a3) { }
	@Override public void glEnableVertexAttribArray(int a0) { }
	@Override public void glFramebufferRenderbuffer(int a0, int a1, int a2, int a3) { }
	@Override public void glFramebufferTexture2D(int a0, int a1, int a2, int a3, int a4) { }
	@Override public void glGenBuffers(int a0, java.nio.IntBuffer a1) { for (int i = 0; i < a0; i++) a1.put(a1.position() + i, ++names); }
	@Override public void glGenerateMipmap(int a0) { }
	@Override public void glGenFramebuffers(int a0, java.nio.IntBuffer a1) { for (int i = 0; i < a0; i++) a1.put(a1.position() + i, ++names); }
	@Override public void glGenRenderbuffers(int a0, java.nio.IntBuffer a1) { for (int i = 0; i < a0; i++) a1.put(a1.position() + i, ++names); }
	/**
	 * No active attribute or uniform is described: the name is empty and nothing is written to the
	 * size and type buffers, where real GL fills both.
	 */
	@Override public java.lang.String glGetActiveAttrib(int a0, int a1, java.nio.IntBuffer a2, java.nio.Buffer a3) { return ""; }
	@Override public java.lang.String glGetActiveUniform(int a0, int a1, java.nio.IntBuffer a2, java.nio.Buffer a3) { return ""; }
	@Override public void glGetAttachedShaders(int a0, int a1, java.nio.Buffer a2, java.nio.IntBuffer a3) { }
	/**
	 * 0 for any name, where real GL gives -1 for an attribute that the program lacks.
	 */
	@Override public int glGetAttribLocation(int a0, java.lang.String a1) { return 0; }
	@Override public void glGetBooleanv(int a0, java.nio.Buffer a1) { }
	@Override public void glGetBufferParameteriv(int a0, int a1, java.nio.IntBuffer a2) { }
	@Override public void glGetFloatv(int a0, java.nio.FloatBuffer a1) { }
	@Override public void glGetFramebufferAttachmentParameteriv(int a0, int a1, int a2, java.nio.IntBuffer a3) { }
	/**
	 * Only GL_LINK_STATUS gives 1; every other parameter, such as GL_INFO_LOG_LENGTH or the counts
	 * of active attributes and uniforms, gives 0, where real GL gives the program's own values.
	 */
	@Override public void glGetProgramiv(int a0, int a1, java.nio.IntBuffer a2) { a2.put(a2.position(), a1 == GL20.GL_LINK_STATUS ? 1 : 0); }
	@Override public java.lang.String glGetProgramInfoLog(int a0) { return ""; }
	@Override public void glGetRenderbufferParameteriv(int a0, int a1, java.nio.IntBuffer a2) { }
	/**
	 * Only GL_COMPILE_STATUS gives 1; the info log length and every other parameter give 0.
	 */
	@Override public void glGetShaderiv(int a0, int a1, java.nio.IntBuffer a2) { a2.put(a2.position(), a1 == GL20.GL_COMPILE_STATUS ? 1 : 0); }
	@Override public java.lang.String glGetShaderInfoLog(int a0) { return ""; }
	@Override public void glGetShaderPrecisionFormat(int a0, int a1, java.nio.IntBuffer a2, java.nio.IntBuffer a3) { }
	@Override public void glGetTexParameterfv(int a0, int a1, java.nio.FloatBuffer a2) { }
	@Override public void glGetTexParameteriv(int a0, int a1, java.nio.IntBuffer a2) { }
	@Override public void glGetUniformfv(int a0, int a1, java.nio.FloatBuffer a2) { }
	@Override public void glGetUniformiv(int a0, int a1, java.nio.IntBuffer a2) { }
	/**
	 * 0 for any name, where real GL gives -1 for a uniform that the program lacks.
	 */
	@Override public int glGetUniformLocation(int a0, java.lang.String a1) { return 0; }
	@Override public void glGetVertexAttribfv(int a0, int a1, java.nio.FloatBuffer a2) { }
	@Override public void glGetVertexAttribiv(int a0, int a1, java.nio.IntBuffer a2) { }
	@Override public void glGetVertexAttribPointerv(int a0, int a1, java.nio.Buffer a2) { }
	/**
	 * True for any name the counter has handed out, of any kind and even after its delete (the
	 * deletes do nothing), where real GL answers true only for a live object of that kind.
	 */
	@Override public boolean glIsBuffer(int a0) { return a0 > 0 && a0 <= names; }
	/**
	 * Always false, because glEnable keeps no record; real GL reports whether the capability is
	 * enabled.
	 */
	@Override public boolean glIsEnabled(int a0) { return false; }
	@Override public boolean glIsFramebuffer(int a0) { return a0 > 0 && a0 <= names; }
	@Override public boolean glIsProgram(int a0) { return a0 > 0 && a0 <= names; }
	@Override public boolean glIsRenderbuffer(int a0) { return a0 > 0 && a0 <= names; }
	@Override public boolean glIsShader(int a0) { return a0 > 0 && a0 <= names; }
	@Override public boolean glIsTexture(int a0) { return a0 > 0 && a0 <= names; }
	@Override public void glLinkProgram(int a0) { }
	@Override public void glReleaseShaderCompiler() { }
	@Override public void glRenderbufferStorage(int a0, int a1, int a2, int a3) { }
	@Override public void glShaderBinary(int a0, java.nio.IntBuffer a1, int a2, java.nio.Buffer a3, int a4) { }
	@Override public void glShaderSource(int a0, java.lang.String a1) { }
	@Override public void glStencilFuncSeparate(int a0, int a1, int a2, int a3) { }
	@Override public void glStencilMaskSeparate(int a0, int a1) { }
	@Override public void glStencilOpSeparate(int a0, int a1, int a2, int a3) { }
	@Override public void glTexParameterfv(int a0, int a1, java.nio.FloatBuffer a2) { }
	@Override public void glTexParameteri(int a0, int a1, int a2) { }
	@Override public void glTexParameteriv(int a0, int a1, java.nio.IntBuffer a2) { }
	@Override public void glUniform1f(int a0, float a1) { }
	@Override public void glUniform1fv(int a0, int a1, java.nio.FloatBuffer a2) { }
	@Override public void glUniform1i(int a0, int a1) { }
	@Override public void glUniform1iv(int a0, int a1, java.nio.IntBuffer a2) { }
	@Override public void glUniform2f(int a0, float a1, float a2) { }
	@Override public void glUniform2fv(int a0, int a1, java.nio.FloatBuffer a2) { }
	@Override public void glUniform2i(int a0, int a1, int a2) { }
	@Override public void glUniform2iv(int a0, int a1, java.nio.IntBuffer a2) { }
	@Override public void glUniform3f(int a0, float a1, float a2, float a3) { }
	@Override public void glUniform3fv(int a0, int a1, java.nio.FloatBuffer a2) { }
	@Override public void glUniform3i(int a0, int a1, int a2, int a3) { }
	@Override public void glUniform3iv(int a0, int a1, java.nio.IntBuffer a2) { }
	@Override public void glUniform4f(int a0, float a1, float a2, float a3, float a4) { }
	@Override public void glUniform4fv(int a0, int a1, java.nio.FloatBuffer a2) { }
	@Override public void glUniform4i(int a0, int a1, int a2, int a3, int a4) { }
	@Override public void glUniform4iv(int a0, int a1, java.nio.IntBuffer a2) { }
	@Override public void glUniformMatrix2fv(int a0, int a1, boolean a2, java.nio.FloatBuffer a3) { }
	@Override public void glUniformMatrix3fv(int a0, int a1, boolean a2, java.nio.FloatBuffer a3) { }
	@Override public void glUniformMatrix4fv(int a0, int a1, boolean a2, java.nio.FloatBuffer a3) { }
	@Override public void glUseProgram(int a0) { }
	@Override public void glValidateProgram(int a0) { }
	@Override public void glVertexAttrib1f(int a0, float a1) { }
	@Override public void glVertexAttrib1fv(int a0, java.nio.FloatBuffer a1) { }
	@Override public void glVertexAttrib2f(int a0, float a1, float a2) { }
	@Override public void glVertexAttrib2fv(int a0, java.nio.FloatBuffer a1) { }
	@Override public void glVertexAttrib3f(int a0, float a1, float a2, float a3) { }
	@Override public void glVertexAttrib3fv(int a0, java.nio.FloatBuffer a1) { }
	@Override public void glVertexAttrib4f(int a0, float a1, float a2, float a3, float a4) { }
	@Override public void glVertexAttrib4fv(int a0, java.nio.FloatBuffer a1) { }
	@Override public void glVertexAttribPointer(int a0, int a1, int a2, boolean a3, int a4, java.nio.Buffer a5) { }
	@Override public void glVertexAttribPointer(int a0, int a1, int a2, boolean a3, int a4, int a5) { }
}
