/*
 * Scans one newly added app, named by the "PackageAdded" value in "MasterPrefs", posts a
 * notification with the result, then closes at once without a layout. The scan reads the app's
 * classes.dex entry line by line and looks for the reversed keys of
 * MaliciousStrings.maliciousStrings. A match posts a notification that opens MainActivity, and no
 * match posts one that opens the scanned app's launcher activity. Notification IDs rotate through
 * "MasterPrefs" so that results for different apps do not replace each other until the counter
 * wraps.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.dalrotor.cleaner.antivirus.hisecurity.BaseActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.constant.MaliciousStrings;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ScanAppActivity extends BaseActivity {

	int NotificationId;
	SharedPreferences MasterPrefs;
	SharedPreferences.Editor MasterEditor;
	String packageName;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MasterPrefs = getSharedPreferences("MasterPrefs", MODE_PRIVATE);
		MasterEditor = MasterPrefs.edit();
		NotificationId = MasterPrefs.getInt("NotificationId", 2);
		// If no installed app has this name, the lookup below throws, nothing is scanned and the
		// counter is not advanced.
		packageName = MasterPrefs.getString("PackageAdded", "");
		try {
			scanApp(getPackageManager().getApplicationInfo(packageName, 0));
			// A stored 100 is used and then stored as 101; a stored 101 is used and then reset to
			// 2. Notification IDs therefore run from 2 to 101.
			if(NotificationId > 100) {
				MasterEditor.putInt("NotificationId", 2);
				MasterEditor.apply();
			}
			else {
				MasterEditor.putInt("NotificationId", NotificationId + 1);
				MasterEditor.apply();
			}
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Runs on both paths, so the activity lives only long enough to post the notification.
		finish();
	}

	/**
	 * Exceptions from loading labels or resources are logged, and no notification is posted in
	 * that case.
	 */
	private void scanApp(ApplicationInfo primary) {
		File filePrimary = new File(primary.sourceDir);
		try {
			if(isStringPresentInApp(filePrimary.getAbsolutePath())) {
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				String ticker = primary.loadLabel(getPackageManager()) + " " + getResources().getString(R.string.has_been_scanned);
				String title = primary.loadLabel(getPackageManager()).toString();
				String text = getResources().getString(R.string.enter_to_solve_problems);
				Notification(this, NotificationId, ticker, title, text, i);
			}
			else {
				Intent i = getPackageManager().getLaunchIntentForPackage(primary.packageName);
				String ticker = primary.loadLabel(getPackageManager()) + " " + getResources().getString(R.string.is_secure);
				String title = primary.loadLabel(getPackageManager()).toString();
				String text = getResources().getString(R.string.has_no_threats);
				Notification(this, NotificationId, ticker, title, text, i);

			}
		}catch (NullPointerException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true at the first line that contains any reversed signature. Returns false when no
	 * line matches, when there is no entry named exactly classes.dex, or when opening or reading
	 * fails.
	 */
	private boolean isStringPresentInApp(String zipFilePath) {
		try (ZipFile apk = new ZipFile(zipFilePath)) {
			for (Enumeration<? extends ZipEntry> en = apk.entries(); en.hasMoreElements(); ) {
				ZipEntry ze = en.nextElement();
				if ("classes.dex".equals(ze.getName())) {
					InputStream is = apk.getInputStream(ze);
					// The binary dex is decoded with the platform default charset and split at
					// line breaks, so a signature is found only if it lies within one such line.
					BufferedReader br = new BufferedReader(new InputStreamReader(is));

					String line;
					while ((line = br.readLine()) != null) {
						// Signatures are stored reversed
						for(String maliciousString : MaliciousStrings.maliciousStrings.keySet()) {
							if(line.contains(new StringBuffer(maliciousString).reverse().toString())) {
								// The streams are closed before the early return;
								// try-with-resources closes the zip file again on exit.
								is.close();
								br.close();
								apk.close();
								return true;
							}
						}
					}
					is.close();
					br.close();
					apk.close();
				}
			}
		} catch (IOException e) {
			System.out.println(e);
			return false;
		}catch (Exception e) {
		}
		return false;
	}

	/**
	 * Builds and posts an auto-cancelling notification under ID, so a later call with the same ID
	 * replaces the earlier notification. It is static and needs only a context, so any caller can
	 * use it.
	 */
	public static void Notification(Context context, int ID, String ticker, String title, String text, Intent i) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		String CHANNEL_ID = "channel-01";
		// Channels exist only from API 26. Creating a channel again with the same ID does not add
		// a second one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Channel Name", NotificationManager.IMPORTANCE_HIGH);
			
			notificationManager.createNotificationChannel(channel);
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(ticker);
		// The notification ID is also the request code, so each slot gets its own PendingIntent
		// and FLAG_UPDATE_CURRENT replaces only that slot's extras.
		// An app with no launcher activity has no intent to open, so its notification opens nothing.
		if (i != null) {
			PendingIntent contentIntent = PendingIntent.getActivity(context, ID, i, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(contentIntent);
		}
		builder.setAutoCancel(true);
		builder.setOnlyAlertOnce(true);
		notificationManager.notify(ID, builder.build());
	}
}
