// Stand-in for Firebase Storage (not served by any registry here): a path to an object in a
// bucket of the in-memory FirebaseStorage.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String bucket;
    private final String path;

    StorageReference(FirebaseStorage storage, String bucket, String path) {
        this.storage = storage;
        this.bucket = bucket;
        this.path = path;
    }

    /** The object at pathString below this one; pathString may hold several parts split by '/'. */
    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                childPath.append(childPath.length() == 0 ? "" : "/").append(part);
            }
        }
        return new StorageReference(storage, bucket, childPath.toString());
    }

    String getBucket() {
        return bucket;
    }

    String getPath() {
        return path;
    }

    /** The object's bytes; fails when it is absent or larger than maxDownloadSizeBytes. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        return storage.read(this, maxDownloadSizeBytes);
    }

    /** Stores bytes as this object, replacing what was there. */
    public UploadTask putBytes(byte[] bytes) {
        return storage.write(this, bytes);
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }
}
