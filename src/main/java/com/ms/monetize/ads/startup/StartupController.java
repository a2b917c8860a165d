package com.ms.monetize.ads.startup;

import android.content.Context;
import android.text.TextUtils;

import com.ms.monetize.ads.AdError;
import com.ms.monetize.ads.StartupListener;
import com.ms.monetize.ads.mediation.stats.AdStats;
import com.ms.monetize.base.context.AppContext;
import com.ms.monetize.base.debug.Log;
import com.ms.monetize.base.env.EnvironmentInfo;
import com.ms.monetize.base.event.EventBus;
import com.ms.monetize.base.event.message.StateMessage;
import com.ms.monetize.base.init.ModuleInitializer;
import com.ms.monetize.base.runtime.MainThreadExecutor;
import com.ms.monetize.base.thread.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the SDK's startup once; every start call gets exactly one listener callback.
 */
public final class StartupController {

    private static final String TAG = "Startup";

    /**
     * The state only moves NONE, STARTING, COMPLETE and is never reset.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_STARTING = 1;
    private static final int STATE_COMPLETE = 2;

    public interface StartupHandler {
        void onStartup();

        void onStartupComplete();
    }

    private final StartupHandler handler;
    private final EventBus eventBus;
    // Listeners of the starts made before the startup completed.
    private final List<StartupListener> waiting = new ArrayList<StartupListener>();
    private EnvironmentInfo startupInfo;
    private int state = STATE_NONE;

    public StartupController(StartupHandler handler, EventBus bus) {
        this.handler = handler;
        this.eventBus = bus;
    }

    public void start(final Context context, final String appKey, StartupListener listener,
                      final EnvironmentInfo info, ModuleInitializer initializer, final StartupTask task) {
        // Refused before any state changes, so a later start with a key still runs. The listener
        // gets 1002.
        if (TextUtils.isEmpty(appKey)) {
            Log.error(TAG, "Start refused: empty app key");
            if (null != listener) {
                listener.onFailed(new AdError(1002, "App key must not be empty"));
            }
            return;
        }

        // A repeat start runs nothing again; it succeeds along with the accepted one.
        if (STATE_COMPLETE == state) {
            if (null != listener) {
                listener.onSuccess();
            }
            return;
        }
        // Null listeners are queued too; they are skipped at completion.
        waiting.add(listener);
        if (STATE_STARTING == state) {
            return;
        }

        // Set before initialize, so a start made from within it only queues its listener.
        state = STATE_STARTING;
        startupInfo = info;
        AppContext.set(context);
        initializer.initialize(context);

        // Posted, so a loadAd in the caller's stack frame still finds the mediations not started;
        // posted before any background work, so it runs before anything that work sends back.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                handler.onStartup();
            }
        });

        // Opened before the task is queued, so the cache's scan runs first on the background thread.
        AdStats.open(context);

        // Registered before the background task is queued, so the completion message always has a
        // receiver.
        eventBus.register(this);
        TaskExecutor.BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                task.run(context, appKey, info);
                // The message names this controller; onEventMainThread ignores messages for
                // others.
                eventBus.post(new StateMessage(StartupController.this, STATE_COMPLETE, 0));
            }
        });
    }

    public EnvironmentInfo getStartupInfo() {
        return startupInfo;
    }

    public void onEventMainThread(StateMessage event) {
        if (!event.isFor(this)) {
            return;
        }
        // Unregistered first, so a second message cannot run completion again.
        eventBus.unregister(this);
        state = STATE_COMPLETE;
        // The handler completes before any listener hears success, so mediations are ready by
        // then.
        handler.onStartupComplete();

        for (StartupListener listener : waiting) {
            if (null != listener) {
                listener.onSuccess();
            }
        }
        // Cleared so no listener is called twice. Later starts succeed at once through
        // STATE_COMPLETE.
        waiting.clear();
    }
}
