/*
 * Tests the virus scan end to end through real activities: the Scans fixtures plant APKs and
 * installed apps whose classes.dex may hold a reversed MaliciousStrings key, a click on the menu's
 * Scan button opens MainActivity, and the test drives the main looper (and, in one test, a worker
 * thread) until the scan's results are on screen. Results are checked on MainActivity's views, in
 * ConstantData's shared list of infected paths, and on the menu's status after it is resumed. The
 * infected-file screen is opened from MainActivity to check that a deletion there lowers the count
 * once the scan screen resumes.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.antivirus;

import static com.dalrotor.cleaner.antivirus.hisecurity.antivirus.Scans.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.constant.*;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;

/** The virus scan, started from the menu's Scan button, and the infected files it finds. */
@RunWith(RobolectricTestRunner.class)
public class VirusScanTest {

    @Before
    public void setUp() {
        // ConstantData and VirusConstantData lists are static singletons that keep the previous
        // test's findings, so they are emptied first; AsyncTasks are also set to run inline here,
        // which a test may override afterwards with its own executor.
        freshScanState();
    }

    @Test
    public void scanOnAWorkerThreadFindsTheInfectedAppAndFile() throws Exception {
        // The scan's tasks run on a real background thread, as on a phone, once the screen is
        // laid out: scanApp and scan set view backgrounds from that thread.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // The worker's first task waits on this latch, so every scan task queued after it stays
        // pending until the test counts down, that is, until the scan screen has been set up and
        // the looper idled.
        CountDownLatch drawn = new CountDownLatch(1);
        worker.submit(() -> drawn.await(20, TimeUnit.SECONDS));
        // Must come after freshScanState in setUp, which installed the inline executor; this
        // replaces it for this test only.
        ShadowPausedAsyncTask.overrideExecutor(worker);
        ApplicationInfo evil = install("com.example.evil", signature());
        // game.apk carries the signature and notes.apk an ordinary class name, so exactly one
        // downloaded file should be flagged.
        download("game.apk", signature());
        download("notes.apk", "com/example/Notes");

        ActivityController<MenuActivity> menu = menu();
        MainActivity main = startScan(menu).get();
        idle();
        // Releases the blocking task; shutdown then lets the queued scan tasks finish, and
        // awaitTermination waits for all of them before the results are read.
        drawn.countDown();
        worker.shutdown();
        assertTrue(worker.awaitTermination(20, TimeUnit.SECONDS));
        // Background work posts its results back to the main looper, so this second idle is needed
        // for the views to show them.
        idle();

        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_suspicious).getVisibility());
        // Two problems are one infected app plus one infected file: evil is flagged among the apps
        // and game.apk among the downloads, while notes.apk is not.
        assertEquals("2 Problem(s) found", text(main, R.id.txt_suspicious));
        assertEquals("1", text(main, R.id.txt_virusFiles));
        ListView apps = main.findViewById(R.id.lv_virus_apps);
        assertEquals(1, apps.getAdapter().getCount());
        assertEquals(evil.packageName, ((ApplicationInfo) apps.getAdapter().getItem(0)).packageName);

        main.finish();
        // The menu was paused and stopped when the scan screen opened; restarting it lets it read
        // the latest scan result into its status and date fields.
        menu.restart().start().resume();
        assertEquals("Risk", text(menu.get(), R.id.txt_status));
        // The date is formatted the same way at assert time, so the test can fail if run across
        // midnight.
        assertEquals("Last Scan: " + new SimpleDateFormat("MM/dd/yyyy").format(new Date()), text(menu.get(), R.id.txt_last_scan));
    }

    /** Nothing to find: an app and a file holding the signatures as stored (as this app's own classes.dex does). */
    @Test
    public void cleanScanShowsProtectedAndTheMenuSafe() throws Exception {
        // The keys are joined unreversed, while signature() reverses one; the test expects these
        // stored forms not to be flagged.
        String stored = String.join(" ", MaliciousStrings.maliciousStrings.keySet());
        install("com.example.mirror", stored);
        download("mirror.apk", stored);

        ActivityController<MenuActivity> menu = menu();
        MainActivity main = startScan(menu).get();
        idle();

        // With nothing found, the protected panel is the one shown instead of the suspicious one.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_protected).getVisibility());
        main.finish();
        menu.restart().start().resume();
        assertEquals("Safe", text(menu.get(), R.id.txt_status));
    }

    /** An infected app's Uninstall opens the system prompt for that package and takes its row away. */
    @Test
    public void uninstallingInfectedAppsOneAfterAnotherAsksTheSystemForEach() throws Exception {
        install("com.example.evil", signature());
        install("com.example.worse", signature());
        MainActivity main = startScan(menu()).get();
        idle();
        ListView apps = main.findViewById(R.id.lv_virus_apps);
        for (String shown : new String[]{"com.example.evil", "com.example.worse"}) {
            // Rows are rebuilt after each uninstall removes one, so the list is populated again
            // before looking for the next package's row.
            shadowOf(apps).populateItems();
            apps.getChildAt(shadowOf(apps).findIndexOfItemContainingText(shown)).findViewById(R.id.btn_uninstall).performClick();
            // Each tap should start one ACTION_DELETE intent whose data is package: plus the
            // tapped row's package name.
            Intent prompt = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_DELETE, prompt.getAction());
            assertEquals("package:" + shown, prompt.getDataString());
        }
        // Both rows are gone after the two taps, so the adapter is empty.
        assertEquals(0, apps.getAdapter().getCount());
    }

    /** A text file is flagged for a line holding a signature, not for a blank line. */
    @Test
    public void onlyATextFileHoldingASignatureIsFlagged() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // A file with only ordinary text and a blank line, which must not be flagged.
        Files.write(new File(root, "letter.txt").toPath(), "Dear Sam,\n\nSee you soon.\n".getBytes("UTF-8"));
        File infected = new File(root, "notes.txt");
        Files.write(infected.toPath(), ("run " + signature() + "\n").getBytes("UTF-8"));

        MainActivity main = startScan(menu()).get();
        idle();

        // The shared list holds exactly the one infected path, so letter.txt was scanned and left
        // out.
        assertEquals(Collections.singletonList(infected.getPath()), ConstantData.getInstance().getVirusInstallApksList());
        assertEquals("1", text(main, R.id.txt_virusFiles));
    }

    /** An infected file deleted from its own screen; the scan's count falls on return. */
    @Test
    public void deletingAnInfectedFileLowersTheScanCount() throws Exception {
        File infected = download("game.apk", signature());
        ActivityController<MainActivity> scan = startScan(menu());
        idle();
        MainActivity main = scan.get();
        assertEquals("1", text(main, R.id.txt_virusFiles));

        main.findViewById(R.id.layout_virusFiles).performClick();
        // Pausing the scan screen mirrors it being covered by the file screen, so resuming it
        // later triggers its refresh.
        scan.pause();
        InfectedFilesActivity files = open(main, InfectedFilesActivity.class).get();
        ListView list = files.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals(infected.getPath(), text(row, R.id.txt_path));
        row.findViewById(R.id.btn_delete).performClick();
        assertFalse(infected.exists());
        // The deleted file's row is removed from the adapter at once, and the file itself is gone
        // from disk.
        assertEquals(0, list.getAdapter().getCount());

        files.findViewById(R.id.btn_close).performClick();
        assertTrue(files.isFinishing());
        // On resume the scan screen recounts; with the only infected file deleted, the count is 0,
        // the file panel hides and the protected panel shows.
        scan.resume();
        assertEquals("0", text(main, R.id.txt_virusFiles));
        assertEquals(View.GONE, main.findViewById(R.id.layout_virusFiles).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_protected).getVisibility());
    }
}
