// Stand-in for Google Play services' downloadable-fonts provider (a host service, not rebuilt):
// answers a query "name=<family>" with the font file shipped beside this class under that
// family's name (copies of a machine font), and with "font not found" for any other name.
package com.google.android.gms.fonts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

public class FontsProvider extends ContentProvider {
    /**
     * Only these three families resolve here; Google Play services serves its whole font
     * catalogue.
     */
    static final List<String> FAMILIES = Arrays.asList("Roboto", "Lobster", "Inconsolata");
    private static final String[] COLUMNS = {"_id", "file_id", "font_ttc_index", "font_variation_settings",
            "font_weight", "font_italic", "result_code"};
    private static final int RESULT_OK = 0;
    private static final int RESULT_FONT_NOT_FOUND = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String family = null;
        for (String part : selectionArgs[0].split("&")) {
            if (part.startsWith("name=")) family = part.substring(5).trim();
        }
        int fileId = FAMILIES.indexOf(family);
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // Every answer is weight 400 and upright, whatever the query asks, whereas Google Play
        // services returns the file matching the requested weight and style.
        cursor.addRow(new Object[]{1, fileId, 0, null, 400, 0, fileId < 0 ? RESULT_FONT_NOT_FOUND : RESULT_OK});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String family = FAMILIES.get(Integer.parseInt(uri.getLastPathSegment()));
        File file = new File(getContext().getCacheDir(), family + ".ttf");
        try (InputStream in = FontsProvider.class.getResourceAsStream(family + ".ttf")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "font/ttf";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
