/*
 * Builds a detector that looks only for QR codes and makes this activity its processor, then wraps
 * it in a camera source that draws into the preview surface. The camera follows the activity
 * lifecycle: it starts in onResume if the camera permission is held, stops in onPause and is
 * released in onDestroy. Results arrive on the detector's thread in receiveDetections, which keeps
 * only the first barcode under a lock. It then moves to the UI thread, where onQRCodeDetected puts
 * that barcode into the result and finishes. If the permission is refused, the activity ends with
 * an error result.
 */
package com.meldatro.checkin.barcodereader;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.meldatro.checkin.R;

import java.io.IOException;

/**
 * Previews the camera and returns the first QR code found under extra "Barcode" with
 * CommonStatusCodes.SUCCESS, or CommonStatusCodes.ERROR when the camera can't start.
 */
public class BarcodeCaptureActivity extends AppCompatActivity implements QRCodeDetectedInterface, Detector.Processor<Barcode> {

    public static final String TAG = BarcodeCaptureActivity.class.getSimpleName();
    /**
     * onRequestPermissionsResult compares against this request code to tell its own camera request
     * from any other.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    private SurfaceView mPreview;
    private CameraSource mCameraSource;
    /**
     * Holds the first barcode found. It is written once, under the activity's lock, and read later
     * on the UI thread by onQRCodeDetected. Once it is non-null, a result is already on its way
     * and later frames are ignored.
     */
    private Barcode mBarcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_capture);
        mPreview = findViewById(R.id.preview);

        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(getApplicationContext())
                .setBarcodeFormats(Barcode.QR_CODE)
                .build();
        // Because the activity is the processor, every processed frame reaches receiveDetections.
        barcodeDetector.setProcessor(this);
        // If the caller's intent has no "AutoFocus" extra, autofocus stays off.
        mCameraSource = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                .setAutoFocusEnabled(getIntent().getBooleanExtra("AutoFocus", false))
                .build();

        // This only asks for the permission. Starting the camera is left to onResume, which runs
        // again once the permission dialog closes.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RC_HANDLE_CAMERA_PERM);
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the permission the camera starts once it is granted, when the activity resumes.
        if (hasCameraPermission()) {
            try {
                mCameraSource.start(mPreview.getHolder());
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                setResult(CommonStatusCodes.ERROR);
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grantResults array is not read. The permission is checked again instead, so a
        // cancelled request with empty results also ends with ERROR while the permission is still
        // missing.
        if (requestCode == RC_HANDLE_CAMERA_PERM && !hasCameraPermission()) {
            setResult(CommonStatusCodes.ERROR);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here pairs with the start in onResume, so the camera is not held while the
        // activity is in the background.
        mCameraSource.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release is final; the camera source is not started again after this.
        mCameraSource.release();
    }

    /**
     * This is the release hook of Detector.Processor; the activity holds nothing here that needs
     * freeing.
     */
    @Override
    public void release() {
    }

    /**
     * Called by the detector, off the main thread, for each processed camera frame.
     */
    @Override
    public void receiveDetections(Detector.Detections<Barcode> detections) {
        SparseArray<Barcode> barcodes = detections.getDetectedItems();
        // Frames with no barcode return before taking the lock, so most frames cost nothing extra.
        if (barcodes.size() == 0) {
            return;
        }
        // Frames can arrive one after another on the detector thread. The lock makes the null
        // check and the assignment one step, so two frames can't both pass the check and post two
        // results.
        synchronized (this) {
            if (mBarcode != null) {
                return;
            }
            // When one frame holds several codes, the one at index 0 of the SparseArray is used,
            // which is the one with the lowest key.
            mBarcode = barcodes.valueAt(0);
        }
        // setResult and finish are posted to the main thread rather than called from the detector
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onQRCodeDetected();
            }
        });
    }

    @Override
    public void onQRCodeDetected() {
        Intent data = new Intent();
        // Barcode is Parcelable, so it travels whole in the result extra; callers read it back
        // under "Barcode".
        data.putExtra("Barcode", mBarcode);
        setResult(CommonStatusCodes.SUCCESS, data);
        finish();
    }
}
