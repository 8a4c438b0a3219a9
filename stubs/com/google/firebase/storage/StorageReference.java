/*
 * Stand-in for Firebase Storage's reference: a path in the local store (see FirebaseStorage).
 */
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class StorageReference {

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String name) {
        return new StorageReference(new File(file, name));
    }

    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask(uri, file);
        task.iniciar();
        return task;
    }
}
