/*
 * Runs a Callable on a shared cached thread pool. It posts the result to callback.onSuccess, or an
 * Exception the work throws to callback.onError, and both callbacks run on the main looper.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work (server calls, file copies) off the main thread and hands its result or its error
 * back on the main thread.
 */
public final class BackgroundTask {

    /**
     * A cached pool reuses idle threads and makes new ones as needed, so many calls at once run in
     * parallel.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private BackgroundTask() {
    }

    public static <T> void run(final Callable<T> work, final Callback<T> callback) {
        // The Handler is made on the calling thread but bound to the main looper, so run can be
        // called from any thread.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = work.call();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    public interface Callback<T> {

        void onSuccess(T result);

        void onError(Exception e);
    }
}
