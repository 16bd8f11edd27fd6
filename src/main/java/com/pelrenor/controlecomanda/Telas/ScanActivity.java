/*
 * Hosts a ZXing barcode scanner inside content_frame. It starts the camera on resume and stops it
 * on pause. InverterCamera switches between the default and front cameras. A decoded code is
 * written into Menu.edtComanda, and the screen then closes through onBackPressed.
 */
package com.pelrenor.controlecomanda.Telas;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.pelrenor.controlecomanda.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;
    private boolean cameraFrontal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_scanner);
        ViewGroup contentFrame = findViewById(R.id.content_frame);
        mScannerView = new ZXingScannerView(this);

        contentFrame.addView(mScannerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is reattached on each resume, so results keep arriving after the activity
        // returns to the foreground.
        mScannerView.setResultHandler(this);
        // The flag flips on every resume and every toggle; onPause flips it back, so a resume
        // starts the camera that was in use and only a toggle alternates them.
        if (!cameraFrontal){
            cameraFrontal = true;
            mScannerView.startCamera();
        }
        else{
            cameraFrontal = false;
            mScannerView.startCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the camera on pause releases it while the screen is not visible.
        mScannerView.stopCamera();
        cameraFrontal = !cameraFrontal;
    }

    public void InverterCamera(View view) {
        // Stops the running camera first, since a new one is opened by startCamera right after.
        mScannerView.stopCamera();
        if (!cameraFrontal){
            cameraFrontal = true;
            mScannerView.startCamera();
        }
        else{
            cameraFrontal = false;
            mScannerView.startCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
    }

    @Override
    public void handleResult(Result rawResult) {

        // Writes into a static field on Menu, then uses the default back action to finish this
        // activity and return there.
        Menu.edtComanda.setText(rawResult.getText());
        onBackPressed();
    }
}
