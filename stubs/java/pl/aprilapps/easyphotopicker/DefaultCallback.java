package pl.aprilapps.easyphotopicker;

import java.io.File;

/**
 * Replacement for the image picker library's callback.
 */
public abstract class DefaultCallback {

    /** The user cancelled the picker; nothing happens unless a subclass says so. */
    public void onCanceled(EasyImage.ImageSource source, int type) {
    }

    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);

    public abstract void onImagePickerError(Exception e, EasyImage.ImageSource source, int type);
}
