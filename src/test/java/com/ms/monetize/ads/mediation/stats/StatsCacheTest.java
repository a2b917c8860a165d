/*
 * Drives StatsCache on a temporary folder. Lines reach a single file under ms_stats only after
 * open. An important line moves that file to ms_stats_stash. A file that reaches MAX_FILE_SIZE is
 * closed, a new file is started, and the full file is stashed when another cache opens the same
 * root. isOpen checks through /proc/self/fd whether this process still holds a file.
 */
package com.ms.monetize.ads.mediation.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ms.monetize.TestSupport;
import com.ms.monetize.ads.core.AdsManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StatsCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StatsCache cache;
    private File dir;
    private File stashDir;

    @Before
    public void setUp() {
        // The cache talks through the bus that AdsManager publishes.
        AdsManager.getInstance();
        // Each test gets a new cache on its own TemporaryFolder root, so the folders start empty.
        cache = new StatsCache(folder.getRoot());
        dir = new File(folder.getRoot(), "ms_stats");
        stashDir = new File(folder.getRoot(), "ms_stats_stash");
    }

    @Test
    public void ordinaryLinesLandInOneFileOnlyOnceOpen() throws Exception {
        // Before open, writeLine returns false, and "early" never shows up in the file checked
        // later.
        assertFalse(cache.writeLine("early\n", false));
        cache.open();
        // open finishes its work through settle, which must happen before writes are accepted.
        TestSupport.settle();

        assertTrue(cache.writeLine("one\n", false));
        assertTrue(cache.writeLine("two\n", false));
        TestSupport.settle();

        assertEquals(1, dir.listFiles().length);
        assertEquals(Arrays.asList("one", "two"), TestSupport.lines(dir));
        // listFiles on a missing folder returns null and .length would throw, so this also shows
        // that open creates the stash folder.
        assertEquals(0, stashDir.listFiles().length);
    }

    @Test
    public void importantLineMovesTheFileToTheStash() throws Exception {
        cache.open();
        TestSupport.settle();
        cache.writeLine("plain\n", false);
        // true marks the line as important, and the file holding it is moved to the stash.
        cache.writeLine("consume\n", true);
        TestSupport.settle();

        assertEquals(0, dir.listFiles().length);
        assertEquals(1, cache.listStashedFiles().size());
        // The ordinary line written earlier moves along with the file, keeping its place ahead of
        // the important line.
        assertEquals(Arrays.asList("plain", "consume"), TestSupport.lines(stashDir));
    }

    @Test
    public void fullFileIsRolledOverAndStashedAtTheNextOpen() throws Exception {
        cache.open();
        TestSupport.settle();
        // MAX_FILE_SIZE 'x' characters plus a newline go one byte past the limit in a single line.
        // The cast assumes the constant fits in an int.
        char[] big = new char[(int) StatsCache.MAX_FILE_SIZE];
        Arrays.fill(big, 'x');
        cache.writeLine(new String(big) + "\n", false);
        TestSupport.settle();
        // The full file is closed right after that write, before any further line arrives.
        assertFalse(isOpen(dir.listFiles()[0]));
        cache.writeLine("next\n", false);
        TestSupport.settle();

        // "next" starts a second file, and the full one stays in ms_stats until the next open.
        assertEquals(2, dir.listFiles().length);

        // A second cache on the same root acts like a later start: its open stashes the full file
        // and leaves the file holding "next".
        StatsCache reopened = new StatsCache(folder.getRoot());
        reopened.open();
        TestSupport.settle();
        assertEquals(Collections.singletonList("next"), TestSupport.lines(dir));
        assertEquals(1, stashDir.listFiles().length);
    }

    /**
     * Whether this process still holds a descriptor on the file.
     */
    private static boolean isOpen(File file) throws Exception {
        // The canonical path is needed because descriptor links point to resolved paths, and the
        // temporary folder may sit behind a symlink.
        Path path = file.getCanonicalFile().toPath();
        // This relies on the Linux /proc; elsewhere listFiles returns null and the loop throws
        // NullPointerException.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // Entries that are not symbolic links, or that close during the scan, throw
                // IOException and are skipped.
                if (path.equals(Files.readSymbolicLink(fd.toPath()))) {
                    return true;
                }
            } catch (IOException ignore) { }
        }
        return false;
    }
}
