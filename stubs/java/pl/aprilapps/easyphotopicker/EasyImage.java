package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Replacement for an image picker library: a chooser of the gallery and the camera, and its result
 * turned into a File. The type travels as the request code.
 */
public class EasyImage {

    public enum ImageSource {
        CAMERA, GALLERY
    }

    public static void openChooserWithGallery(Fragment fragment, String title, int type) {
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), title);
        // The camera gets a bare capture intent with no output file, unlike the library, so the
        // stub reads the small Bitmap the camera returns in data.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        fragment.startActivityForResult(chooser, type);
    }

    /**
     * A gallery result carries the picked image's Uri, a camera result the picture as its "data"
     * Bitmap. Either is written into the cache.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        // Any request code is taken as the picker's own and handed back as the type, whereas the
        // library ignores results whose request code is not its own.
        ImageSource source = data != null && data.getData() != null ? ImageSource.GALLERY : ImageSource.CAMERA;
        if (resultCode != Activity.RESULT_OK) {
            callback.onCanceled(source, requestCode);
            return;
        }
        File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try {
            if (source == ImageSource.GALLERY) {
                copy(activity.getContentResolver().openInputStream(data.getData()), file);
            } else {
                Bitmap picture = data == null ? null : (Bitmap) data.getParcelableExtra("data");
                if (picture == null) {
                    throw new IOException("The camera gave no picture");
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                    out.close();
                }
            }
            callback.onImagePicked(file, source, requestCode);
        } catch (IOException e) {
            callback.onImagePickerError(e, source, requestCode);
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
