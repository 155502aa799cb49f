/*
 * STAND-IN for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper),
 * which no registry here serves: only the members the app calls. It shows the image as it will be
 * saved (rotated, cropped to the fixed aspect ratio, if any, around the centre) and saves that crop
 * to the file uri given (RESIZE_INSIDE: scaled down only).
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    private Uri imageUri;
    private Bitmap preview;
    private int rotation;
    private int aspectX;
    private int aspectY;
    private OnCropImageCompleteListener listener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the library, this decode ignores the image's EXIF orientation, and a failed load is
     * only logged, with no listener to hear it.
     */
    public void setImageUriAsync(Uri uri) {
        imageUri = uri;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = decode(512);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            preview = bitmap;
                            showPreview();
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    Log.w("CropImageView", "cannot load " + imageUri, e);
                }
            }
        }).start();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void setCropShape(CropShape cropShape) {
        // RECTANGLE, the only shape called, is the crop this view always makes.
    }

    /**
     * Only stores the ratio and redraws. The library also sets a fixed aspect ratio on its movable
     * crop window, which this view does not have.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        showPreview();
    }

    public void rotateImage(int degrees) {
        rotation = (rotation + degrees) % 360;
        showPreview();
    }

    /**
     * The options argument is never read. The file is opened from the uri's path rather than
     * through the content resolver, so a content uri fails here where the library would write to
     * it.
     */
    public void saveCroppedImageAsync(final Uri saveUri, final Bitmap.CompressFormat saveCompressFormat,
                                      final int saveCompressQuality, final int reqWidth, final int reqHeight,
                                      RequestSizeOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    Bitmap bitmap = crop(decode(Math.max(reqWidth, reqHeight)), reqWidth, reqHeight);
                    OutputStream out = new FileOutputStream(saveUri.getPath());
                    try {
                        saved = bitmap.compress(saveCompressFormat, saveCompressQuality, out);
                    } finally {
                        out.close();
                    }
                } catch (IOException | RuntimeException e) {
                    Log.w("CropImageView", "cannot save " + saveUri, e);
                }
                // On failure the result only has a null uri and holds no error, while the
                // library's result carries the exception.
                final CropResult result = new CropResult(saved ? saveUri : null);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCropImageComplete(CropImageView.this, result);
                        }
                    }
                });
            }
        }).start();
    }

    private void showPreview() {
        if (preview != null) {
            setImageBitmap(crop(preview, Integer.MAX_VALUE, Integer.MAX_VALUE));
        }
    }

    /** Decodes the image, sampled down while both its sides stay at least minSide. */
    private Bitmap decode(int minSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        read(options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= minSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = read(options);
        if (bitmap == null) {
            throw new IOException("not an image: " + imageUri);
        }
        return bitmap;
    }

    private Bitmap read(BitmapFactory.Options options) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(imageUri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Crops around the centre to the aspect ratio, scales down to fit reqWidth x reqHeight once
     * rotated, rotates; pixel by pixel, so that it works with any of Robolectric's graphics modes.
     */
    private Bitmap crop(Bitmap source, int reqWidth, int reqHeight) {
        int sourceWidth = source.getWidth();
        int width = sourceWidth;
        int height = source.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            width = Math.min(width, height * aspectX / aspectY);
            height = width * aspectY / aspectX;
        }
        boolean turned = rotation % 180 != 0;
        float scale = Math.min(1f, Math.min((float) reqWidth / (turned ? height : width),
                (float) reqHeight / (turned ? width : height)));
        int outWidth = Math.max(1, Math.round(width * scale));
        int outHeight = Math.max(1, Math.round(height * scale));
        int left = (sourceWidth - width) / 2;
        int top = (source.getHeight() - height) / 2;
        int[] in = new int[sourceWidth * source.getHeight()];
        source.getPixels(in, 0, sourceWidth, 0, 0, sourceWidth, source.getHeight());
        int[] out = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                out[y * outWidth + x] = in[(top + y * height / outHeight) * sourceWidth + left + x * width / outWidth];
            }
        }
        for (int turns = rotation / 90; turns > 0; turns--) {
            out = rotate90(out, outWidth, outHeight);
            int swap = outWidth;
            outWidth = outHeight;
            outHeight = swap;
        }
        return Bitmap.createBitmap(out, outWidth, outHeight, Bitmap.Config.ARGB_8888);
    }

    /** The pixels of a width x height image turned a quarter clockwise. */
    private static int[] rotate90(int[] in, int width, int height) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[x * height + height - 1 - y] = in[y * width + x];
            }
        }
        return out;
    }

    public enum CropShape {
        RECTANGLE
    }

    public enum RequestSizeOptions {
        RESIZE_INSIDE
    }

    public interface OnCropImageCompleteListener {

        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {

        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        public boolean isSuccessful() {
            return uri != null;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
