/*
 * Runs as a WorkManager job that calls syncDownloadStatic, syncDownloadDynamic and clean, in that
 * order, on the shared WorkerApi instance. An exception from any step skips the steps after it and
 * is logged with its message. The job still returns success.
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
public class PeriodWorker extends Worker {

    private static final String TAG = "LMSService";

    public PeriodWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        Log.d(TAG, "PeriodWorker START ------------------------------------------------>>>> ");

        try {
            WorkerApi.getInstance().syncDownloadStatic();
            WorkerApi.getInstance().syncDownloadDynamic();
            WorkerApi.getInstance().clean();

            Log.d(TAG, "PeriodWorker STOP ------------------------------------------------<<<< ");
        } catch (Exception e) {
            Log.e(TAG, "PeriodWorker ERROR " + e.getMessage());
            e.printStackTrace();
        }

        // Success is reported even after a caught exception, so WorkManager neither retries this
        // run nor marks it as failed.
        return Result.success();
    }
}
