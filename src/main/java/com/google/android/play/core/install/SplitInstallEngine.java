/*
 * Installs or loads named dynamic modules and reports each outcome to one registered listener.
 * startInstall walks the list of names and looks each one up in the fallback ModuleManager map.
 * Entries with version 10 go through an installer, which is moved off the main thread when needed.
 * Other entries are loaded directly through the shared dynamic module loader. Outcomes are
 * reported through emitState. The loaded and pending flags are written by installer and loader
 * callbacks, are shared across all modules, and shape the session id of later reports.
 */
package com.google.android.play.core.install;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.SimpleTask;
import com.google.android.play.core.tasks.Task;
import com.tencent.wemeet.dexopt.install.DynamicModuleInstaller;
import com.tencent.wemeet.dexopt.install.InstallCallback;
import com.tencent.wemeet.df.loader.DynamicModuleLoader;
import com.tencent.wemeet.df.loader.LoaderHolder;
import com.tencent.wemeet.df.loader.ModuleLoadListener;
import com.tencent.wemeet.sdk.app.VmLaunchExecutors;
import com.tencent.wemeet.sdk.library.LibraryLoader;
import com.tencent.wemeet.sdk.module.ExceptionHandlerHolder;
import com.tencent.wemeet.sdk.module.ModuleBootstrap;
import com.tencent.wemeet.sdk.module.ModuleEntry;
import com.tencent.wemeet.sdk.module.ModuleManager;
import com.tencent.wemeet.sdk.module.ModuleMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class SplitInstallEngine {
    private final Context context;
    /**
     * Set by the install callback and by the loader's onLoaded; emitState reads it to choose
     * session id 129 instead of 128.
     */
    private boolean loaded;
    /**
     * Assigned only by the public constructor; postStatus and the install callback both depend on
     * it.
     */
    private Handler mainThreadHandler;
    private DynamicModuleLoader moduleLoader;
    private LibraryLoader libraryLoader;
    final String packageName;
    /**
     * Set from onOptimized; when true, emitState ORs 2 into the session id.
     */
    private boolean pending;
    /**
     * Single listener; while it is null, emitState and notifyStatus only update ModuleManager.
     */
    private SplitInstallStateUpdatedListener splitInstallStateUpdatedListener;

    private SplitInstallEngine(Context context, String packageName) {
        this.pending = false;
        this.loaded = false;
        this.libraryLoader = new LibraryLoader() {
            @Override
            public void loadLibrary(String path) {
                log("dynamic loader load library " + path + " with System.load()");
                // System.load takes an absolute file path, not a library name, so callers of this
                // loader must pass full paths.
                System.load(path);
            }
        };
        this.moduleLoader = new DynamicModuleLoader(libraryLoader);
        this.context = context;
        this.packageName = packageName;
    }

    SplitInstallEngine(Context context) {
        this(context, context.getPackageName());
        // Set after this(...) because the private constructor does not create it; binding it to
        // the main looper makes posted work run on the UI thread.
        this.mainThreadHandler = new Handler(Looper.getMainLooper());

        // Runs in the constructor so bootstrap and provider registration come before any install
        // request made through this engine.
        ModuleBootstrap.INSTANCE.install();
        ModuleBootstrap.INSTANCE.setLoader(LoaderHolder.INSTANCE.createProvider());
    }

    /**
     * Names are handled in list order. A null list throws at size(), and an IllegalStateException
     * from loadModule ends the loop, so later names are skipped. The returned task carries no
     * result; outcomes reach only the listener.
     */
    Task<Integer> startInstall(List<String> list) {
        log("dynamic loader startInstall size = " + list.size());
        for (final String moduleName : list) {
            this.installModule(moduleName);
        }
        return new SimpleTask();
    }

    private void installModule(String moduleName) {
        log("dynamic loader startInstall " + moduleName);
        HashMap<String, ModuleEntry> modules = ModuleManager.Companion.getFallbackInstance().getModuleInfoMap();
        // A missing name and a name mapped to null both report state 10 with a message instead of
        // throwing.
        if (modules.containsKey(moduleName)) {
            final ModuleEntry moduleEntry = modules.get(moduleName);
            if (moduleEntry == null) {
                String error = "ModuleManager get modules is null";
                this.emitState(moduleName, 10, error);
                return;
            }

            if (moduleEntry.getVersion() == 10) {
                this.dispatchInstall(moduleEntry);
            } else {
                this.loadModule(moduleEntry);
            }
        } else {
            String error = moduleName + "is not in ModuleManager's modules";
            this.emitState(moduleName, 10, error);
        }
    }

    private void dispatchInstall(final ModuleEntry moduleEntry) {
        try {
            // On the main thread, doInstall is handed to an executor. Off it, doInstall runs
            // inline, so this call blocks until the install finishes.
            if (isMainThread()) {
                log("installing called in mainThread");
                VmLaunchExecutors.INSTANCE.createExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        doInstall(moduleEntry);
                    }
                });
            } else {
                log("installing called in subThread");
                this.doInstall(moduleEntry);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String moduleName = moduleEntry.getMetaData().getModuleName();
            String error = moduleName + " install occur exception ";
            if (e.getMessage() != null) {
                error = error + "," + e.getMessage();
            }
            this.emitState(moduleName, 10, error);
        }
    }

    private void doInstall(ModuleEntry moduleEntry) {
        ModuleMetaData moduleMetaData = moduleEntry.getMetaData();
        DynamicModuleInstaller moduleInstaller = new DynamicModuleInstaller(moduleMetaData);
        // Each override keeps the base behaviour, then sets the shared loaded flag that emitState
        // reads.
        InstallCallback callback = new InstallCallback.HandlerInstallCallback(this.mainThreadHandler) {
            @Override
            public void onFailed(String name, String optDir, int cost, String msg) {
                super.onFailed(name, optDir, cost, msg);
                SplitInstallEngine.this.loaded = false;
            }

            @Override
            public void onSuccess(String name, String optDir, int cost, boolean isUpdate) {
                super.onSuccess(name, optDir, cost, isUpdate);
                SplitInstallEngine.this.loaded = true;
            }
        };
        moduleInstaller.setListener(callback);
        try {
            // Off the main thread this report is posted rather than sent, so it can reach the
            // listener after the emitState call below, which is sent directly from this thread.
            this.postStatus(moduleMetaData.getModuleName(), 10);
            // 如果文件路径不存在则走通用安装流程，存在直接走本地安装
            if (moduleEntry.getFile() == null) {
                moduleInstaller.install();
            } else {
                log("dynamic loader install path = " + moduleEntry.getFile().getPath());
                moduleInstaller.installFromApk(moduleEntry.getFile());
            }
            // Reached only when the chosen install call returns without throwing.
            this.emitState(moduleMetaData.getModuleName(), 20, "install module suc");

        } catch (Throwable e) {
            String error = e.getMessage();
            // A null message becomes empty so the report never contains the text null.
            if (error == null) error = "";
            String moduleName = moduleMetaData.getModuleName();
            // The name is replaced by a path-based label. For example, file /d/m.apk with message
            // boom gives "dynamic loader install path = /d/m.apk  failed, exception: boom". The
            // reported state is whatever the installer holds at failure.
            moduleName = ("dynamic loader install path = " + (moduleEntry.getFile() != null ? moduleEntry.getFile().getAbsolutePath() : moduleName));
            String errorMessage = moduleName + "  failed, exception: " + error;
            this.emitState(moduleMetaData.getModuleName(), moduleInstaller.getState(), errorMessage);
        }
    }

    private void loadModule(final ModuleEntry moduleEntry) {
        String moduleName = moduleEntry.getMetaData().getModuleName();
        log("load module name = " + moduleEntry.getMetaData().getModuleName());
        // This check uses the name from the entry's metadata, which may differ from the key that
        // installModule looked up.
        if (ModuleManager.Companion.getFallbackInstance().getModuleInfoMap().containsKey(moduleName)) {
            // getFile() must be non-null here, since it is dereferenced before the try.
            String message = "load module " + moduleName + " suc, path = " + moduleEntry.getFile().getAbsolutePath();
            try {
                // The listener is set on the loader shared by all modules on every call, and its
                // callbacks overwrite the engine-wide loaded and pending flags.
                moduleLoader.setListener(new ModuleLoadListener() {
                    @Override
                    public void onLoaded(boolean fromOptDir) {
                        loaded = fromOptDir;
                    }

                    @Override
                    public void onOptimized(boolean success) {
                        pending = success;
                    }
                });
                // A false return only swaps the success text for the "loaded" text; both cases are
                // still reported by the finally block.
                if (!moduleLoader.loadModule(moduleName, moduleEntry.getFile().getAbsolutePath())) {
                    message = "load module " + moduleName + " loaded, path = " + moduleEntry.getFile().getAbsolutePath();
                }
                this.log(message);
            } catch (Throwable th) {
                if (th.getMessage() != null) {
                    message = th.getMessage();
                } else {
                    message = "load module " + moduleName + " exception";
                }
                // Throwables go to the global handler instead of being rethrown, so the finally
                // block reports the loader's state along with the throwable's message.
                ExceptionHandlerHolder.INSTANCE.getHandler().handle(th);
            } finally {
                this.emitState(moduleName, moduleLoader.getState(), message);
            }
        } else {
            String message = "Module[" + moduleName + "] loader info not register.";
            // The state is reported before throwing, so the listener hears of the failure even
            // though the exception then leaves startInstall.
            this.emitState(moduleName, 30, message);
            throw new IllegalStateException("Module[" + moduleName + "] loader info not register.");
        }
    }

    public void setListener(SplitInstallStateUpdatedListener stateUpdatedListener) {
        this.splitInstallStateUpdatedListener = stateUpdatedListener;
    }

    /**
     * ModuleManager is updated even with no listener. Example: state 20 with loaded and pending
     * both true gives error_code 120 and session_id 129 | 2 = 131; with both false, session_id is
     * 128.
     */
    private void emitState(String moduleName, int state, String message) {
        ModuleManager.Companion.getFallbackInstance().updateModuleState(moduleName, state);
        if (this.splitInstallStateUpdatedListener != null) {
            Bundle bundle = new Bundle();
            int sessionId = 128;
            if (this.loaded) {
                sessionId = 129;
            }
            if (this.pending) {
                sessionId |= 2;
            }
            // 对业务而言，加载成功的状态是20
            int errorCode = state + 100;
            // status is always 0 from this method; the outcome is carried by error_code.
            bundle.putInt("status", 0);
            bundle.putInt("error_code", errorCode);
            bundle.putInt("session_id", sessionId);
            ArrayList<String> moduleNames = new ArrayList<>();
            moduleNames.add(moduleName);
            bundle.putStringArrayList("module_names", moduleNames);
            SplitInstallSessionState sessionState = SplitInstallSessionState.fromBundle(bundle);
            sessionState.setMessage(message);
            this.splitInstallStateUpdatedListener.onStateUpdate(sessionState);
            log(message);
        }
    }

    private Boolean isMainThread() {
        // A thread without a looper gets null here and counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Sends immediately on the main thread and posts otherwise, so notifyStatus always runs on the
     * main thread.
     */
    protected void postStatus(final String moduleName, final int status) {
        if (this.isMainThread()) {
            this.notifyStatus(moduleName, status);
        } else {
            this.mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    SplitInstallEngine.this.notifyStatus(moduleName, status);
                }
            });
        }
    }

    /**
     * Unlike emitState, error_code is the raw status without the +100 offset. session_id is
     * absent, so fromBundle reads 0, and no message is set, so toString yields empty text.
     */
    private void notifyStatus(String moduleName, int status) {
        ModuleManager.Companion.getFallbackInstance().updateModuleState(moduleName, status);
        if (this.splitInstallStateUpdatedListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("status", 0);
            bundle.putInt("error_code", status);
            ArrayList<String> moduleNames = new ArrayList<>();
            moduleNames.add(moduleName);
            bundle.putStringArrayList("module_names", moduleNames);
            SplitInstallSessionState sessionState = SplitInstallSessionState.fromBundle(bundle);
            this.splitInstallStateUpdatedListener.onStateUpdate(sessionState);
        }
    }

    void log(String log) {
        SplitLog.INSTANCE.logInfo("SplitInstallService|" + log);
    }
}
