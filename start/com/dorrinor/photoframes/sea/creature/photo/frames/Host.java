/*
 * Makes two content providers reachable under Robolectric before FramesActivity starts. install
 * registers, with the shadow package manager, a Google Play services package whose only provider
 * is the fonts authority, signed with the app's first font certificate. It then creates that
 * provider and sets up the media store. addToMediaStore adds one row to the media store.
 */
package com.dorrinor.photoframes.sea.creature.photo.frames;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.android.providers.media.MediaProvider;
import com.google.android.gms.fonts.FontsProvider;

import org.robolectric.Robolectric;

/** The host's part under Robolectric: the stand-ins of stubs/ installed as a device has them. */
public final class Host {
    private Host() {
    }

    /** Installs Google Play services' fonts provider, signed as the app trusts, and the media store. */
    public static void install(Context context) {
        ProviderInfo fonts = new ProviderInfo();
        fonts.authority = "com.google.android.gms.fonts";
        fonts.packageName = "com.google.android.gms";
        fonts.name = FontsProvider.class.getName();
        fonts.applicationInfo = new ApplicationInfo();
        fonts.applicationInfo.packageName = fonts.packageName;
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = fonts.packageName;
        playServices.applicationInfo = fonts.applicationInfo;
        playServices.providers = new ProviderInfo[]{fonts};
        // The font request checks the provider package's signatures against the app's certificate
        // list, so the package is signed with entry 0, decoded from Base64.
        String certificate = context.getResources().getStringArray(R.array.com_google_android_gms_fonts_certs)[0];
        playServices.signatures = new Signature[]{new Signature(Base64.decode(certificate, Base64.DEFAULT))};
        shadowOf(context.getPackageManager()).installPackage(playServices);
        // Created with the ProviderInfo above so that it answers on the fonts authority.
        Robolectric.buildContentProvider(FontsProvider.class).create(fonts);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds a picture file to the media store, as the device's scanner would; gives its content Uri. */
    public static Uri addToMediaStore(Context context, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        // With Host's media provider, rows are numbered from 1, so the first insert gives the
        // collection Uri with 1 appended.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
