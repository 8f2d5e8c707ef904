/*
 * Shows an update prompt as a window Activity, driven by the DBUpdateInfo extra read in onCreate.
 * Confirm either installs an APK that is already present or downloads one through Downloader. The
 * download can also start by itself when autoDown is set. Download callbacks post message codes to
 * the handler, which switches the buttons, log and progress bar between downloading, failed and
 * finished states. On finish it asks for install permission if needed and opens the installer;
 * onActivityResult retries the install afterwards. The downloaded and progress fields and the
 * static apkFile carry state between these steps.
 */
package com.lordavel.upgrade.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.base.ApkInstaller;
import androidx.base.AppLog;
import androidx.base.Download;
import androidx.base.Downloader;
import androidx.base.FilePaths;
import androidx.base.InstallPermission;
import androidx.base.op0;

import com.lordavel.upgrade.bean.DBUpdateInfo;
import com.hjq.permissions.b0;

import java.io.File;
import java.io.IOException;
import java.util.List;

@SuppressLint("SetTextI18n")
public class UpdateDialog extends Activity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Set in readIntent and used as the Context for the permission and installer calls made from
     * download callbacks.
     */
    private UpdateDialog activity;// 自身dialog
    /**
     * Message codes understood by the handler; each download step posts one of them instead of
     * touching views directly.
     */
    private final int downloadingState = 1;// 正在下载中
    private final int finishedState = 2;// 完成状态
    private final int failedState = 3;// 失败状态
    private final int progressState = 4;// 更新进度条
    private Button confirmButton;// 确认按钮
    private Button cancelButton;// 取消按钮
    private TextView updateLogView;// 更新日志
    private UpdateProgressBar progressBar;// 更新进度条

    /**
     * Static, so it outlives this instance. It is set from path/name or from the download result
     * and read again in onActivityResult.
     */
    public static File apkFile;// 保存APK的文件
    private DBUpdateInfo updateInfo = new DBUpdateInfo();// 更新信息bean
    private boolean downloaded = false;// 是否已经下载完成
    /**
     * Written by onProgress and read by the handler when the message is handled. A burst of
     * updates therefore shows whatever value is current at that moment.
     */
    private int progress = 0;// 已经下载进度

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {// 数据处理
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 正在下载中
                case downloadingState:
                    // Hides both buttons so confirm can't start a second download while one runs.
                    updateLogView.setFocusable(false);
                    progressBar.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    break;
                // 下载失败
                case failedState:
                    // downloaded stays false here, so the next confirm calls downloadApk again.
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                    cancelButton.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);
                    confirmButton.setText(R.string.try_again);
                    confirmButton.requestFocus();
                    break;
                // 下载完成
                case finishedState:
                    // The buttons come back with confirm relabelled as install, matching
                    // downloaded being true after installApk.
                    updateLogView.setFocusable(true);// 获取焦点，让文本可以滚动
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                    cancelButton.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);
                    confirmButton.setText(R.string.install);
                    confirmButton.requestFocus();
                    break;
                // 更新进度条
                case progressState:
                    progressBar.setProgress(progress);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_update_dialog);
        // Reset first because initViews may set it to true when the APK already exists.
        downloaded = false;
        // 读传过来的信息
        readIntent();
        // 初始化界面
        initViews();

        // Requests all-files access and install permission. The callback only logs each permission
        // and the flag, so the download and install steps don't wait for this result.
        b0.e(this) // 申请多个权限
                .c("android.permission.MANAGE_EXTERNAL_STORAGE") // 全部文件访问权限
                .c("android.permission.REQUEST_INSTALL_PACKAGES") // 安装未知应用的权限
                .d(new op0() {
                    @Override
                    public void b(@NonNull List<String> permissions, boolean all) {
                        for (String p : permissions) {
                            AppLog.d(p + "," + all);
                        }

                    }
                });
    }

    /**
     * 读传过来的信息
     */
    private void readIntent() {
        // Must run before initViews, because an automatic download started there ends in
        // installApk, which uses this field.
        activity = this;
        // 获取数据
        updateInfo = (DBUpdateInfo) getIntent().getSerializableExtra("apkMessage");
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // 初始化控件
        updateLogView = findViewById(R.id.log);
        TextView versionView = findViewById(R.id.version);
        TextView sizeView = findViewById(R.id.size);
        confirmButton = findViewById(R.id.confirm);
        cancelButton = findViewById(R.id.cancel);
        progressBar = findViewById(R.id.np_progress);

        // 初始化数据
        updateLogView.setText(updateInfo.getUpdate_log());
        // Lets the log scroll with keys; it becomes focusable after a finished download.
        updateLogView.setMovementMethod(ScrollingMovementMethod.getInstance());
        updateLogView.setOnFocusChangeListener(this);

        versionView.setText("版本：" + updateInfo.getNew_version());
        sizeView.setText("大小：" + updateInfo.getSize());

        // 设置元素事件
        confirmButton.setOnClickListener(this);
        confirmButton.setOnFocusChangeListener(this);
        cancelButton.setOnClickListener(this);
        cancelButton.setOnFocusChangeListener(this);

        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.requestFocus();
        // 如果已经下载完成
        if (updateInfo.getPath() != null && updateInfo.getName() != null) {
            // Only the two fields are checked, not whether the file exists on disk.
            downloaded = true;
            apkFile = new File(updateInfo.getPath(), updateInfo.getName());

            progressBar.setVisibility(View.GONE);
            confirmButton.setText(R.string.install);
            confirmButton.requestFocus();
        } else {
            // 如果可以自动下载
            if (updateInfo.getAutoDown()) {
                // Otherwise nothing starts until the user presses confirm.
                downloadApk();// 立即下载
            }
        }
    }

    /**
     * 安装apk
     */
    private void installApk(File file) {
        // 已下载完成、打开安装界面
        Message msg = new Message();
        // The finished state is posted before the install attempt, so the buttons return even if
        // the installer fails to start.
        msg.what = finishedState;
        handler.sendMessage(msg);
        // Makes later confirm presses reinstall this file instead of downloading again.
        downloaded = true;
        try {
            // When this returns true the installer is not opened here; onActivityResult can open
            // it after the permission screen returns.
            if (!InstallPermission.requestIfDenied(activity, file)) {
                ApkInstaller.install(activity, file);// 启动安装界面
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e(e.getMessage());
        }
    }

    /**
     * 下载apk
     */
    protected void downloadApk() {
        try {
            String apkUrl = updateInfo.getApk_url();// 网络地址
            String fileName = updateInfo.getName();// 文件名
            String saveDir = FilePaths.getDownloadDir();// 保存路径

            // A null name skips this check and is passed to Downloader unchanged. For a name that
            // escapes the directory, the failed state is shown and the download is not started.
            if (fileName != null && !isInsideDir(saveDir, fileName)) {
                AppLog.d(fileName + "下载出错:invalid file name");
                Message failMsg = new Message();
                failMsg.what = failedState;
                handler.sendMessage(failMsg);
                return;
            }

            // These callbacks only store values and post handler messages, apart from onFinish,
            // which goes on to install.
            Downloader.download(apkUrl, saveDir, fileName, new Download.Listener() {

                @Override
                public void onFailure(String msg) {
                    AppLog.d(fileName + "下载出错:" + msg);

                    // 下载失败处理
                    Message msg2 = new Message();
                    msg2.what = failedState;
                    handler.sendMessage(msg2);
                }

                @Override
                public void onProgress(int p) {
                    progress = p;
                    // 变更进度条
                    Message msg = new Message();
                    msg.what = progressState;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFinish(File file) {
                    AppLog.d(fileName + "下载完成:" + file.getAbsolutePath());

                    // Kept in the static field so onActivityResult can install it after a
                    // permission detour.
                    apkFile = file;
                    installApk(apkFile);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e(e.getMessage());
        }

        // 下载中处理
        Message msg = new Message();
        // Posted after the download is started. The early return for an invalid name skips it, so
        // the failed state stays on screen.
        msg.what = downloadingState;
        handler.sendMessage(msg);
    }

    /**
     * 判断文件是否位于保存目录之内
     */
    private static boolean isInsideDir(String dir, String name) throws IOException {
        // Canonical paths resolve ".." and links. For example, with dir "/sdcard/dl", the name
        // "../a.apk" becomes "/sdcard/a.apk" and fails, while "a.apk" becomes "/sdcard/dl/a.apk"
        // and passes. The appended separator stops "/sdcard/dl2/a.apk" from matching the
        // "/sdcard/dl" prefix. An IOException reaches the catch in downloadApk.
        String base = new File(dir).getCanonicalPath();
        String target = new File(dir, name).getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.d("requestCode2:" + requestCode + "," + resultCode);
        // Only an OK result for request code 999 with a stored apkFile retries the install, and
        // only when InstallPermission.isDenied returns false.
        if (resultCode == Activity.RESULT_OK && requestCode == 999) {
            if (apkFile != null) {
                try {
                    if (!InstallPermission.isDenied(activity, apkFile)) {
                        ApkInstaller.install(activity, apkFile);// 启动安装界面
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.e(e.getMessage());
                }
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // 确认
        if (id == R.id.confirm) {
            AppLog.d("isDownFinish:" + downloaded);
            // Confirm either installs the known file or starts or retries the download, depending
            // on downloaded.
            if (downloaded) {
                installApk(apkFile);
            } else {
                downloadApk();
            }
        }
        // 取消
        else if (id == R.id.cancel) {
            finish();
        }
    }

    /**
     * 点击返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press closes the dialog even during a download; repeated key events fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();// 返回
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 焦点变化事件
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // 更改确认
        if (view == confirmButton) {
            // Focused buttons get black text and unfocused ones white.
            if (hasFocus)
                confirmButton.setTextColor(Color.BLACK);
            else
                confirmButton.setTextColor(Color.WHITE);
        }
        // 更改取消
        else if (view == cancelButton) {
            if (hasFocus)
                cancelButton.setTextColor(Color.BLACK);
            else
                cancelButton.setTextColor(Color.WHITE);
        }
        // 更改日志
        else if (view == updateLogView) {
            // The log shows a highlight background only while focused; 0 removes the background.
            if (hasFocus)
                updateLogView.setBackgroundResource(R.drawable.btn_set_select);
            else
                updateLogView.setBackgroundResource(0);
        }

    }
}
