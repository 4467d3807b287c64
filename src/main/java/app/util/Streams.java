package app.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing on an error path, where a failing close must not hide the error that led there.
 */
public class Streams {

    /** Does nothing for null; an IOException from close is printed and swallowed. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
