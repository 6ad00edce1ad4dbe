/*
 * Background job that WorkManager runs on the schedule set in MposConfigUtils. Each run refreshes
 * the config without forcing a reschedule, then downloads certificates, all from the URLs held in
 * Configs.
 */
package com.brabeto.cardoperation.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brabeto.cardoperation.Configs;
import com.brabeto.cardoperation.cert.CertUtils;
import com.brabeto.utilities.util.LogUtil;

public class UpdateConfigWorker extends Worker {

    public UpdateConfigWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        LogUtil.e("UpdateConfigWorker Running");
        try {
            MposConfigUtils.updateConfig(getApplicationContext(), Configs.mposConfigUrl, Configs.certsConfigUrl, Configs.omnUrl, false);
            CertUtils.downloadCerts(getApplicationContext(), Configs.certsConfigUrl, Configs.omnUrl);
        } catch (Exception e) {
            LogUtil.e("UpdateConfigWorker Failed");
            return ListenableWorker.Result.failure();
        }
        return Result.success();
    }
}
