/*
 * A WorkManager job that uploads through WorkerApi.getInstance().syncUpload() once per run; any
 * exception is logged with its stack trace and swallowed.
 */
package ru.norrelin.tauditmobile.service;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import ru.norrelin.tauditmobile.rest.WorkerApi;

/*
Отравка отчетов
 */
public class PushWorker extends Worker {

    private Handler mHandler;
    private static final String TAG = "LMSService";


    public PushWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);

    }


    @NonNull
    @Override
    public Result doWork() {

        Log.i(TAG, "PushWorker START  ------------------------------------------------>>>>");

        try {
            WorkerApi.getInstance().syncUpload();

            Log.i(TAG, "PushWorker STOP ------------------------------------------------<<<<");
        } catch (Exception e) {
            Log.e(TAG, "PushWorker Error", e);
            e.printStackTrace();
        }

        // Returning success whatever the outcome means a failed upload is not retried by
        // WorkManager for this run.
        return Result.success();
    }
}
