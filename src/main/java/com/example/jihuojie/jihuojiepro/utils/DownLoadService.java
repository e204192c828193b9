/*
 * A started service: each start request downloads the URL in its "downloadurl" extra with
 * OkHttpUtils and saves it under the URL's last path segment. It then opens the package installer
 * or shows a failure toast. Each request stops only its own start id.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * 下载新版本的 APK（extra "downloadurl"）到应用的外部下载目录，下载完交给系统安装器，然后停止
 */
public class DownLoadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String url = intent.getStringExtra("downloadurl");
        // 文件名取地址的最后一段，如 app.apk
        String fileName = Uri.parse(url).getLastPathSegment();
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(dir.getAbsolutePath(), fileName) {
                    @Override
                    public void inProgress(float progress, long total) {
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(DownLoadService.this, "下载失败！", Toast.LENGTH_SHORT).show();
                        // stopSelf with a start id ends the service only if no later start request
                        // has arrived, so parallel downloads keep it running until the last one
                        // ends.
                        stopSelf(startId);
                    }

                    @Override
                    public void onResponse(File file) {
                        install(file);
                        stopSelf(startId);
                    }
                });
        // The system does not recreate the service after killing it, so an interrupted download is
        // not resumed.
        return START_NOT_STICKY;
    }

    // 打开系统安装界面
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Needed to start an activity from a service, which is not an activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
