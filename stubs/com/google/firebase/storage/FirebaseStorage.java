/*
 * Stand-in for Firebase Storage, which needs Google's servers and the maker's project keys and is
 * not served by any registry here. Files are stored for real in the app's files folder
 * (firebase-storage/<path>), and their download URL is that file's file: URL.
 */
package com.google.firebase.storage;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(new File(new File(FirebaseInstanceId.aplicacao().getFilesDir(), "firebase-storage"), path));
    }
}
