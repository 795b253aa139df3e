package com.brinedor.antivirusnew.utils;

import android.hardware.Camera;

/**
 * Switches the camera's flash on and off as a torch.
 */
@SuppressWarnings("deprecation")
public class FlashUtils {

    /**
     * The camera's current flash mode; "off" when the camera reports none.
     */
    public static String getFlashMode(Camera camera) {
        String mode = camera.getParameters().getFlashMode();
        return mode == null ? Camera.Parameters.FLASH_MODE_OFF : mode;
    }

    public static void turnOn(Camera.Parameters parameters, Camera camera) {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        camera.startPreview();
    }

    public static void turnOff(Camera.Parameters parameters, Camera camera) {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        camera.stopPreview();
    }
}
