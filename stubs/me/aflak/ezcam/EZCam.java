// Stand-in for EZCam (not served by Maven Central): this device has no camera; open reports onError and no picture is taken.
package me.aflak.ezcam;

import android.content.Context;
import android.media.Image;
import android.util.SparseArray;
import android.view.TextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class EZCam {
    private EZCamCallback callback;

    public EZCam(Context context) {
    }

    /** The cameras found, by facing; none here. */
    public SparseArray<String> getCamerasList() {
        return new SparseArray<>();
    }

    public void selectCamera(String id) {
    }

    public void setCameraCallback(EZCamCallback callback) {
        this.callback = callback;
    }

    public void open(int templateType, TextureView textureView) {
        if (callback != null) {
            callback.onError("No camera available");
        }
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void takePicture() {
    }

    public void close() {
    }

    /** Writes the first plane of the image (the JPEG bytes) to the file. */
    public static void saveImage(Image image, File file) throws IOException {
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
