package app.push;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Saving and reading the SDK's downloaded files. */
public final class FileSaver {

    /** The extension of the address's last segment, with its dot; "" for none. */
    public static String getExtension(String url) {
        String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static String readText(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean save(String path, String text, Context context) {
        return text != null && saveBytes(path, text.getBytes(StandardCharsets.UTF_8), context);
    }

    /** Writes data to path, making its folders; false when it can't. */
    public static boolean saveBytes(String path, byte[] data, Context context) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Logger.ioError();
            return false;
        }
    }
}
