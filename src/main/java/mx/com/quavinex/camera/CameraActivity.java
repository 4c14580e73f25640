/*
 * Shows a full-screen barcode scanner and finishes with the first decoded text, or with a cancel
 * result when back is pressed. The camera runs only between onResume and onPause, and only while
 * the camera permission is held. The reply intent echoes the request's content and type extras
 * beside the result.
 */
package mx.com.quavinex.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class CameraActivity extends Activity implements ZXingScannerView.ResultHandler {

    /**
     * Request code for the camera permission prompt started in onCreate.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 1001;

    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
        // Permission is asked for once on creation, but the camera itself is started only from
        // onResume.
        if (!cameraGranted()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set before the camera starts, so the first decoded frame has somewhere to
        // go.
        mScannerView.setResultHandler(this);
        if (cameraGranted()) {
            mScannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here releases the camera whenever the screen is left.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        finishWith(RESULT_OK, rawResult.getText());
    }

    @Override
    public void onBackPressed() {
        // Back gives RESULT_CANCELED with the text "-1" in place of scanned content.
        finishWith(RESULT_CANCELED, "-1");
    }

    private boolean cameraGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void finishWith(int resultCode, String content) {
        Intent result = new Intent();
        result.putExtra("content", content);
        // The request's content extra comes back as origin, so the caller gets its own link and
        // type beside the scanned text.
        result.putExtra("origin", getIntent().getStringExtra("content"));
        result.putExtra("type", getIntent().getStringExtra("type"));
        setResult(resultCode, result);
        finish();
    }
}
