package com.zxing.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.calvilia.BaseViewActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.soltetra.controller.R;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * QR scan screen. The back camera previews into the layout's SurfaceView; each preview frame is
 * decoded on a worker thread. On the first QR code found, scanning pauses and decode(String) runs
 * on the UI thread; continuePreview() resumes scanning. The camera is held from onInitView (or
 * onResume) until onPause.
 */
public abstract class CaptureActivity extends BaseViewActivity
        implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView mSurfaceView;
    private Camera mCamera;
    private boolean mHasSurface;
    // Preview size of the open camera; frames are read as NV21 of this size.
    private int mPreviewWidth;
    private int mPreviewHeight;

    // Set once a code is found and cleared by continuePreview; frames are dropped while it is set.
    private volatile boolean mPaused;
    // Set while a frame is being decoded, so frames that arrive meanwhile are dropped.
    private volatile boolean mDecoding;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService mDecodeExecutor;
    private final QRCodeReader mReader = new QRCodeReader();
    private final Map<DecodeHintType, Object> mHints = new EnumMap<>(DecodeHintType.class);

    /**
     * Called once the capture layout is set, with the hint TextView that shows scan errors.
     */
    protected abstract void onCreates(TextView hint);

    /**
     * Called on the UI thread with the text of a scanned QR code. Scanning stays paused until
     * continuePreview() is called.
     */
    public abstract void decode(String text);

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_capture;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        mSurfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        mHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mDecodeExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "CaptureDecode");
                thread.setDaemon(true);
                return thread;
            }
        });
        openCamera();
        onCreates((TextView) findViewById(R.id.tv_scan_hint));
    }

    @Override
    protected void onListener() {
        mSurfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is given up in onPause, so it is opened again when the screen returns.
        openCamera();
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        if (mDecodeExecutor != null) {
            mDecodeExecutor.shutdownNow();
        }
        mMainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Resumes scanning after a result, e.g. once an error hint has been shown.
     */
    protected void continuePreview() {
        // The preview keeps running while paused; only the decoding of frames was stopped.
        mPaused = false;
    }

    private void openCamera() {
        if (mCamera != null || isFinishing()) {
            return;
        }
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            // Busy or refused (no camera permission): the screen stays without a preview.
            Log.e(TAG, "openCamera: " + e);
            mCamera = null;
        }
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mPreviewWidth = size.width;
        mPreviewHeight = size.height;
        mCamera.setDisplayOrientation(displayOrientation());
        mCamera.setPreviewCallback(this);
        if (mHasSurface) {
            startPreview(mSurfaceView.getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startPreview: " + e);
        }
    }

    private void releaseCamera() {
        if (mCamera == null) {
            return;
        }
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    /**
     * Rotation that shows the back camera upright in the current display rotation.
     */
    private int displayOrientation() {
        int sensor = 90;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            sensor = info.orientation;
        } catch (RuntimeException e) {
            // No camera info: most back cameras are mounted at 90 degrees.
        }
        int degrees;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        return (sensor - degrees + 360) % 360;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final int width = mPreviewWidth;
        final int height = mPreviewHeight;
        if (mPaused || mDecoding || data == null || width <= 0 || data.length < width * height
                || mDecodeExecutor == null || mDecodeExecutor.isShutdown()) {
            return;
        }
        mDecoding = true;
        mDecodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    decodeFrame(data, width, height);
                } finally {
                    mDecoding = false;
                }
            }
        });
    }

    /**
     * Reads a QR code from the luminance (Y) plane of an NV21 frame. Runs on the decode thread.
     */
    private void decodeFrame(byte[] data, int width, int height) {
        Result result;
        try {
            PlanarYUVLuminanceSource source =
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)), mHints);
        } catch (ReaderException e) {
            return;
        } finally {
            mReader.reset();
        }
        if (mPaused) {
            return;
        }
        mPaused = true;
        final String text = result.getText();
        Log.i(TAG, "decodeFrame: " + text);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    decode(text);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        if (mCamera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
