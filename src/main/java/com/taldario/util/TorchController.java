/*
 * Turns the camera flash on and off as a torch through the legacy Camera API, shared as one
 * application-wide instance. Enabling attaches a 1x1 overlay window holding a SurfaceView. A
 * ThreadPool worker then opens the camera, picks a flash mode and a small preview size, starts the
 * preview on that surface and switches the flash on. Disabling only sets the flash mode to off.
 * The camera, preview and overlay stay until release() is called while the torch is neither on nor
 * starting, and the shared flags torchOn and torchStarting gate each step.
 */
package com.taldario.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.taldario.locker.R;

import org.interlaken.common.thread.ThreadPool;
import org.interlaken.common.utils.SystemServiceUtils;

import java.util.List;

public final class TorchController implements SurfaceHolder.Callback {
    private static TorchController instance;
    public ErrorListener errorListener;
    private Context appContext;
    private boolean autoOffScheduled;
    /**
     * These fields are written by the worker thread and read on the caller's thread, so volatile
     * makes the writes visible there.
     */
    volatile Camera camera;
    volatile Camera.Parameters cameraParameters;
    /**
     * Resolved once and kept across release(), so later enables skip the flash and preview-size
     * probing.
     */
    volatile String flashMode;
    private PendingIntent pendingIntent;
    boolean previewStarted;
    SurfaceView surfaceView;
    volatile boolean torchOn;
    volatile boolean torchStarting;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private boolean overlayAttached;
    private View overlayView;

    public interface ErrorListener {
        public void onError();
    }

    /**
     * Keeps only the application context, so the instance does not hold on to the first caller's
     * Activity.
     */
    public static synchronized TorchController getInstance(Context context) {
        TorchController torchController;
        synchronized (TorchController.class) {
            if (instance == null) {
                instance = new TorchController(context);
            }
            torchController = instance;
        }
        return torchController;
    }

    private TorchController(Context context) {
        this.appContext = context.getApplicationContext();

        this.autoOffScheduled = false;
        this.previewStarted = false;
        this.torchOn = false;
        this.torchStarting = false;
        this.overlayAttached = false;
    }

