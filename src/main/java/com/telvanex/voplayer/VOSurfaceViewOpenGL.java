/*
 * Work is split over two threads. VideoRenderer runs on the GL thread, while the setters run on
 * the caller's thread and only store values and request a redraw. Decoded frames enter
 * surfaceTexture, onFrameAvailable asks for a render, and onDrawFrame latches the newest frame and
 * draws it inside the box from videoBox. The GlSurfaceTextureCallback hears of each texture
 * creation, size change, frame and loss. OnRendererDeletedListener is told after an old texture
 * has been dropped.
 */
package com.telvanex.voplayer;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL video output: the player decodes into the renderer's SurfaceTexture and every new frame is
 * drawn as a textured quad, fitted like the other surfaces (mode 0 fit, 2 fill, others stretch).
 * A new GL context (after a pause) deletes the renderer's texture and makes a new one. Where the
 * device offers no OpenGL ES 2, a plain stand-in gives the player a detached texture that is
 * never drawn, so the rest of the pipeline still runs.
 */
public class VOSurfaceViewOpenGL extends GLSurfaceView
{
	/**
	 * Called on the GL thread after onSurfaceCreated has dropped the old texture and before the
	 * replacement exists.
	 */
	public interface OnRendererDeletedListener
	{
		void onRendererDeleted();
	}

	/**
	 * The surfaces are typed Object. The answer from onSurfaceTextureDestroyed decides whether the
	 * renderer releases the old texture itself.
	 */
	protected interface GlSurfaceTextureCallback
	{
		void onSurfaceTextureAvailable(Object surface, int width, int height);
		boolean onSurfaceTextureDestroyed(Object surface);
		void onSurfaceTextureSizeChanged(Object surface, int width, int height);
		void onSurfaceTextureUpdated(Object surface);
	}

	/** The texture the video is decoded into, with the GL texture name it is bound to. */
	public static class RendererSurfaceTexture extends SurfaceTexture
	{
		/**
		 * The name is 0 for the detached texture, which is never bound or drawn.
		 */
		protected final int textureName;

		protected RendererSurfaceTexture(int textureName)
		{
			super(textureName);
			this.textureName = textureName;
		}

		protected RendererSurfaceTexture()
		{
			// SurfaceTexture(boolean) creates the texture in detached mode, with no GL texture
			// attached and singleBufferMode off.
			super(false);
			this.textureName = 0;
		}
	}

	/**
	 * Multiplies each texture coordinate by the SurfaceTexture transform, so rotation or cropping
	 * reported with the frame is applied. Positions pass through unchanged.
	 */
	private static final String VERTEX_SHADER =
			"uniform mat4 uTexMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTexCoord;\nvarying vec2 vTexCoord;\n"
			+ "void main() {\n gl_Position = aPosition;\n vTexCoord = (uTexMatrix * aTexCoord).xy;\n}\n";
	/**
	 * Needs the external OES sampler because SurfaceTexture frames are bound to
	 * GL_TEXTURE_EXTERNAL_OES, not to an ordinary 2D texture.
	 */
	private static final String FRAGMENT_SHADER =
			"#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTexCoord;\n"
			+ "uniform samplerExternalOES sTexture;\nvoid main() {\n gl_FragColor = texture2D(sTexture, vTexCoord);\n}\n";

	private final VideoRenderer renderer = new VideoRenderer();
	private final boolean glAvailable;
	private OnRendererDeletedListener rendererDeletedListener = null;
	private GlSurfaceTextureCallback textureCallback = null;
	/**
	 * Written on the GL thread and read from other threads, hence volatile. It is null between
	 * losing a context and creating the next texture.
	 */
	private volatile RendererSurfaceTexture surfaceTexture = null;
	/**
	 * Starts false, so frames are latched but only black is drawn until setActive(true).
	 */
	private volatile boolean active = false;
	/**
	 * Only ever set to true, including while a lost context is being replaced.
	 */
	private volatile boolean surfaceReady = false;
	/**
	 * Multiplies the video width in the aspect calculation. For example, 4/3 turns 1440x1080 into
	 * a 1920:1080 (16:9) picture.
	 */
	private float scale = 1;
	/**
	 * Keeps its previous value when updateLayout is given a negative mode.
	 */
	private int scaleMode = 0;
	private int videoWidth = 0;
	private int videoHeight = 0;

