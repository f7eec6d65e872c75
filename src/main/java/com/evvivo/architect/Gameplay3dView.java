/*
 * GL surface that drives the native gameplay renderer and serves as the platform render service.
 * The constructor sets up a translucent OpenGL ES 2 surface with its own EGL factories and
 * installs the inner Renderer. On the GL thread, the Renderer forwards surface creation, size
 * changes and frames to a Gameplay instance. The rendering flag gates drawing: onResume and
 * enableRendering set it, and onPause clears it. Camera parameters set beforehand decide the field
 * of view at each surface change, and a pending capture is served after the frame.
 */
package com.evvivo.architect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;

import com.evvivo.tools.listener.GlobalTicker;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

import unnamed.ArchitectHelper;
import unnamed.RenderListener;

class Gameplay3dView extends GLSurfaceView implements RenderServiceInterface {

    /**
     * EGL attribute key for the requested client API version; EglContextFactory pairs it with the
     * value 2 to get an OpenGL ES 2 context.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    /**
     * Read on the GL thread in Renderer.onDrawFrame and written by the lifecycle calls; while it
     * is false, no native frame is drawn and the render listener is not called.
     */
    public boolean rendering = false;

    private final GameplayInterface gameplay;

    private RenderListener renderListener;

    private boolean captureRequested = false;

    private ArchitectView.CaptureScreenCallback captureCallback = null;

    /**
     * Read only in Renderer.onSurfaceChanged; when it is null there, setFieldOfView is not called
     * at all.
     */
    private Camera.Parameters cameraParameters;

    private float horizontalAngle;

    private float verticalAngle;

    public Gameplay3dView(final Context context) {
        this(context, null);
    }

