/*
 * Checks for an image extension by taking the text after the file name's last dot, lower-casing it
 * with Locale.ROOT and matching it against a fixed list.
 */
package cr.legend.base.framework.utils.files;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File helpers.
 */
public final class FileUtils {

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    private FileUtils() {
    }

    /**
     * Whether the file's name ends in an image extension.
     */
    public static boolean validateImageFileExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // "photo.PNG" passes as "png", while a name without a dot fails, and so does
        // "archive.png.zip".
        return dot >= 0 && IMAGE_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
