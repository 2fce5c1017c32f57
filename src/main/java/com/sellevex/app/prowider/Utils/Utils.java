package com.sellevex.app.prowider.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.util.Patterns;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Static helpers shared by the screens, adapters and API calls.
 */
public class Utils {

    private static final String COUNTRY_CODE_ASSET = "country_codes.json";
    private static final int MAX_IMAGE_SIZE = 1024;

    /**
     * Logs the value under the tag and tells whether it is usable: neither null nor empty.
     */
    public static boolean nullCheck(String tag, String value) {
        Log.i(tag, String.valueOf(value));
        return value != null && value.length() > 0;
    }

    /**
     * Server date "yyyy-MM-dd'T'HH:mm:ss" (e.g. "2025-01-31T00:00:00") as shown on screen,
     * "31 Jan 2025". Null or unreadable input gives "".
     */
    public static String convertDate(String date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        serverFormat.setLenient(false);
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(serverFormat.parse(date));
        } catch (ParseException e) {
            Log.e("convertDate", date);
            return "";
        }
    }

    public static boolean validateEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isAndroid5() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * True when the camera may be used; otherwise asks for it and the answer comes to the
     * activity's onRequestPermissionsResult with the request code.
     */
    public static boolean checkCameraPermissionFor23(Activity activity, int requestCode) {
        return checkPermission(activity, Manifest.permission.CAMERA, requestCode);
    }

    /**
     * True when storage may be read; otherwise asks for it, as checkCameraPermissionFor23 does.
     */
    public static boolean checkReadPermissionFor23(Activity activity, int requestCode) {
        return checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, requestCode);
    }

    private static boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    public static boolean isGooglePhotosInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Decodes the image scaled down (by powers of two) below 2 x 1024 pixels a side, turned
     * upright as its EXIF orientation says.
     */
    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream input = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(input, null, options);
        input.close();

        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= MAX_IMAGE_SIZE
                || options.outHeight / (options.inSampleSize * 2) >= MAX_IMAGE_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        input = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();

        input = context.getContentResolver().openInputStream(uri);
        ExifInterface exif = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new ExifInterface(input) : new ExifInterface(uri.getPath());
        input.close();
        int degrees;
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return rotated;
    }

    /**
     * Writes the bitmap as a JPEG to the path, replacing the file there.
     */
    public static File savebitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /**
     * Disk cache only, so removing a URL from the disk cache makes the next display load it anew.
     */
    public static DisplayImageOptions defaultImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public static DisplayImageOptions defaultOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * The country code list (a JSON array) from the assets, or null when it cannot be read.
     */
    public static String loadJSONFromAsset(Context context) {
        try {
            InputStream input = context.getAssets().open(COUNTRY_CODE_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            input.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e("loadJSONFromAsset", String.valueOf(e.getLocalizedMessage()));
            return null;
        }
    }

    public static int getPixelsFromDp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The file a downloaded CV is written to: "&lt;fileName&gt;.pdf" in the Prowider folder of the
     * public downloads.
     */
    public static File createImageFile(String fileName) {
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "Prowider");
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            Log.d("Prowider", "Oops! Failed create directory");
        }
        return new File(storageDir, fileName + ".pdf");
    }
}