    public Gameplay3dView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);

        this.gameplay = new Gameplay(context);

        // GL setup is skipped when there is no context or the owning Activity is already
        // finishing. The setters run before setRenderer because GLSurfaceView rejects them once a
        // renderer is set.
        if(this.getContext() != null && (!(this.getContext() instanceof Activity) || !((Activity) this.getContext()).isFinishing())) {
            this.setEGLWindowSurfaceFactory(new EglWindowSurfaceFactory());
            this.setEGLContextFactory(new EglContextFactory());
            this.setEGLContextClientVersion(2);
            // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
            // stencil. The alpha channel, the translucent holder format and the zero-alpha clear
            // color let views behind this one show through.
            this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            this.setRenderer(new Renderer());
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }


    }

    @Override
    public final boolean isRunning() {
        return rendering;
    }

    @Override
    public final void destroyService() {
        this.destroy();
    }

    @Override
    public final String getServiceName() {
        return "renderservice";
    }

    /**
     * Runs the native destroy on a new thread and blocks the caller until it finishes; an
     * interrupt while waiting becomes a RuntimeException.
     */
    public final void destroy() {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public final void run() {
                if(gameplay != null) {
                    gameplay.onDestroy();
                }
            }
        });
        try {
            thread.start();
            if(thread.isAlive()) {
                thread.join();
            }
        }
        catch (InterruptedException e) {
            throw new RuntimeException("Could not join pause/destroy thread in Evvivo SDK gameplay3d view, please check life-cycle calls");
        }
    }

    public final void connectNative(long nativeHandle) {
        gameplay.connectNative(nativeHandle);
    }

    public final boolean enableRendering() {
        this.rendering = true;
        return true;
    }

    public final void setCameraParameters(Camera.Parameters parameters) {
        this.cameraParameters = parameters;
    }

    /**
     * Pauses the GL thread through GLSurfaceView, stops frame drawing, then pauses the native side
     * on a helper thread and waits for it. An interrupt is only printed, and the method returns
     * without waiting further.
     */
    @Override
    public void onPause() {
        super.onPause();
        rendering = false;
        final Thread thread = new Thread(new Runnable() {
            @Override
            public final void run() {
                if(gameplay != null) {
                    gameplay.onPause();
                }
            }
        });

        thread.start();
        try {
            if(thread.isAlive()) {
                thread.join();
            }
        }
        catch (final InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
    }

    /**
     * Unlike onPause, this runs the native resume directly on the calling thread, after the GL
     * thread resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        rendering = true;
        gameplay.onResume();
    }

    public final void orientationChanged(final int orientation) {
        gameplay.orientationChanged(orientation);
    }

    public final void setCullingDistance(final float cullingDistance) {
        gameplay.setCullingDistance(cullingDistance);
    }

    public final void setRenderListener(final RenderListener renderListener) {
        this.renderListener = renderListener;
    }

    /**
     * Reads the current framebuffer into an RGB_565 bitmap, so it needs the GL thread's current
     * context, as in Renderer.onDrawFrame. Each pixel takes four bytes, so 720 by 1280 needs a
     * direct buffer of 3,686,400 bytes.
     */
    static Bitmap captureBitmap(final int width, final int height, final GL10 gl) {
        final int pixelCount = width * height;
        final ByteBuffer buffer = ByteBuffer.allocateDirect(pixelCount * (Integer.SIZE / Byte.SIZE));
        buffer.order(ByteOrder.nativeOrder());
        gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
        final int[] pixels = new int[pixelCount];
        buffer.asIntBuffer().get(pixels);
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // GL rows start at the bottom, so copy them flipped
        bitmap.setPixels(pixels, (pixelCount - width), -width, 0, 0, width, height);
        final short[] shortArray = new short[pixelCount];
        final ShortBuffer shortBuffer = ShortBuffer.wrap(shortArray);
        bitmap.copyPixelsToBuffer(shortBuffer);

        // swap the red and blue channels of each RGB565 pixel
        for (int i = 0; i < pixelCount; i++) {
            final short pixel = shortArray[i];
            // Masks 63488, 31 and 2016 pick the top five, bottom five and middle six bits. The two
            // five-bit fields trade places and the middle stays, so 0xF800 becomes 0x001F.
            shortArray[i] = (short)(((pixel & 63488) >> 11) | ((pixel & 31) << 11) | (pixel & 2016));
        }

        ((Buffer) shortBuffer).rewind();
        // Reads from position 0 because of the rewind above, since copyPixelsToBuffer left the
        // position at the end.
        bitmap.copyPixelsFromBuffer(shortBuffer);
        return bitmap;
    }

    final class Renderer implements GLSurfaceView.Renderer {

        @Override
        public final void onDrawFrame(final GL10 gl) {

            // Native drawing, the listener call and the ticker sync happen only while rendering is
            // on; the capture check below runs either way.
            if(Gameplay3dView.this.rendering) {

                Gameplay3dView.this.gameplay.onDrawFrame();
                renderListener.onFrameDrawn();

                GlobalTicker.INSTANCE.syncOnNextTick();
            }

            // A capture is served once: it needs a pending request, a callback and a laid-out
            // view, and the request and callback are cleared after the read.
            if(captureRequested && captureCallback != null && Gameplay3dView.this.getWidth() > 0 && Gameplay3dView.this.getHeight() > 0) {

                captureBitmap(Gameplay3dView.this.getWidth(), Gameplay3dView.this.getHeight(), gl);
                Gameplay3dView.this.captureRequested = false;
                captureCallback = null;
            }
        }

        @Override
        public final void onSurfaceChanged(final GL10 gl, final int width, final int height) {
            gl.glViewport(0, 0, width, height);
            gl.glDisable(GL10.GL_DITHER);
            gl.glClearColor(0F, 0F, 0F, 0F);
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glShadeModel(GL10.GL_SMOOTH);
            gl.glEnable(GL10.GL_DEPTH_TEST);
            gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

            // The field of view is pushed only when camera parameters were set; otherwise
            // setFieldOfView is skipped for this surface change.
            if(cameraParameters != null) {
                boolean cameraAnglesReasonable = false;
                // A NullPointerException while querying the angles drops the parameters, which
                // leads to the fallback of 54 degrees horizontal and 42 degrees vertical.
                try {
                    if(cameraParameters != null) {
                        // probe whether the parameters can still be queried
                        cameraParameters.getHorizontalViewAngle();
                        cameraParameters.getVerticalViewAngle();
                    }
                } catch (NullPointerException e) {
                    cameraParameters = null;
                }

                if(cameraParameters != null) {
                    try {
                        Gameplay3dView.this.horizontalAngle = cameraParameters.getHorizontalViewAngle();
                        Gameplay3dView.this.verticalAngle = cameraParameters.getVerticalViewAngle();
                    }
                    catch(Exception e) {
                        horizontalAngle = -1F;
                        verticalAngle = -1F;
                        Log.d("Gameplay3dView", "Error getting FoV angles");
                    }
                    // Accepts only 40 to 65 degrees horizontally and 30 to 50 vertically. A device
                    // reporting 60.0 and 47.0 keeps them, while -1 from the catch or 70.0 falls
                    // back.
                    cameraAnglesReasonable = (horizontalAngle != -1.0F && verticalAngle != -1.0F) && (horizontalAngle >= 40.0F && horizontalAngle <= 65.0F) && (verticalAngle >= 30.0F && verticalAngle <= 50.0F);
                }

                // fall back to default angles when the camera reports none or implausible ones
                if(!cameraAnglesReasonable) {
                    // The vertical angle follows the preview aspect ratio: a 640 by 480 preview
                    // gives 54 * 480 / 640 = 40.5 degrees.
                    horizontalAngle = 54F;

                    if(cameraParameters != null && cameraParameters.getPreviewSize() != null) {
                        verticalAngle = horizontalAngle * cameraParameters.getPreviewSize().height / cameraParameters.getPreviewSize().width;
                    }
                    else {
                        verticalAngle = 42F;
                    }

                }
                // Uses the vertical angle when the display is rotated from its natural
                // orientation, and the horizontal one otherwise.
                gameplay.setFieldOfView(ArchitectHelper.isRotatedFromNaturalOrientation(Gameplay3dView.this.getContext()) ? verticalAngle : horizontalAngle);
            }

            gameplay.onSurfaceChanged(width, height);
        }

        @Override
        public final void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
            gl.glDisable(GL10.GL_DITHER);
            gl.glClearColor(0F, 0F, 0F, 0F);
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glShadeModel(GL10.GL_SMOOTH);
            gl.glEnable(GL10.GL_DEPTH_TEST);
            gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
            // Sets the GL thread's priority to 1 on Android's Linux nice scale, where higher
            // numbers run less favourably.
            android.os.Process.setThreadPriority(1);

            // The asset path is handed over before native surface creation. Afterwards the
            // display's current rotation is sent, so the native side starts with the actual
            // orientation.
            Gameplay3dView.this.gameplay.setResourcePath("file:///android_asset");
            Gameplay3dView.this.gameplay.onSurfaceCreated();
            final WindowManager windowManager = (WindowManager) Gameplay3dView.this.getContext().getSystemService(Context.WINDOW_SERVICE);
            final int rotation = windowManager.getDefaultDisplay().getRotation();
            Gameplay3dView.this.orientationChanged(rotation);
        }
    }

    final class EglContextFactory implements GLSurfaceView.EGLContextFactory {

        @Override
        public final EGLContext createContext(final EGL10 egl10, final EGLDisplay eglDisplay, final EGLConfig eglConfig) {
            // Requests client API version 2 and shares no objects with another context.
            final int[] attribArr = new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};

            return egl10.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attribArr);
        }

        @Override
        public final void destroyContext(final EGL10 egl10, final EGLDisplay eglDisplay, final EGLContext eglContext) {
            egl10.eglDestroyContext(eglDisplay, eglContext);
        }
    }

    final class EglWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {

        @Override
        public final EGLSurface createWindowSurface(final EGL10 egl10, final EGLDisplay eglDisplay, final EGLConfig eglConfig, final Object obj) {
            final int[] value = new int[1];
            egl10.eglGetConfigAttrib(eglDisplay, eglConfig, EGL10.EGL_BUFFER_SIZE, value);
            egl10.eglGetConfigAttrib(eglDisplay, eglConfig, EGL10.EGL_CONFIG_ID, value);
            return egl10.eglCreateWindowSurface(eglDisplay, eglConfig, obj, null);
        }

        @Override
        public final void destroySurface(final EGL10 egl10, final EGLDisplay eglDisplay, final EGLSurface eglSurface) {
            egl10.eglDestroySurface(eglDisplay, eglSurface);
        }
    }
}
