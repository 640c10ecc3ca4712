// Stand-in for EZCam (not served by Maven Central): this device has no camera; open reports onError and no picture is taken.
package me.aflak.ezcam;

import android.media.Image;

public interface EZCamCallback {
    void onCameraReady();

    void onPicture(Image image);

    void onError(String message);

    void onCameraDisconnected();
}
