/*
 * Buffers text lines in memory and appends them to files on disk, moving finished files into a
 * stash directory. A state machine drives this on the main thread through EventBus StateMessages,
 * while the file work runs on a background executor. open scans for an existing file and marks the
 * cache opened. writeLine and requestFlush start a cycle only when the cache is not registered on
 * the bus, so registration marks a cycle in progress and unregister ends it. Each background task
 * posts the next state back, and runStates chains the handlers, passing each result code on to the
 * next.
 */
package com.ms.monetize.data;

import com.ms.monetize.base.app.AppConfig;
import com.ms.monetize.base.debug.Assert;
import com.ms.monetize.base.debug.Log;
import com.ms.monetize.base.event.EventBus;
import com.ms.monetize.base.event.message.StateMessage;
import com.ms.monetize.base.io.BufferedOutput;
import com.ms.monetize.base.io.Streams;
import com.ms.monetize.base.result.Result;
import com.ms.monetize.base.thread.TaskExecutor;
import com.ms.monetize.base.util.FileUtils;
import com.ms.monetize.base.util.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class FileCache extends DataStore {
    private static final String LOG_TAG = "FileCache";
    private static final HashSet<String> registeredNames = new HashSet<String>();
    /**
     * One background executor runs the scan, write and close tasks of every cache.
     */
    protected static final TaskExecutor executor = TaskExecutor.BACKGROUND;

    /**
     * Receives the files in dir whose names start with the prefix, or null if dir cannot be
     * listed; returning null leaves the first write to create a fresh file.
     */
    protected abstract File pickFile(File[] files);
    /**
     * Gets the bytes on disk plus the bytes still buffered; false makes the cycle roll over to a
     * new file.
     */
    protected abstract boolean hasRoom(long size);
    /**
     * Runs on the executor just before the current file is closed and stashed.
     */
    protected abstract void prepareStorage();

    private final String namePrefix;
    private final String dir;
    private final String stashDir;

    /**
     * Once set, it stays set until resumeAfterFlush clears it; it is volatile because public
     * methods set it and the state handlers read it.
     */
    private volatile boolean forceFlush;
    /**
     * currentFile and writer are passed between background tasks and main-thread handlers; the bus
     * stays registered while a task runs, so no other cycle touches them at the same time.
     */
    private File currentFile;
    private BufferedOutput writer;
    private boolean opened;
    /**
     * Holds a single queued state: handlers set it, and runStates resets it to codeIdle before
     * each handler runs.
     */
    private int nextState;
    private final ConcurrentLinkedQueue<String> pendingLines;
    private final Runnable scanTask;
    private final Runnable writeTask;
    private final Runnable closeTask;

    /**
     * tag becomes the file name prefix, rootDir holds the file being written and stashDir receives
     * finished files; the three tasks are built once and reused for every cycle.
     */
    protected FileCache(String tag, String rootDir, String stashDir) {
        this.pendingLines = new ConcurrentLinkedQueue<String>();

        this.scanTask = new Runnable() {
            @Override
            public void run() {
                FileUtils.ensureDir(dir);
                FileUtils.ensureDir(stashDir);

                // The match is a plain startsWith, so a prefix of ev would also accept a file
                // named event-1.
                File[] files = new File(dir).listFiles(new PrefixFilter(namePrefix));
                currentFile = pickFile(files);
                writer = openWriter(currentFile);
                // codeOpened reports the scan result back to the main thread, which marks the cache
                // opened.
                getEventBus().post(new StateMessage(FileCache.this, codeOpened, 0));
            }
        };

        this.writeTask = new Runnable() {
            @Override
            public void run() {
                // With no open writer, a new file is started whose name joins the prefix, the
                // instance id and the current millis with dashes.
                if (writer == null) {
                    Assert.check(currentFile == null);
                    currentFile = new File(
                            dir,
                            namePrefix + '-' + AppConfig.getInstanceId() + '-' + System.currentTimeMillis());
                    writer = openWriter(currentFile);
                }

                // If opening failed the writer stays null, so ok is false and the cycle goes to
                // the rollover state.
                boolean ok = writer != null;
                if (ok) {
                    while (!pendingLines.isEmpty()) {
                        try {
                            // An IOException on one line is swallowed and draining goes on with
                            // the next line.
                            writer.writeString(pendingLines.poll());
                        } catch (IOException ignore) { }
                    }
                    try {
                        writer.flush();
                    } catch (IOException ignore) { }
                }

                if (ok) {
                    // Size counts both bytes already on disk and bytes still buffered. When there
                    // is no room, state 6 is posted and the file is rolled over.
                    ok = hasRoom(currentFile.length()
                            + writer.buffer().size());
                }

                getEventBus().post(new StateMessage(FileCache.this, ((ok) ? codeWritten : codeRollOver), 0));
            }
        };

        this.closeTask = new Runnable() {
            @Override
            public void run() {
                prepareStorage();
                // finishFile closes the writer and moves the file into stashDir; the codeClosed
                // message then lets resumeAfterFlush drop the references.
                finishFile();

                getEventBus().post(new StateMessage(FileCache.this, codeClosed, 0));
            }
        };

        this.namePrefix = tag;
        this.dir = rootDir;
        this.stashDir = stashDir;
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        EventBus bus = getEventBus();
        // Ignored once opened or while a cycle holds the bus registration, so open runs at most
        // one scan at a time.
        if ((opened) || (bus.isRegistered(this))) {
            return;
        }

        bus.register(this);
        bus.post(new StateMessage(FileCache.this, codeReset, 0));
    }

    protected void stash(File file) {
        Assert.check(!AppConfig.isMainThread());

        // renameTo keeps the name, so the file lands at stashDir/name; on failure it stays in dir
        // and only a warning is logged.
        if (!file.renameTo(new File(stashDir, file.getName()))) {
            Log.warn(LOG_TAG, "Cannot move file[%s] to stash[%s]", file.getName(), stashDir);
        }
    }

    protected void finishFile() {
        Assert.check(!AppConfig.isMainThread());
        if (writer != null) {
            IoUtils.closeQuietly(writer);
        }

        Assert.check(currentFile != null);
        if (currentFile != null) {
            stash(currentFile);
        }
    }

    public boolean writeLine(String line, boolean isImportant) {
        // Lines offered before the scan has marked the cache opened are rejected and not queued.
        if (!opened) {
            return false;
        }

        // Lines are queued even while a state run is active; the running cycle picks them up
        // through codeWritten or codeClosed.
        pendingLines.add(line);

        // This only ever sets the flag, so a later unimportant line cannot cancel a pending flush.
        if (!forceFlush) {
            forceFlush = isImportant;
        }

        EventBus bus = getEventBus();
        if (!bus.isRegistered(this)) {
            bus.register(this);
            bus.post(new StateMessage(FileCache.this, codeCheckPending, 0));
        }
        return true;
    }

    public List<File> listStashedFiles() {
        Assert.checkWithMessage(!AppConfig.isMainThread(), "should not invoke on ui thread");

        File[] files = new File(stashDir).listFiles(new PrefixFilter(namePrefix));
        // Returns null, not an empty list, when stashDir is missing or cannot be listed; the list
        // is fixed-size.
        return ((files != null) ? Arrays.asList(files) : null);
    }

    public void requestFlush() {
        // The flag is set even while a cycle runs, so that cycle flushes once its queue is
        // drained.
        forceFlush = true;
        EventBus bus = getEventBus();
        if (bus.isRegistered(this)) {
            return;
        }

        bus.register(this);
        bus.post(new StateMessage(this, codeFlush, 0));
    }

    /**
     * State codes carried in StateMessage.state; codeIdle means that nothing is queued.
     */
    private  final int codeIdle = 0;
    private  final int codeReset = 1;
    private  final int codeScan = 2;
    private  final int codeOpened = 3;
    private  final int codeCheckPending = 4;
    private  final int codeWrite = 5;
    private  final int codeRollOver = 6;

    private  final int codeWritten = 7;
    private  final int codeFlush = 8;
    private  final int codeClose = 9;
    private  final int codeClosed = 10;

    private  final int codeUnregister = 11;

    // Runs queued states until one hands off to a background task (result 1) or no state is queued.
    private int runStates(int from) {
        while (true) {
            int state = nextState;
            nextState = codeIdle;

            int result;

            switch (state) {
                case codeReset:
                    Assert.check(from == 0);
                    result = reset();
                    break;

                case codeScan:
                    Assert.check(from == 0);
                    result = scanFiles();
                    break;

                case codeOpened:
                    result = markOpened(from);
                    break;

                case codeCheckPending:
                    Assert.check(from == 0);
                    result = hasPending();
                    break;

                case codeWrite:
                    Assert.check(from == 0);
                    result = writePending();
                    break;

                case codeRollOver:
                    Assert.check(from == 0);
                    result = abandon();
                    break;

                case codeWritten:
                    result = dispatchPending(from);
                    break;

                case codeFlush:
                    Assert.check(from == 0);
                    result = finishFlush();
                    break;

                case codeClose:
                    Assert.check(from == 0);
                    result = runClose();
                    break;

                case codeClosed:
                    result = resumeAfterFlush(from);
                    break;

                case codeUnregister:
                    result = unregister(from);
                    break;

                default:
                    result = from;
                    Assert.check(false);
                    break;
            }
            // Each result becomes the next handler's from: 0 is normal, 1 means a task was
            // launched, -1 means nothing to do, and 2 means a rollover just happened.
            from = result;

            if (from == 1) {
                break;
            }
            if (nextState != codeIdle) {
                continue;
            }
            break;
        }
        return from;
    }

    private int reset() {
        writer = null;
        currentFile = null;

        nextState = codeScan;
        return 0;
    }

    private int scanFiles() {
        executor.execute(scanTask);
        return 1;
    }

    private int markOpened(int from) {
        opened = true;
        // Event -100 tells listeners that the cache is open; the cycle then ends by unregistering.
        dispatch(new FileEvent(this, -100, null));
        nextState = codeUnregister;

        return from;
    }

    /**
     * A typical cycle: this returns 0 and queues codeWrite, writePending launches writeTask and
     * stops the loop, and the task's codeWritten message runs dispatchPending with from 0.
     */
    private int hasPending() {
        boolean hasPending = !pendingLines.isEmpty();
        nextState = ((hasPending) ? codeWrite : codeWritten);

        return ((hasPending) ? 0 : -1);
    }

    private int writePending() {
        executor.execute(writeTask);
        return 1;
    }

    private int abandon() {
        // The full file's writer is closed before it is dropped, so no stream is left open.
        IoUtils.closeQuietly(writer);
        discardCurrent();
        nextState = codeWritten;
        // Returning 2 marks the rollover, so dispatchPending skips the -102 written event.
        return 2;
    }

    private int dispatchPending(int from) {
        int result = from;
        switch (from) {
            case 0:
            case 2:
                // Lines that arrived during the background write start another round before the
                // cycle ends.
                if (!pendingLines.isEmpty()) {
                    nextState = codeCheckPending;
                } else {
                    // A flush request takes priority over the written event, and from is reset to
                    // 0 for the flush states.
                    if (forceFlush) {
                        nextState = codeFlush;
                        result = 0;
                    } else {
                        if (result == 0) {
                            dispatch(new FileEvent(this, -102, null));
                        }
                        nextState = codeUnregister;
                    }
                }
                break;

            default:
                // Reached with -1 when checkPending found nothing to write.
                pendingLines.clear();
                nextState = codeUnregister;
                break;
        }
        return result;
    }

    private int finishFlush() {
        forceFlush = true;
        // Without a current file there is nothing to close, so the close task is skipped and
        // codeClosed runs with -1.
        boolean finished = currentFile != null;
        nextState = ((finished) ? codeClose : codeClosed);

        return ((finished) ? 0 : -1);
    }

    private int runClose() {
        executor.execute(closeTask);
        return 1;
    }

    private int resumeAfterFlush(int from) {
        forceFlush = false;
        // -1 means currentFile is null, so discardCurrent, which reads its name, is skipped.
        if (from == 0) {
            discardCurrent();
        }

        if (!pendingLines.isEmpty()) {
            nextState = codeCheckPending;
        } else {
            nextState = codeUnregister;
        }

        return from;
    }

    private int unregister(int from) {
        // Unregistering ends the cycle, letting the next open, writeLine or requestFlush start a
        // new one.
        getEventBus().unregister(this);
        return from;
    }

    private static BufferedOutput openWriter(File file) {
        if (file == null) {
            return null;
        }

        BufferedOutput writer = null;

        FileOutputStream fos = null;
        try {
            // Append mode keeps the earlier contents of a file chosen by pickFile; a
            // FileNotFoundException yields a null writer.
            fos = new FileOutputStream(file, true);
            writer = Streams.buffer(Streams.sink(fos));
        } catch (FileNotFoundException ignore) { }

        return writer;
    }

    private void discardCurrent() {
        // Listeners get event -101 with the file's path under stashDir at key -1000, built before
        // currentFile is cleared.
        Result result = Result.obtain().put(
                -1000,
                new File(stashDir, currentFile.getName()));

        currentFile = null;
        writer = null;

        dispatch(new FileEvent(this, -101, result));
    }

    public void onEventMainThread(StateMessage event) {
        if (!event.isFor(this)) {
            return;
        }
        // The message's result becomes from for the first handler; every message posted here
        // carries 0.
        nextState = event.state;

        runStates(event.result);
    }

    private static class PrefixFilter implements FilenameFilter {
        private final String prefix;

        public PrefixFilter(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public boolean accept(File dir, String filename) {
            return filename.startsWith(prefix);
        }
    }

    public static void clearRegistry() {
        registeredNames.clear();
    }
}
