/*
 * STAND-IN for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper),
 * which no registry here serves: only the members the app calls.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUriAsync(Uri uri) {
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
    }

    public void setCropShape(CropShape cropShape) {
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
    }

    public void rotateImage(int degrees) {
    }

    public void saveCroppedImageAsync(Uri saveUri, Bitmap.CompressFormat saveCompressFormat, int saveCompressQuality,
                                      int reqWidth, int reqHeight, RequestSizeOptions options) {
    }

    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    public enum RequestSizeOptions {
        RESIZE_INSIDE
    }

    public interface OnCropImageCompleteListener {

        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {

        public boolean isSuccessful() {
            return false;
        }

        public Uri getUri() {
            return null;
        }
    }
}
