/*
 * Creates files for photo capture and opens a chooser that offers a camera capture next to the
 * gallery picker. createImageFile makes a uniquely named empty JPEG in the app's external Pictures
 * directory and remembers its path in lastPhotoPath. startCaptureChooser passes that file to the
 * camera through the FileProvider, and the result returns to the activity with request code 3210.
 * createMediaFile and createMediaUri only name an image or video file in a Pesapal folder under
 * the public Pictures directory.
 */
package duka.pesapal.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImageHelper {

    /**
     * Overwritten on each createImageFile call, so it holds the file the latest camera intent
     * writes into.
     */
    public static String lastPhotoPath;

    public static File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile appends random digits to the prefix and creates the empty file, so names
        // stay unique within the same second. A null storage directory from getExternalFilesDir
        // makes Java use the system temp directory instead.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // Remember the path of the created file
        lastPhotoPath = image.getAbsolutePath();

        Log.e("MediaCapture","Empty file location is " + lastPhotoPath);

        return image;
    }

    /**
     * Type 1 gives img_<timestamp>.jpg, type 2 gives vid_<timestamp>.mp4, and any other type gives
     * null. It also returns null when the folder cannot be created. Only the name is built, no
     * file, so two calls in the same second return the same path.
     */
    public static File createMediaFile(int type){

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Pesapal");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()) {
                Log.d("Pesapal", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File outFile;
        if (type == 1) {
            outFile = new File(mediaStorageDir.getPath() + File.separator +
                    "img_" + timeStamp + ".jpg");
        } else if (type == 2) {
            outFile = new File(mediaStorageDir.getPath() + File.separator +
                    "vid_" + timeStamp + ".mp4");
        } else {
            return null;
        }

        return outFile;
    }

    public static Uri createMediaUri(int type){
        File mediaFile = createMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    public static void startCaptureChooser(Context context, Uri dataUri){

        // The context must be an Activity because the result is delivered through
        // startActivityForResult.
        Activity activity = (Activity) context;
        List<Intent> cameraIntents = new ArrayList<>();

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera option is added only when some app can handle the capture intent and the
        // target file was created.
        if (captureIntent.resolveActivity(context.getPackageManager()) != null) {

            File photoFile = null;

            try {
                photoFile = createImageFile(context);
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.e("MediaCapture","Exception in start photo");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match the FileProvider declared in the app manifest,
                // or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(context,
                        "duka.pesapal.com.provider",
                        photoFile);

                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                cameraIntents.add(captureIntent);
            }
        }

        Intent pick = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pick.setType("image/*");

        String title = "Select Source";
        // The picker is the chooser's main intent. The camera intent, if any, is added as an
        // initial intent so both sources appear in one list.
        Intent chooser = Intent.createChooser(pick, title);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(
                new Parcelable[cameraIntents.size()]));
        activity.startActivityForResult(chooser, 3210);
    }
}
