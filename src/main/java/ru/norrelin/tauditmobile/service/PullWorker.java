/*
 * Runs the same download sequence as PeriodWorker: syncDownloadStatic, then syncDownloadDynamic,
 * then clean, all on the WorkerApi singleton. The calls share one try block, so a failure in one
 * step leaves the later steps unrun until the job runs again.
 */
package ru.norrelin.tauditmobile.service;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import ru.norrelin.tauditmobile.rest.WorkerApi;

/**
 * Синхронизируются статические словари
 * Синхронизируются динамические словари
 * удаление старых объктов
 */
public class PullWorker extends Worker {

    private static final String TAG = "LMSService";

    public PullWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        Log.i(TAG, "PullWorker START ------------------------------------------------>>>>");

        try {
            WorkerApi.getInstance().syncDownloadStatic();
            WorkerApi.getInstance().syncDownloadDynamic();
            WorkerApi.getInstance().clean();

            Log.i(TAG, "PullWorker STOP ------------------------------------------------<<<<");
        } catch (Exception e) {
            // The throwable is passed to Log.e, so the full stack trace goes to logcat under the
            // tag.
            Log.e(TAG, "PullWorker Error", e);
            e.printStackTrace();
        }

        // Returned whatever happened above, so WorkManager does not retry a failed pull.
        return Result.success();
    }

}
