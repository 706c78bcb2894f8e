/*
 * Builds the intents that send the user to other apps: sharing an ad, writing an email, the store
 * page, a web page and picking a photo. Each method creates a new intent, so the helpers share no
 * state and can be called in any order.
 */
package com.oblera.scm.nextgenapp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.oblera.bomnegocio.androidApp.R;

/**
 * Builds the intents that hand the user over to other apps.
 */
public class IntentsCreator {

    public static Intent createShareAdIntent(Context context, String subject, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, subject + " " + url);
        return Intent.createChooser(intent, context.getString(R.string.share_ad_chooser_title));
    }

    public static Intent createEmailIntent(String email, String subject) {
        // With the mailto scheme and ACTION_SENDTO, only email apps can handle the intent. The
        // address becomes the URI's scheme-specific part.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return intent;
    }

    public static Intent createPlayStoreIntent(Context context) {
        // The market scheme with this app's package name opens the store page of the running app.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    }

    public static Intent createGoToFacebookIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.facebook_page_url)));
    }

    /**
     * A chooser between the gallery and the camera; the camera writes its photo to imageUri.
     */
    public static Intent createImageChooserIntent(Context context, Uri imageUri) {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        Intent chooser = Intent.createChooser(galleryIntent, context.getString(R.string.image_chooser_title));
        // EXTRA_INITIAL_INTENTS lists the camera as an extra choice next to the apps that answer
        // the gallery intent.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        return chooser;
    }
}
