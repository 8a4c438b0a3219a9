/*
 * Stand-in for Firebase Storage's upload: copies the picked file into the local store on a
 * background thread, reporting progress from the bytes copied.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    private final Uri origem;
    private final File destino;

    UploadTask(Uri origem, File destino) {
        this.origem = origem;
        this.destino = destino;
    }

    void iniciar() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    long total = tamanho();
                    destino.getParentFile().mkdirs();
                    InputStream in = FirebaseInstanceId.aplicacao().getContentResolver().openInputStream(origem);
                    OutputStream out = new FileOutputStream(destino);
                    byte[] buffer = new byte[8192];
                    long copiados = 0;
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        copiados += n;
                        progresso(new TaskSnapshot(copiados, Math.max(total, copiados), null));
                    }
                    in.close();
                    out.close();
                    // The download URL here is the file: URL of the local copy under the app's
                    // files folder, where Firebase gives a URL on its own servers.
                    sucesso(new TaskSnapshot(copiados, copiados, Uri.fromFile(destino)));
                } catch (Exception e) {
                    falha(e);
                }
            }
        }).start();
    }

    private long tamanho() {
        try {
            return FirebaseInstanceId.aplicacao().getContentResolver().openAssetFileDescriptor(origem, "r").getLength();
        } catch (Exception e) {
            return -1;
        }
    }

    public class TaskSnapshot {
        private final long transferidos, total;
        private final Uri url;

        TaskSnapshot(long transferidos, long total, Uri url) {
            this.transferidos = transferidos;
            this.total = total;
            this.url = url;
        }

        public long getBytesTransferred() {
            return transferidos;
        }

        public long getTotalByteCount() {
            return total;
        }

        public Uri getDownloadUrl() {
            return url;
        }
    }
}
