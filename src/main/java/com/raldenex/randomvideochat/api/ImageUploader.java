/*
 * Sends an image file to the nudity-detection endpoint as a multipart part named image and reports
 * the result to the caller's Retrofit Callback asynchronously. It reuses the DeepAiClient
 * singleton for the HTTP setup, timeouts and API key header.
 */
package com.raldenex.randomvideochat.api;

import retrofit2.Callback;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ImageUploader {

    private static ImageUploader instance;
    private Context context;

    public static ImageUploader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageUploader(context);
        }
        return instance;
    }

    /**
     * Only the application context is held, so the shared instance does not keep an Activity
     * alive.
     */
    public ImageUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void upload(File mediaFile, Callback callback) {
        // enqueue runs the request off the calling thread. On Android, Retrofit delivers the
        // callback on the main thread.
        DeepAiClient.getInstance(context).getApi()
                .detectNudity(buildPart("image", mediaFile))
                .enqueue(callback);
    }

    /**
     * The MIME type is taken from the file's extension (none when it is unknown), and the part
     * carries the file's own name.
     */
    private MultipartBody.Part buildPart(String key, File imageFile) {
        String mimeType = getMimeType(Uri.fromFile(imageFile).toString());

        RequestBody requestFile =
                RequestBody.create(mimeType != null ? MediaType.parse(mimeType) : null, imageFile);

        return MultipartBody.Part.createFormData(key, imageFile.getName(), requestFile);
    }

    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
