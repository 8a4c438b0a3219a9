/*
 * Stand-in for Firebase Storage's task: listeners are called on the main thread, in the order
 * progress, then success or failure.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

public abstract class StorageTask<T> {

    private final Handler principal = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super T>> sucesso = new ArrayList<>();
    private final List<OnFailureListener> falha = new ArrayList<>();
    private final List<OnProgressListener<? super T>> progresso = new ArrayList<>();
    private volatile boolean emAndamento = true;

    /**
     * In this stub, a listener added after the task has finished is never called, unlike Firebase,
     * which calls a listener added to a completed task right away.
     */
    public StorageTask<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        sucesso.add(listener);
        return this;
    }

    public StorageTask<T> addOnFailureListener(OnFailureListener listener) {
        falha.add(listener);
        return this;
    }

    public StorageTask<T> addOnProgressListener(OnProgressListener<? super T> listener) {
        progresso.add(listener);
        return this;
    }

    public boolean isInProgress() {
        return emAndamento;
    }

    void progresso(final T snapshot) {
        principal.post(new Runnable() {
            public void run() {
                for (OnProgressListener<? super T> l : progresso) l.onProgress(snapshot);
            }
        });
    }

    void sucesso(final T snapshot) {
        principal.post(new Runnable() {
            public void run() {
                emAndamento = false;
                for (OnSuccessListener<? super T> l : sucesso) l.onSuccess(snapshot);
            }
        });
    }

    void falha(final Exception e) {
        principal.post(new Runnable() {
            public void run() {
                emAndamento = false;
                for (OnFailureListener l : falha) l.onFailure(e);
            }
        });
    }
}
