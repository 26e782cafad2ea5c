/*
 * Loader for File models that accepts every file in b. In a, it wraps the file in a
 * FileDataFetcher, ignoring width, height and options.
 */
package app.image.file;

import a6.e_2;
import a6.f_2;

import androidx.annotation.NonNull;

import app.imagecache.c_2;

import java.io.File;

public class FileModelLoader implements f_2<File, File> {

    @Override
    public c_2<File> a(@NonNull File model, int width, int height, @NonNull e_2 options) {
        return new FileDataFetcher(model);
    }

    @Override
    public boolean b(@NonNull File model, @NonNull e_2 options) {
        return true;
    }
}