    /**
     * Does nothing if a camera is already open, and being synchronized keeps two threads from
     * opening it twice. On failure the camera stays null and errorListener, if set, is notified. A
     * failed getParameters leaves cameraParameters null, which ends the enable run without turning
     * the torch on.
     */
    final synchronized void openCamera() {
        if (this.camera == null) {
            try {
                this.camera = Camera.open();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    if (this.errorListener != null) {
                        this.errorListener.onError();
                    }
                } catch (Exception e2) {
                }
                return;
            }
            try {
                this.cameraParameters = this.camera.getParameters();
            } catch (Exception e) {
            }
        }
    }

    public final void setTorchEnabled(boolean enable) {
        if (enable) {
                // Enable requests that arrive while the torch is starting or on are ignored. Each
                // return in the worker below clears torchStarting.
                if (this.torchStarting || this.torchOn) {
                    return;
                }
                this.torchStarting = true;

                // The overlay view is inflated once and reused. Its 1x1 window supplies the
                // surface that the worker hands to setPreviewDisplay.
                if (!this.overlayAttached) {
                    if (this.overlayView == null) {
                        this.overlayView = LayoutInflater.from(this.appContext).inflate(R.layout.sl_torch_view, null);
                        this.surfaceView = (SurfaceView) this.overlayView.findViewById(R.id.torch_surface);
                        this.surfaceView.getHolder().addCallback(this);
                        this.windowManager = (WindowManager) SystemServiceUtils.getSystemService(this.appContext, "window");
                        // 1x1 pixels. If addView throws, overlayAttached stays false and the next
                        // enable tries again.
                        this.layoutParams = new WindowManager.LayoutParams(1, 1,
                                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                PixelFormat.TRANSLUCENT);
                    }
                    try {
                        this.windowManager.addView(this.overlayView, this.layoutParams);
                        this.overlayAttached = true;
                    } catch (Exception e) {
                    }
                }
                ThreadPool.getInstance().execute(new Runnable() {

                    @Override
                    public final void run() {
                        openCamera();

                        // Probing runs only while flashMode is unknown.
                        if (TorchController.this.flashMode == null) {
                            openCamera();
                            if (TorchController.this.camera != null && TorchController.this.cameraParameters != null) {
                                List supportedFlashModes = TorchController.this.cameraParameters.getSupportedFlashModes();
                                if (supportedFlashModes != null) {
                                    // Prefers the continuous "torch" mode and falls back to "on".
                                    // If neither is listed, flashMode stays null, the run stops
                                    // below, and the next enable probes again.
                                    if (supportedFlashModes.contains("torch")) {
                                        TorchController.this.flashMode = "torch";
                                    } else if (supportedFlashModes.contains("on")) {
                                        TorchController.this.flashMode = "on";
                                    }
                                }
                                // Pick the preview size with the smallest width.
                                List<Camera.Size> supportedPreviewSizes = TorchController.this.cameraParameters.getSupportedPreviewSizes();
                                Camera.Size size = null;
                                int i = 0;
                                if (supportedPreviewSizes != null) {
                                    for (Camera.Size calSize : supportedPreviewSizes) {
                                        // i == 0 takes the first size; after that, any width no
                                        // larger than the smallest so far replaces it, so widths
                                        // 640, 320, 320 pick the last 320.
                                        if (i >= calSize.width || i == 0) {
                                            int i2 = calSize.width;
                                            size = calSize;
                                            i = i2;
                                        }
                                    }
                                }
                                if (size != null) {
                                    TorchController.this.cameraParameters.setPreviewSize(size.width, size.height);
                                }
                            }
                        }
                        // A torch already switched on by another run also ends this run.
                        if (TorchController.this.camera == null || TorchController.this.cameraParameters == null || TorchController.this.flashMode == null || TorchController.this.torchOn) {
                            TorchController.this.torchStarting = false;
                            return;
                        }
                        try {
                            // A failure here or in the next setParameters leaves the camera open;
                            // only release() closes it.
                            TorchController.this.camera.setPreviewDisplay(TorchController.this.surfaceView.getHolder());
                        } catch (Exception e) {
                            TorchController.this.torchStarting = false;
                            return;
                        }
                        try {
                            TorchController.this.camera.setParameters(TorchController.this.cameraParameters);
                        } catch (Exception e2) {
                            TorchController.this.torchStarting = false;
                            return;
                        }

                        try {
                            // The preview is started once per opened camera. A failure is ignored,
                            // and the flash mode is still applied.
                            if (!TorchController.this.previewStarted && TorchController.this.camera != null) {
                                TorchController.this.camera.startPreview();
                                TorchController.this.previewStarted = true;
                            }
                        } catch (Exception e) {
                        }

                        // The flash is set in a second setParameters call, after the preview has
                        // started.
                        TorchController.this.cameraParameters.setFlashMode(TorchController.this.flashMode);
                        try {
                            TorchController.this.camera.setParameters(TorchController.this.cameraParameters);
                        } catch (Exception e3) {
                            TorchController.this.torchStarting = false;
                            return;
                        }
                        // torchOn becomes true only after the flash mode was accepted.
                        TorchController.this.torchOn = true;
                        TorchController.this.torchStarting = false;
                    }
                });
            return;
        }

        // Acts only when the torch is fully on. A disable that arrives while the worker is still
        // starting has no effect, and the worker may switch the flash on afterwards.
        if (this.camera != null && this.cameraParameters != null && this.flashMode != null && this.torchOn) {

            // Cancels any alarm stored in pendingIntent and clears autoOffScheduled along with it.
            if (this.pendingIntent != null) {
                ((AlarmManager) SystemServiceUtils.getSystemService(this.appContext, "alarm")).cancel(this.pendingIntent);
                this.pendingIntent = null;
                this.autoOffScheduled = false;
            }

            // The camera and preview stay open with the flash off, so a later enable neither
            // reopens the camera nor restarts the preview.
            this.cameraParameters.setFlashMode("off");
            try {
                this.camera.setParameters(this.cameraParameters);
            } catch (Exception e) {
            }
            this.torchOn = false;
        }
    }

    /**
     * Does nothing while the torch is on or starting, so callers switch it off first. Clearing the
     * view fields makes the next enable inflate and attach a new overlay.
     */
    public final void release() {
        if (!this.torchOn && !this.torchStarting) {
            try {
                if (this.previewStarted && this.camera != null) {
                    this.camera.stopPreview();
                    this.previewStarted = false;
                }
            } catch (Exception e) {
            }
            if (this.camera != null) {
                this.camera.release();
                this.camera = null;
                this.cameraParameters = null;
            }

            // If removeView throws, the fields keep their values and overlayAttached stays true.
            if (this.overlayAttached && this.overlayView != null) {
                try {
                    this.windowManager.removeView(this.overlayView);
                    this.overlayAttached = false;
                    this.surfaceView.getHolder().removeCallback(this);
                    this.overlayView = null;
                    this.surfaceView = null;
                    this.windowManager = null;
                    this.layoutParams = null;
                    System.gc();
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * A start still in progress also counts as active.
     */
    public final boolean isTorchActive() {
        return this.torchOn || this.torchStarting;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }
}