	public VOSurfaceViewOpenGL(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 is OpenGL ES
		// 2.0.
		glAvailable = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
		if (glAvailable)
		{
			setEGLContextClientVersion(2);
			setRenderer(renderer);
			// Draws only when requestRender is called, by onFrameAvailable or the setters, instead
			// of continuously.
			setRenderMode(RENDERMODE_WHEN_DIRTY);
		}
		else
		{
			// Created up front so getSurfaceTexture is never null on these devices and the player
			// still has a surface to decode into.
			surfaceTexture = new RendererSurfaceTexture();
			surfaceReady = true;
		}
	}

	@Override
	public void requestRender()
	{
		// Without a renderer the GLSurfaceView has no GL thread, so requestRender, onPause and
		// onResume reach it only when GL is in use.
		if (glAvailable)
		{
			super.requestRender();
		}
	}

	@Override
	public void onPause()
	{
		if (glAvailable)
		{
			super.onPause();
		}
	}

	@Override
	public void onResume()
	{
		if (glAvailable)
		{
			super.onResume();
		}
	}

	public void setOnRendererDeletedListener(OnRendererDeletedListener listener)
	{
		rendererDeletedListener = listener;
	}

	protected void setSurfaceTextureCallback(GlSurfaceTextureCallback callback)
	{
		textureCallback = callback;
	}

	protected Object getSurfaceTexture()
	{
		return surfaceTexture;
	}

	public RendererSurfaceTexture getRendererSurfaceTexture()
	{
		return surfaceTexture;
	}

	protected boolean isSurfaceReady()
	{
		return surfaceReady;
	}

	/** An inactive view draws black instead of the texture. */
	protected void setActive(boolean active)
	{
		this.active = active;
		requestRender();
	}

	protected void setScale(float scale)
	{
		this.scale = scale;
	}

	protected void updateLayout(int scaleMode, int videoWidth, int videoHeight)
	{
		// A size of zero or less is ignored entirely, including the scale mode given with it.
		if (videoWidth <= 0 || videoHeight <= 0)
		{
			return;
		}
		// A negative mode keeps the current one. For example, updateLayout(-1, 1920, 1080) changes
		// only the video size.
		if (scaleMode >= 0)
		{
			this.scaleMode = scaleMode;
		}
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		requestRender();
	}

	private class VideoRenderer implements Renderer, SurfaceTexture.OnFrameAvailableListener
	{
		private final float[] texMatrix = new float[16];
		private final FloatBuffer texCoords = floats(0, 0, 1, 0, 0, 1, 1, 1);
		private int program = 0;
		private int viewWidth = 0;
		private int viewHeight = 0;

		@Override
		public void onSurfaceCreated(GL10 unused, EGLConfig config)
		{
			// The old texture belonged to the lost context: the player has to let go of it
			final RendererSurfaceTexture old = surfaceTexture;
			if (old != null)
			{
				// Cleared first so getters on other threads stop handing out the dead texture.
				surfaceTexture = null;
				// The renderer releases the old texture unless a callback exists and returns
				// false; in that case the callback owns the release.
				if (textureCallback == null || textureCallback.onSurfaceTextureDestroyed(old))
				{
					old.release();
				}
				if (rendererDeletedListener != null)
				{
					rendererDeletedListener.onRendererDeleted();
				}
			}
			// The program and texture of the old context went with it, so both are created again
			// here.
			program = buildProgram();
			final int[] names = new int[1];
			GLES20.glGenTextures(1, names, 0);
			GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, names[0]);
			// Linear filtering for scaling in both directions, since external textures have no
			// mipmaps.
			GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			final RendererSurfaceTexture texture = new RendererSurfaceTexture(names[0]);
			// Frame callbacks may arrive on another thread. onFrameAvailable only requests a
			// render, and the frame is latched later on the GL thread.
			texture.setOnFrameAvailableListener(this);
			surfaceTexture = texture;
			// Set only after the new texture is in surfaceTexture, so a caller that sees the flag
			// also finds a texture.
			surfaceReady = true;
			if (textureCallback != null)
			{
				// Passes the view size, which onSurfaceChanged may then correct with the drawing
				// size.
				textureCallback.onSurfaceTextureAvailable(texture, getWidth(), getHeight());
			}
		}

