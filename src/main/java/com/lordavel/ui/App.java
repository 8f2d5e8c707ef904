/*
 * Sets up the application object for every process of the app. It keeps a static self reference, a
 * pool of 10 worker threads and an async handler on the main looper, which the static execute and
 * postToMain methods use. In onCreate it installs a crash handler and then compares this process's
 * name with the app's declared process name. The main process runs AppInitializer and stores
 * PROCESS_CAN_EXIT as false. Any other process reads that flag, with a default of true, and kills
 * itself when the flag is true.
 */
package com.lordavel.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.base.AppConstants;
import androidx.base.AppInitializer;
import androidx.base.AppLog;
import androidx.base.AppPreferences;
import androidx.base.AppSettings;
import androidx.core.os.HandlerCompat;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class App extends MultiDexApplication {
    /**
     * Set in the constructor and again in the main-process branch of onCreate, so getInstance
     * returns null only before the App object is constructed.
     */
    private static App instance;
    /**
     * Stays null until some caller passes a handler to setHandler; this class never creates one.
     */
    private static Handler sharedHandler;
    /**
     * Written by setCurrentActivity, which both activities call from onCreate; the static field
     * keeps a reference to the last activity given.
     */
    private static Activity currentActivity;

    private final ExecutorService executor;
    private final Handler mainHandler;

    public App() {
        instance = this;
        // A fixed pool with 10 threads; tasks submitted while all 10 are busy wait in the pool's
        // queue.
        executor = Executors.newFixedThreadPool(10);
        // An async handler's messages are not held back by the main looper's synchronization
        // barriers.
        mainHandler = HandlerCompat.createAsync(Looper.getMainLooper());
    }

    public static App getInstance() { return instance; }

    public static Handler getHandler() { return sharedHandler; }

    public static void setHandler(Handler handler) { sharedHandler = handler; }

    /**
     * Relies on instance being set, so it needs the App constructor to have run first; postToMain
     * has the same precondition.
     */
    public static void execute(Runnable task) { getInstance().executor.execute(task); }

    public static void postToMain(Runnable task) { getInstance().mainHandler.post(task); }

    @Override
    protected void attachBaseContext(Context base) {
        // Installing secondary dex files before super.attachBaseContext lets classes from them
        // load during the rest of startup.
        MultiDex.install(base);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            final ApplicationInfo mApplicationInfo = getApplicationInfo();
            final String mProcessName = currentProcessName();

            AppLog.d("TVAPP onCreate:" + mProcessName);
            AppLog.d("onCreate info.processName:" + mApplicationInfo.processName);

            // Installed before the process check, so the main process and any other process both
            // get the handler.
            installCrashHandler();

            // When currentProcessName returns null, this equals call throws; the catch below only
            // logs it, so neither branch runs, though the crash handler is already installed.
            if (mProcessName.equals(mApplicationInfo.processName)) {
                instance = this;

                AppInitializer.getInstance().init(this);

                AppPreferences.getInstance().put(AppConstants.PROCESS_CAN_EXIT, false);

            } else {
                //其他进程执行这里。。
                int pid = android.os.Process.myPid();

                AppLog.d("Other PID:" + pid);

                // Reads the flag with a default of true, so a process that finds no stored value
                // kills itself.
                boolean mCanExit = AppPreferences.init(this).get(AppConstants.PROCESS_CAN_EXIT, true);

                if (mCanExit) {
                    AppLog.d("CUJJ Exit");
                    //杀掉不希望启动的进程
                    android.os.Process.killProcess(pid);
                    System.exit(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e(e.getLocalizedMessage());
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // System.gc only asks the runtime to collect garbage and may return without freeing
        // anything.
        System.gc();
        AppLog.d("TVAPP is running low on memory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AppLog.d("System is onTerminate");
    }

    /**
     * Looks up this process's name by matching its pid in the running-process list. It returns
     * null when there is no ActivityManager, no list, no matching entry or an exception; if
     * several entries matched, the last one would win.
     */
    private String currentProcessName() {
        String mProcessName = null;
        try {
            Context mContext = getApplicationContext();
            ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> mRunningAppProcesses = (mActivityManager != null) ? mActivityManager.getRunningAppProcesses() : null;
            if (mRunningAppProcesses == null) {
                return null;
            }
            final int mPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo mRunningAppProcess : mRunningAppProcesses) {
                if (mRunningAppProcess.pid == mPid) {
                    mProcessName = mRunningAppProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e(e.getLocalizedMessage());
        }
        return mProcessName;
    }

    private void installCrashHandler() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Chains to the handler that was installed before, so the earlier handler still runs for
        // every throwable this one does not swallow.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            // A NullPointerException that has a message and a frame naming SurfaceTexture, off the
            // main thread, is only logged. The process is not ended, though the throwing thread still
            // stops. Everything else (on the main thread too, whose loop has ended) goes to the
            // previous handler, or kills the process when there was none.
            if (thread != Looper.getMainLooper().getThread()
                    && throwable != null && throwable.getMessage() != null
                    && throwable instanceof NullPointerException
                    && throwable.getStackTrace() != null
                    && throwable.getStackTrace().length > 0
                    && isSurfaceTextureTrace(throwable.getStackTrace())) {
                AppLog.e("捕获到 SurfaceTexture 相关异常: " + throwable.getMessage());
                return;
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    /**
     * Uses a case-sensitive substring match on the class and method names of each frame and stops
     * at the first hit; an empty trace gives false.
     */
    private boolean isSurfaceTextureTrace(StackTraceElement[] trace) {
        for (StackTraceElement element : trace) {
            if (element.getClassName().contains("SurfaceTexture")
                    || element.getMethodName().contains("SurfaceTexture")) {
                return true;
            }
        }
        return false;
    }

    public static AppSettings getSettings() { return AppSettings.getInstance(); }

    public static void setCurrentActivity(Activity activity) { currentActivity = activity; }


}
