/*
 * Tests LockService as MenuActivity starts it: the service watches the foreground app through
 * usage events and opens LockSplashActivity over a locked app when a password is saved. Each check
 * adds a MOVE_TO_FOREGROUND event to the shadow UsageStatsManager, advances the main looper two
 * seconds so the service's posted checks run, and reads any lock-screen intent it started. A test
 * also destroys the service to check that a job brings it back through RestartService and
 * SplashActivity.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.RestartService;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui.MenuActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui.SplashActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.service.LockService;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.ui.LockSplashActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.utils.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

/** LockService as MenuActivity starts it, and its keep-alive. */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    static final String LOCKED = "com.example.locked";
    static final String OTHER = "com.example.other";

    /**
     * Set in setUp, used to reach the shadowed system services and the started-service queue.
     */
    Context app;

    @Before
    public void setUp() {
        // unlockedPackage is static, so an unlock from an earlier test would otherwise suppress
        // the lock screen.
        LockService.unlockedPackage = null;
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the service that was just started by its action, resolved through the manifest. */
    ServiceController<LockService> runStartedService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Resolves the started intent through the package manager, so the service must be
        // reachable by its manifest declaration, not only by class.
        assertEquals(LockService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
        // Builds the service with the intent it was started with, then runs onCreate and
        // onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(LockService.class, started).create().startCommand(0, 1);
    }

    void startFromMenu() {
        Robolectric.buildActivity(MenuActivity.class).setup();
        runStartedService();
    }

    /**
     * The app came to the front a moment ago (queryEvents leaves out an event at its end time);
     * returns the lock screen the service's checks opened, or null.
     */
    Intent bringToFront(String packageName) {
        // The timestamp is one millisecond in the past because an event at exactly the query's end
        // time would not be returned.
        shadowOf(app.getSystemService(UsageStatsManager.class))
                .addEvent(packageName, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Advances the clock two seconds so the service's posted foreground checks up to then have
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next;
        // Skips activities started without the lock-package extra; the loop ends at the first lock
        // intent or returns null once the queue is empty.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !next.hasExtra(LockService.EXTRA_LOCK_PACKAGE)) ;
        return next;
    }

    static LockSplashActivity cover(Intent intent, String packageName) {
        assertEquals(LockSplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(packageName, intent.getStringExtra(LockService.EXTRA_LOCK_PACKAGE));
        // The lock screen is started from a service, outside any task, so it must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(LockSplashActivity.class, intent).setup().get();
    }

    @Test
    public void coversALockedAppOnceUntilAnotherAppIsInFront() {
        SharedPreferenceUtil.saveNumPassword("1234");
        SharedPreferenceUtil.setAppLocked(LOCKED, true);
        startFromMenu();

        // The first time the locked app is in front, the service covers it.
        LockSplashActivity lock = cover(bringToFront(LOCKED), LOCKED);
        // Back to the locked app from the lock screen without the password: covered again.
        assertNull(bringToFront(app.getPackageName()));
        lock = cover(bringToFront(LOCKED), LOCKED);
        // The user looks at another app, then comes back to the lock screen and unlocks.
        assertNull(bringToFront(OTHER));
        assertNull(bringToFront(app.getPackageName()));
        ((EditText) lock.findViewById(R.id.edt_password)).setText("1234");
        lock.findViewById(R.id.btn_unlock).performClick();
        // A correct password finishes the lock screen and, per the next assert, leaves the locked
        // app open.
        assertTrue(lock.isFinishing());
        assertNull(bringToFront(LOCKED));

        // Another app in front ends the unlock, so the locked app is covered again after it.
        assertNull(bringToFront(OTHER));
        lock = cover(bringToFront(LOCKED), LOCKED);
        lock.onBackPressed();
        Intent home = shadowOf(lock).getNextStartedActivity();
        // Back on the lock screen sends the user to the home screen rather than into the locked
        // app.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void opensNothingForAnUnlockedAppOrWithoutPassword() {
        SharedPreferenceUtil.setAppLocked(LOCKED, true);
        startFromMenu();
        // A locked app is not covered while no password is saved.
        assertNull(bringToFront(LOCKED));
        SharedPreferenceUtil.saveNumPassword("1234");
        // Another app comes to the front after the password is saved, before the locked app is
        // brought forward again.
        assertNull(bringToFront(OTHER));
        cover(bringToFront(LOCKED), LOCKED);
    }

    @Test
    public void destroyedServiceIsStartedAgainThroughSplash() {
        startFromMenu();
        // Destroying the service should schedule exactly one job, served by RestartService.
        Robolectric.buildService(LockService.class).create().destroy();
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(RestartService.class.getName(), jobs.get(0).getService().getClassName());

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // onStartJob returns false, so the job reports no work left, and it starts SplashActivity.
        assertFalse(Robolectric.buildService(RestartService.class).create().get().onStartJob(null));
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // The splash finishes at once after starting LockService again, which runStartedService
        // then checks.
        assertTrue(activity.isFinishing());
        runStartedService();
    }
}