		@Override
		public void onSurfaceChanged(GL10 unused, int width, int height)
		{
			// Kept for videoBox, which needs the drawing aspect ratio.
			viewWidth = width;
			viewHeight = height;
			if (textureCallback != null && surfaceTexture != null)
			{
				textureCallback.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
			}
		}

		@Override
		public void onDrawFrame(GL10 unused)
		{
			GLES20.glClearColor(0, 0, 0, 1);
			// Clearing first gives black bars around a fitted picture, and a black view when
			// inactive or without a texture.
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			final RendererSurfaceTexture texture = surfaceTexture;
			if (texture == null)
			{
				return;
			}
			// Latches even while inactive, so the newest frame is ready as soon as the view
			// becomes active.
			texture.updateTexImage();
			if (!active)
			{
				return;
			}
			texture.getTransformMatrix(texMatrix);
			final float[] box = videoBox();
			GLES20.glUseProgram(program);
			final int position = GLES20.glGetAttribLocation(program, "aPosition");
			final int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
			GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture.textureName);
			GLES20.glEnableVertexAttribArray(position);
			// The quad spans plus or minus box in clip space, centred. For example, box {1, 0.75}
			// covers the full width and 75% of the height.
			GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0,
					floats(-box[0], -box[1], box[0], -box[1], -box[0], box[1], box[0], box[1]));
			GLES20.glEnableVertexAttribArray(texCoord);
			GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
			// The four vertices are in strip order: bottom-left, bottom-right, top-left,
			// top-right, matching texCoords.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			GLES20.glDisableVertexAttribArray(position);
			GLES20.glDisableVertexAttribArray(texCoord);
		}

		@Override
		public void onFrameAvailable(SurfaceTexture texture)
		{
			// Only marks the view dirty; the frame is latched in onDrawFrame.
			requestRender();
			if (textureCallback != null)
			{
				textureCallback.onSurfaceTextureUpdated(texture);
			}
		}

		// Half extents of the video quad in clip space
		private float[] videoBox()
		{
			// Unknown sizes or any mode other than 0 or 2 give {1, 1}, which fills the whole view.
			if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0 || (scaleMode != 0 && scaleMode != 2))
			{
				return new float[] {1, 1};
			}
			final float videoRatio = videoWidth * scale / videoHeight;
			final float viewRatio = (float) viewWidth / viewHeight;
			final boolean wider = videoRatio > viewRatio;
			// 16:9 video (1.778) in a 4:3 view (1.333) is wider. Fit (mode 0) then gives {1,
			// 0.75}, while fill (mode 2) gives {1.333, 1}, whose overflowing sides are cropped at
			// the view edge.
			if (wider == (scaleMode == 0))
			{
				return new float[] {1, viewRatio / videoRatio};
			}
			return new float[] {videoRatio / viewRatio, 1};
		}

		private int buildProgram()
		{
			// Built once per GL context from onSurfaceCreated, and used by every draw in that
			// context.
			final int id = GLES20.glCreateProgram();
			GLES20.glAttachShader(id, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
			GLES20.glAttachShader(id, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
			GLES20.glLinkProgram(id);
			return id;
		}

		private int shader(int type, String source)
		{
			final int id = GLES20.glCreateShader(type);
			GLES20.glShaderSource(id, source);
			GLES20.glCompileShader(id);
			return id;
		}
	}

	private static FloatBuffer floats(float... values)
	{
		// A direct buffer in native order at 4 bytes per float, as GL vertex pointers read it. The
		// position is reset to 0 so reads start at the first value.
		final FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
