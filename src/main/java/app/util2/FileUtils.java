package app.util2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Comparator;

public class FileUtils {
    /**
     * Case-insensitive ordering using the default locale, so "A.txt" sorts before "b.txt".
     */
    public static Comparator<File> fileNameComparator = new Comparator<File>() {
        @Override public int compare(File o1, File o2) {
            return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
        }
    };

    /**
     * An existing file with the same name in the files directory is overwritten. The path is
     * returned once the copy completed, and null when it failed.
     */
    public static String copyUriToFile(Context context, Uri fileUri){
        Cursor returnCursor = context.getContentResolver().query(fileUri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        final String fileName = returnCursor.getString(nameIndex);
        // Keep only the last path segment so the copy stays inside the files directory
        final File outputFile = new File(context.getFilesDir(), new File(fileName).getName());

        try {
            InputStream inputStream = context.getContentResolver().openInputStream(fileUri);
            FileOutputStream outputStream = new FileOutputStream(outputFile);
            int read = 0;
            int size = 1024 * 1024;
            // The buffer is sized from available() and capped at 1 MiB, so 4096 available bytes
            // give a 4 KB buffer.
            int bufferLength = Math.min(inputStream.available(), size);
            // An empty buffer would make read() return 0 forever
            byte[] bufferSize = new byte[bufferLength > 0 ? bufferLength : size];
            while ((read = inputStream.read(bufferSize)) != -1) {
                outputStream.write(bufferSize, 0, read);
            }

            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            e.getMessage();
            return null;
        }

        return outputFile.getPath();
    }
}
