package com.ms.monetize.ads.mediation.stats;

import com.ms.monetize.data.FileCache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The stats lines' files: a file takes lines up to a size limit, and the stash keeps a bounded
 * number of finished files.
 */
final class StatsCache extends FileCache {

    /**
     * 16 * 1024 = 16384 bytes. A file at or over this size counts as full.
     */
    static final long MAX_FILE_SIZE = 16 * 1024;
    static final int MAX_STASHED_FILES = 20;

    StatsCache(File rootDir) {
        super("stats", new File(rootDir, "ms_stats").getPath(), new File(rootDir, "ms_stats_stash").getPath());
    }

    /**
     * Stashes the files that are full and returns the first one that has room, or null.
     */
    @Override
    protected File pickFile(File[] files) {
        // With no file list there is nothing to pick.
        if (null == files) {
            return null;
        }

        File picked = null;
        for (File file : files) {
            // Full files are stashed even after a pick is made, so one pass moves all of them.
            if (!hasRoom(file.length())) {
                stash(file);
            } else if (null == picked) {
                picked = file;
            }
        }
        return picked;
    }

    @Override
    protected boolean hasRoom(long size) {
        return size < MAX_FILE_SIZE;
    }

    /**
     * Deletes the oldest stashed files, so the stash keeps its bound once one more is added.
     */
    @Override
    protected void prepareStorage() {
        List<File> stashed = listStashedFiles();
        if (null == stashed || stashed.size() < MAX_STASHED_FILES) {
            return;
        }

        File[] files = stashed.toArray(new File[0]);
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Oldest first, by last-modified time.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Deletes all but 19. With 20 stashed, i runs 0..0 and one file goes; with 23, i runs 0..3
        // and four go.
        for (int i = 0; i <= files.length - MAX_STASHED_FILES; i++) {
            files[i].delete();
        }
    }
}
