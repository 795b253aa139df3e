/*
 * Opens the first front-facing camera, starts a preview on the given surface holder and captures a
 * JPEG. In the picture callback it writes the image under files/intruder, named by timestamp, and
 * adds a dated IntruderModel through IntruderManager. The camera is released in the callback once
 * a picture arrives, or in the catch block if any step before that throws.
 */
package com.brinedor.antivirusnew.intruder.view;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.brinedor.antivirusnew.intruder.model.IntruderManager;
import com.brinedor.antivirusnew.intruder.model.IntruderModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a picture with the front camera through the password screen's preview surface, keeps it
 * under the app's files and records it as an intruder.
 */
public class AppCameraPreview {

    private static final String TAG = "AppCameraPreview";

    /**
     * Used only to find the app's files directory for the saved picture.
     */
    private final Activity activity;
    private final SurfaceHolder holder;

    public AppCameraPreview(Activity activity, SurfaceHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    /**
     * Does nothing on a device without a front camera or when the camera can't be opened.
     */
    public void takePicture() {
        int cameraId = findFrontCamera();
        if (cameraId < 0) {
            return;
        }
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
            // The preview display is set and started before takePicture, because the camera API
            // takes pictures only while a preview is running.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // The shutter and raw callbacks are null, so only the JPEG data arrives here.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera taken) {
                    savePicture(data);
                    // The camera stays open until this callback runs, so it is stopped and
                    // released here and not in takePicture.
                    taken.stopPreview();
                    taken.release();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "takePicture: " + e);
            // camera is still null when Camera.open itself threw, so there is nothing to release.
            if (camera != null) {
                camera.release();
            }
        }
    }

    private static int findFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the index of the first front-facing camera, or -1 when none is found.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    private void savePicture(byte[] data) {
        Date now = new Date();
        File folder = new File(activity.getFilesDir(), "intruder");
        // The result of mkdirs is ignored; if the folder is missing, FileOutputStream throws and
        // the picture is not recorded.
        folder.mkdirs();
        // Named by the capture time in epoch milliseconds, so a picture taken at time T is stored
        // as T.jpg.
        File file = new File(folder, now.getTime() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // With null data an empty file is left and is still recorded as an intruder.
            if (data != null) {
                out.write(data);
            }
        } catch (IOException e) {
            Log.e(TAG, "savePicture: " + e);
            // The finally block still closes the stream, then the method returns, so no entry
            // points at a file that failed to write.
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        IntruderModel model = new IntruderModel();
        // Formatted as yyyy-MM-dd with Locale.US so the digits stay ASCII whatever the device's
        // language; the album groups photos by this day string.
        model.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        model.photoPath = file.getAbsolutePath();
        IntruderManager.getInstance().addIntruder(model);
    }
}
