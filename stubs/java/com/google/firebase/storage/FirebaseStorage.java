// Stand-in for Firebase Storage (not served by any registry here): objects kept in memory per
// "gs://bucket/path", each upload also written to a file under java.io.tmpdir whose file: Uri is
// the download URL. Tasks complete at once; the real play-services-tasks Task delivers their
// listeners on the main thread.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private final Map<String, byte[]> objects = new HashMap<>();
    private int uploads;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** For tests: forgets every stored object (the files already written stay). */
    public static synchronized void reset() {
        instance = null;
    }

    /** A reference to "gs://bucket" or "gs://bucket/some/path". */
    public StorageReference getReferenceFromUrl(String url) {
        if (!url.startsWith("gs://")) {
            throw new IllegalArgumentException("Not a gs:// URL: " + url);
        }
        String rest = url.substring("gs://".length());
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        return new StorageReference(this, bucket, "").child(slash < 0 ? "" : rest.substring(slash + 1));
    }

    synchronized Task<byte[]> read(StorageReference ref, long maxDownloadSizeBytes) {
        byte[] data = objects.get(ref.toString());
        if (data == null) {
            return Tasks.forException(new Exception("Object does not exist at location " + ref));
        }
        if (data.length > maxDownloadSizeBytes) {
            return Tasks.forException(new Exception("Object at " + ref + " has " + data.length
                    + " bytes, more than the " + maxDownloadSizeBytes + " allowed"));
        }
        return Tasks.forResult(data.clone());
    }

    synchronized UploadTask write(StorageReference ref, byte[] bytes) {
        File file = new File(new File(System.getProperty("java.io.tmpdir"), "firebase-storage"),
                ref.getBucket() + "/" + ref.getPath());
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
        objects.put(ref.toString(), bytes.clone());
        // Each upload gets its own URL, as a real download token changes: an image cache keyed
        // by URL then does not show an older picture of the same object.
        uploads++;
        Uri url = Uri.fromFile(file).buildUpon()
                .appendQueryParameter("token", String.valueOf(uploads)).build();
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(url)));
    }
}
