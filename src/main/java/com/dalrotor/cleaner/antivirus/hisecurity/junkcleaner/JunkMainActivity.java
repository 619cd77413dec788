/*
 * Runs a junk scan screen that starts two scan tasks, sorts what they report into four groups
 * (system cache, APK files, temp files, log files), shows the groups in an expandable list and
 * lets the user choose what to clean. Scan callbacks and the cleaning thread post messages to one
 * Handler built in onCreate. The handler updates the text views and sets finish flags, and
 * checkScanFinish and checkCleanFinish act once every flag in their set is true. mJunkGroups is
 * shared by the scan callbacks, the list adapter, the checkbox listeners and the cleaning thread,
 * so resetState must build it before the adapter or the scans read it. When scanning ends, the
 * time since the last stored clean decides whether to enable the clean button or jump straight to
 * JunkCleanActivity.
 */
package com.dalrotor.cleaner.antivirus.hisecurity.junkcleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dalrotor.cleaner.antivirus.hisecurity.R;
import com.dalrotor.cleaner.antivirus.hisecurity.antivirus.ui.MenuActivity;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.utils.AlertDialog;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.utils.CleanUtil;
import com.dalrotor.cleaner.antivirus.hisecurity.applocker.utils.ContextUtil;
import com.dalrotor.cleaner.antivirus.hisecurity.cpucooler.DefaultSettings;
import com.dalrotor.cleaner.antivirus.hisecurity.junkcleaner.callback.IScanCallback;
import com.dalrotor.cleaner.antivirus.hisecurity.junkcleaner.model.JunkGroup;
import com.dalrotor.cleaner.antivirus.hisecurity.junkcleaner.model.JunkInfo;
import com.dalrotor.cleaner.antivirus.hisecurity.junkcleaner.task.OverallScanTask;
import com.dalrotor.cleaner.antivirus.hisecurity.junkcleaner.task.SysCacheScanTask;
import com.dalrotor.cleaner.antivirus.hisecurity.views.progressbar.CircleProgressBar;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * onCreate sets things up in a fixed order: views and animations, the handler, the clean button,
 * the groups, the adapter, then the scans. The handler and mJunkGroups must exist before either
 * scan can post results.
 */
public class JunkMainActivity extends Activity {

	/**
	 * Message codes for the system cache scan, matched by the handler switch in onCreate. A POS
	 * message carries the JunkInfo being scanned in obj.
	 */
	public static final int MSG_SYS_CACHE_BEGIN = 4097;
	public static final int MSG_SYS_CACHE_POS = 4098;
	public static final int MSG_SYS_CACHE_FINISH = 4099;

	/**
	 * Message codes for the overall file scan. A POS message carries a JunkInfo whose mPath is
	 * shown as the current item.
	 */
	public static final int MSG_OVERALL_BEGIN = 4129;
	public static final int MSG_OVERALL_POS = 4130;
	public static final int MSG_OVERALL_FINISH = 4131;

	/**
	 * Posted by clearAll's thread when a category's work ends. Each one sets a single flag that
	 * checkCleanFinish tests.
	 */
	public static final int MSG_CACHE_CLEAN_FINISH = 4353;
	public static final int MSG_APK_CLEAN_FINISH = 4354;
	public static final int MSG_TEMP_CLEAN_FINISH = 4355;
	public static final int MSG_LOG_CLEAN_FINISH = 4356;


	private Button mCleanButton;

	/**
	 * The handler sets these as clean messages arrive, and checkCleanFinish acts only when all
	 * four are true. resetState clears them.
	 */
	private boolean mIsCacheCleanFinish = false;
	private boolean mIsApkCleanFinish = false;
	private boolean mIsTempCleanFinish = false;
	private boolean mIsLogCleanFinish = false;
	/**
	 * Set by the two scans' finish messages. checkScanFinish builds the final list only once both
	 * are true.
	 */
	private boolean mIsSysCacheScanFinish = false;
	private boolean mIsOverallScanFinish = false;
	/**
	 * Guards the startScan call at the end of onCreate. resetState clears it first, and
	 * checkScanFinish clears it again when scanning completes.
	 */
	private boolean mIsScanning = false;

	SharedPreferences Prefs;
	SharedPreferences.Editor Editor;


	/**
	 * Keys 0 to 3 are system cache, APK, temp and log, as built by resetState. The adapter looks
	 * groups up by list position, so a key is also the group's row position.
	 */
	private HashMap<Integer, JunkGroup> mJunkGroups = null;
	private BaseExpandableListAdapter mAdapter;

	private CircleProgressBar mCustomProgressBar;

	TextView res_cache, lbl_res_cache, app_cache, lbl_app_cache, sys_cache,
			lbl_sys_cache;
	public TextView lbl_total_size;
	public TextView mSize, mProgress;

	Animation StartAnimation1, StartAnimation2, StartAnimation3, kill_anim;
	ImageView ring1, ring2, ring3;

	/**
	 * Per-category switches read by clearAll. Each follows its group checkbox in getGroupView and
	 * starts true, so a screen left untouched cleans all four categories.
	 */
	boolean cache_memory = true, apk_memory = true, temp_memory = true,
			log_memory = true;

	/**
	 * selectedsize is the figure shown after "Selected:" and passed to the result screen. The four
	 * counters below hold the sizes of child rows ticked in groups 0, 1, 2 and 3.
	 */
	long selectedsize;
	long selectedProcess;
	long selectedApk;
	long selectedTemp;
	long selectedLog;
	LinearLayout cache, anim;


	//Ads variables
	private InterstitialAd mInterstitialAd;
	private AdView mAdView;

	// banner and interstitial ad initialize method
	public void Ads() {

		// for Banner ads
		mAdView = findViewById(R.id.ad_banner);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// for InterstitialAd
		mInterstitialAd = new InterstitialAd(JunkMainActivity.this);
		// The interstitial is only loaded here. onBackPressed shows it if loading has finished by
		// then.
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
		mInterstitialAd.loadAd(new AdRequest.Builder().build());

	}


	public TextView ScanText, ScanTextValue, TitleText;
	/**
	 * Holds the "From Notification" extra. It survives recreation through onSaveInstanceState, is
	 * passed on to JunkCleanActivity, and makes onBackPressed open MenuActivity when it equals
	 * "Yes".
	 */
	String FromNotification = "No";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cleaner_activity_junk_main);

		// Keeps the display awake while the scans run and the 35-second progress animation plays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Ads();
		// On Oreo and later this may show the usage-access prompt before scanning starts.
		showDialog();

		// A fresh start reads the flag from the launching intent's extras. A recreated activity
		// reads the copy saved in onSaveInstanceState under the same key.
		if (savedInstanceState == null) {
			FromNotification = getIntent().getExtras().getString("From Notification");
		} else {
			FromNotification = (String) savedInstanceState.getSerializable("From Notification");
		}


		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(
				R.color.lock_status_alpha));

		Prefs = getSharedPreferences("BoostClean", MODE_PRIVATE);
		Editor = Prefs.edit();

		// Assigned before resetState, which fetches the group names through ContextUtil.
		ContextUtil.sApplicationContext = getApplicationContext();
		selectedsize = 0;

		TitleText = findViewById(R.id.tv_title);
		ScanText = findViewById(R.id.txt_scaning);
		ScanTextValue = findViewById(R.id.txt_scaning_value);

		anim = findViewById(R.id.anim);
		res_cache = findViewById(R.id.res_cache);
		lbl_res_cache = findViewById(R.id.lbl_res_cache);
		app_cache = findViewById(R.id.app_cache);
		lbl_app_cache = findViewById(R.id.lbl_app_cache);
		sys_cache = findViewById(R.id.sys_cache);
		lbl_sys_cache = findViewById(R.id.lbl_sys_cache);
		mSize = findViewById(R.id.total_size);
		lbl_total_size = findViewById(R.id.lbl_total_size);
		mProgress = findViewById(R.id.progress_msg);
		cache = findViewById(R.id.cache);

		kill_anim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.floatbuttonanim);

		mCleanButton = findViewById(R.id.do_junk_clean);
		mCustomProgressBar = findViewById(R.id.custom_progress33);

		ring1 = findViewById(R.id.ring1);
		ring2 = findViewById(R.id.ring2);
		ring3 = findViewById(R.id.ring3);

		StartAnimation1 = AnimationUtils.loadAnimation(this, R.anim.rotate1);
		StartAnimation2 = AnimationUtils.loadAnimation(this, R.anim.rotate2);
		StartAnimation3 = AnimationUtils.loadAnimation(this, R.anim.rotate3);

		ring1.startAnimation(StartAnimation1);
		// ring1 is started here. simulateProgress starts rings 2 and 3 and drives the progress
		// bar.
		simulateProgress();

		// Built on the main thread, so messages posted from scan callbacks and from clearAll's
		// thread run their view updates here. POS messages show the current item and the running
		// total of checked groups. FINISH messages show a group size and set a flag.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case MSG_SYS_CACHE_BEGIN:
						break;
					case MSG_SYS_CACHE_POS:
						mProgress.setText("Scanning: "+ ((JunkInfo)msg.obj).mPackageName);
						ScanTextValue.setText("" + ((JunkInfo)msg.obj).mPackageName);
						mSize.setText(CleanUtil.formatShortFileSize(JunkMainActivity.this, getTotalSize()));
						break;
					case MSG_SYS_CACHE_FINISH:
						// Group 0's size was already summed in SysCacheScanTask's onFinish before
						// this message was posted.
						JunkGroup group = mJunkGroups.get(0);
						mIsSysCacheScanFinish = true;
						sys_cache.setText(CleanUtil.formatShortFileSize(JunkMainActivity.this, group.mSize));
						checkScanFinish();
						break;

					case MSG_OVERALL_BEGIN:
						break;
					case MSG_OVERALL_POS:
						mProgress.setText("Scanning: "+ ((JunkInfo)msg.obj).mPath);
						ScanTextValue.setText("" + ((JunkInfo)msg.obj).mPath);
						mSize.setText(CleanUtil.formatShortFileSize(JunkMainActivity.this, getTotalSize()));
						break;
					case MSG_OVERALL_FINISH:
						JunkGroup apkGroup = mJunkGroups.get(1);
						JunkGroup logGroup = mJunkGroups.get(3);
						JunkGroup tmpGroup = mJunkGroups.get(2);
						// The overall scan's APK, log and temp groups are shown together under
						// res_cache. For example, 10 MB of APKs, 2 MB of logs and 3 MB of temp
						// files show as 15 MB. Files the overall scan puts in group 0 are not part
						// of this sum.
						long overallSize = apkGroup.mSize + logGroup.mSize + tmpGroup.mSize;
						res_cache.setText(CleanUtil.formatShortFileSize(JunkMainActivity.this, overallSize));
						mIsOverallScanFinish = true;
						checkScanFinish();
						break;

					case MSG_CACHE_CLEAN_FINISH:
						mIsCacheCleanFinish = true;
						checkCleanFinish();
						break;
					case MSG_APK_CLEAN_FINISH:
						mIsApkCleanFinish = true;
						checkCleanFinish();
						break;
					case MSG_TEMP_CLEAN_FINISH:
						mIsTempCleanFinish = true;
						checkCleanFinish();
						break;
					case MSG_LOG_CLEAN_FINISH:
						mIsLogCleanFinish = true;
						checkCleanFinish();
						break;
				}
			}
		};

		// Starts clearAll on its own thread, stores the current time as the clean time that
		// checkScanFinish later compares against, and opens the result screen. finish() runs at
		// once, without waiting for the clean messages.
		mCleanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearAll();

				// Uses the same yyyyMMddHHmm pattern that checkScanFinish parses back to count
				// minutes.
				DateFormat CleanTimeStamping = new SimpleDateFormat("yyyyMMddHHmm");
				String date = CleanTimeStamping.format(new Date());
				DefaultSettings.restoreSettings(getApplicationContext());
				// saving the clean time
				DefaultSettings.setCleanTime(date);

				anim.animate().setDuration(500)
						.translationY(anim.getHeight());

				Intent intent = new Intent(JunkMainActivity.this, JunkCleanActivity.class);
				intent.putExtra("From Notification", FromNotification);
				// The text comes from selectedsize, as last set by scan completion or by a
				// checkbox listener.
				intent.putExtra("Done", "" + CleanUtil.formatShortFileSize(getApplicationContext(), selectedsize) +"Cleaned");
				intent.putExtra("Value", "system cache junks cleaned");
				startActivity(intent);
				finish();
			}
		});

		// Must run before the adapter is created and before startScan, because both read
		// mJunkGroups.
		resetState();

		ExpandableListView junkListView = findViewById(R.id.junk_list);
		junkListView.setDividerHeight(0);
		junkListView.setChildIndicator(null);
		junkListView.setGroupIndicator(null);
		// After group 0 is flattened, a parent row is followed by its child rows. For example, in
		// [A, a1, a2, B], clicking A toggles the visibility of a1 and a2 and stops at B, which is
		// not a child.
		junkListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
										int childPosition, long id) {
				JunkInfo info = (JunkInfo) mAdapter.getChild(groupPosition, childPosition);

				// Rows in group 1 and child rows only toast their path, when one is set. A
				// top-level row in another group toggles the rows beneath it.
				if(groupPosition == 1 || info.mIsChild || (groupPosition == 4 && !info.mIsChild
						&& info.mPath != null)) {
					if(info.mPath != null) {
						Toast.makeText(JunkMainActivity.this, info.mPath, Toast.LENGTH_SHORT).show();
					}
					return false;
				}

				int childrenCount = mAdapter.getChildrenCount(groupPosition);
				for(int i = childPosition + 1; i < childrenCount; i++) {
					JunkInfo child = (JunkInfo) mAdapter.getChild(groupPosition, i);
					if(!child.mIsChild) {
						break;
					}
					// getChildView renders a hidden child with the empty cleaner_item_null layout,
					// so toggling this flag collapses or restores the row.
					child.mIsVisible = !child.mIsVisible;
					parent.setChildIndicator(null);
				}
				mAdapter.notifyDataSetChanged();

				return false;
			}
		});
		mAdapter = new BaseExpandableListAdapter() {

			@Override
			public int getGroupCount() {
				// Group positions map directly onto mJunkGroups keys. The ids are all 0 and
				// hasStableIds is false, so the list does not rely on ids.
				return mJunkGroups.size();
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				// Children are null after checkCleanFinish clears them, and then the group shows
				// no rows.
				if (mJunkGroups.get(groupPosition)
						.mChildren != null) {
					return mJunkGroups
							.get(groupPosition).mChildren
							.size();
				}
				return 0;
			}

			@Override
			public Object getGroup(int groupPosition) {
				return mJunkGroups.get(groupPosition);
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return mJunkGroups
						.get(groupPosition).mChildren
						.get(childPosition);
			}

			@Override
			public long getGroupId(int groupPosition) {
				return 0;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return 0;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
									 View convertView, ViewGroup parent) {

				GroupViewHolder groupViewHolder;
				// Inflates and caches the row's views on first use. A recycled row gets its holder
				// back from the view tag.
				if (convertView == null) {
					convertView = LayoutInflater.from(
							JunkMainActivity.this).inflate(
							R.layout.cleaner_group_list, null);
					groupViewHolder = new GroupViewHolder();
					groupViewHolder.icon_group_img = convertView
							.findViewById(R.id.icon_group_id);
					groupViewHolder.mPackageNameTv = convertView
							.findViewById(R.id.package_name);
					groupViewHolder.mPackageSizeTv = convertView
							.findViewById(R.id.package_size);
					groupViewHolder.mcb_cat = convertView
							.findViewById(R.id.mcb_cat);
					groupViewHolder.indi_group = convertView
							.findViewById(R.id.indi_group);

					convertView.setTag(groupViewHolder);
				} else {
					groupViewHolder = (GroupViewHolder) convertView.getTag();
				}

				final JunkGroup group = (JunkGroup) getGroup(groupPosition);

				groupViewHolder.mPackageNameTv.setText(group.mName);
				// A recycled row still holds the previous group's listener; clear it before
				// setting the state so that group is not changed too.
				groupViewHolder.mcb_cat.setOnCheckedChangeListener(null);
				groupViewHolder.mcb_cat.setChecked(group.mChecked);
				groupViewHolder.mPackageSizeTv.setText(CleanUtil.formatShortFileSize(
						JunkMainActivity.this, group.mSize));
				// group.img is replaced just below by a fixed icon chosen from the group position.
				groupViewHolder.icon_group_img.setImageDrawable(group.img);
				groupViewHolder.indi_group = convertView
						.findViewById(R.id.indi_group);

				// The arrow image follows the expanded state on every bind, because recycled rows
				// may come from either state.
				if (isExpanded) {
					// Its expanded
					groupViewHolder.indi_group
							.setImageResource(R.drawable.sk_expand_group);
				} else {
					groupViewHolder.indi_group
							.setImageResource(R.drawable.sk_arrow_down);
				}

				switch (groupPosition) {
					case 0:
						groupViewHolder.icon_group_img.setImageDrawable(getResources().getDrawable(R.drawable.cache));
						break;
					case 1:
						groupViewHolder.icon_group_img.setImageDrawable(getResources().getDrawable(R.drawable.rubbish_apk));
						break;
					case 2:
						groupViewHolder.icon_group_img.setImageDrawable(getResources().getDrawable(R.drawable.adjunk));
						break;
					case 3:
						groupViewHolder.icon_group_img.setImageDrawable(getResources().getDrawable(R.drawable.rubbish_bigfile));
						break;
					default:
						groupViewHolder.icon_group_img.setImageDrawable(getResources().getDrawable(R.drawable.rubbish_bigfile));
						break;
				}

				// Ticking a group sets its clean switch for clearAll, copies the state to every
				// child, zeroes that group's child counter and recomputes selectedsize. For
				// example, with group 0 at 300 and group 1 at 200 both checked, unticking group 1
				// leaves getTotalSize at 300, plus any counters still held by other groups.
				groupViewHolder.mcb_cat
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

								switch (groupPosition) {
									case 0:
										cache_memory = isChecked;
										for (JunkInfo info : mJunkGroups.get(0).mChildren) {
											info.mChecked = isChecked;
											selectedProcess = 0;
										}
										break;
									case 1:
										apk_memory = isChecked;
										for (JunkInfo info : mJunkGroups.get(1).mChildren) {
											info.mChecked = isChecked;
											selectedApk = 0;
										}
										break;
									case 2:
										temp_memory = isChecked;
										for (JunkInfo info : mJunkGroups.get(2).mChildren) {
											info.mChecked = isChecked;
											selectedTemp = 0;
										}
										break;
									case 3:
										log_memory = isChecked;
										for (JunkInfo info : mJunkGroups.get(3).mChildren) {
											info.mChecked = isChecked;
											selectedLog = 0;
										}
										break;
								}

								// notifyDataSetInvalidated redraws the child rows so their
								// checkboxes show the new group state.
								group.mChecked = isChecked;
								mAdapter.notifyDataSetInvalidated();
								long size = getTotalSize();

								if (isChecked) {
									selectedsize = size + selectedProcess + selectedApk + selectedTemp + selectedLog;
									mProgress.setText("Selected: " + CleanUtil.formatShortFileSize(getApplicationContext(), selectedsize));
								} else {
									selectedsize = size + selectedProcess + selectedApk + selectedTemp + selectedLog;
									mProgress.setText("Selected: " + CleanUtil.formatShortFileSize(getApplicationContext(), selectedsize));
								}
							}
						});

				return convertView;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition,
									 boolean isLastChild, View convertView, ViewGroup parent) {

				// A new row is inflated on every call rather than reusing convertView, so each
				// bind attaches its listener to a fresh CheckBox.
				final JunkInfo info = mJunkGroups.get(groupPosition).mChildren.get(childPosition);

				View view;
				// Rows collapsed through the child-click listener render as the empty
				// cleaner_item_null layout.
				if(info.mIsVisible) {

					view = LayoutInflater.from(
							JunkMainActivity.this).inflate(
							R.layout.cleaner_level1_item_list, null);

					ChildViewHolder holder = new ChildViewHolder();
					holder.mJunkTypeTv = view.findViewById(R.id.junk_type);
					holder.mJunkSizeTv = view.findViewById(R.id.junk_size);
					holder.mChecked = view.findViewById(R.id.mchecked);
					holder.icon_img = view.findViewById(R.id.icon_id);

					holder.mJunkTypeTv.setText(info.name);
					holder.mJunkSizeTv.setText(CleanUtil.formatShortFileSize(JunkMainActivity.this,
							info.mSize));
					holder.mChecked.setChecked(info.mChecked);
					holder.icon_img.setImageDrawable(info.img);


					// If mPackageName names an installed app, its icon replaces info.img.
					// Otherwise the lookup throws, the trace is printed and info.img stays.
					try {
						Drawable ic = getApplicationContext().getPackageManager().getApplicationIcon(info.mPackageName);
						holder.icon_img.setImageDrawable(ic);
					} catch (android.content.pm.PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					//Loading APK icon in drawable
					if (groupPosition == 1) {
						// Setting sourceDir and publicSourceDir to the archive path lets the
						// PackageManager load the icon from the APK file itself, since that
						// package is not installed.
						String filePath = info.mPath;
						if (filePath.endsWith(".apk")) {
							PackageManager pm = getPackageManager();
							PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath,
									PackageManager.GET_ACTIVITIES);
							if (packageInfo != null) {
								ApplicationInfo appInfo = packageInfo.applicationInfo;
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
									appInfo.sourceDir = filePath;
									appInfo.publicSourceDir = filePath;
								}
								Drawable icon = appInfo.loadIcon(getPackageManager());

								// On M and later the unbadged icon is used. Earlier releases take
								// the bitmap from the loaded icon, which is cast to
								// BitmapDrawable.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									holder.icon_img.setImageDrawable(appInfo.loadUnbadgedIcon(getPackageManager()));
								} else {
									Bitmap IconBitMap = ((BitmapDrawable) icon).getBitmap();
									holder.icon_img.setImageBitmap(IconBitMap);
								}
							}
						}
					}


					// The net effect is that every row in group 1 has its checkbox hidden, so APK
					// files cannot be ticked one by one, only through the group checkbox.
					for (int i = 0; i < mJunkGroups.get(1).mChildren.size(); i++) {

						if (groupPosition == 1) {
							if (childPosition == i) {
								holder.mChecked.setVisibility(View.GONE);
							}
						}
					}

					// Adds or subtracts this child's size in its group's counter, then recomputes
					// selectedsize. For example, ticking a 50-byte temp file raises selectedTemp
					// by 50, and unticking it takes the 50 back off.
					holder.mChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							info.mChecked = isChecked;
							switch (groupPosition) {
								case 0:
									if (info.mChecked) {
										selectedProcess = selectedProcess + info.mSize;
									} else {
										selectedProcess = selectedProcess - info.mSize;
									}
									break;
								case 1:
									if (info.mChecked) {
										selectedApk = selectedApk + info.mSize;
									} else {
										selectedApk = selectedApk - info.mSize;
									}
									break;
								case 2:
									if (info.mChecked) {
										selectedTemp = selectedTemp + info.mSize;
									} else {
										selectedTemp = selectedTemp - info.mSize;
									}
									break;
								case 3:
									if (info.mChecked) {
										selectedLog = selectedLog + info.mSize;
									} else {
										selectedLog = selectedLog - info.mSize;
									}
									break;
							}

							mAdapter.notifyDataSetInvalidated();
							long size = getTotalSize();
							// Both branches compute the same sum: the checked groups' total from
							// getTotalSize plus the four child counters.
							if (isChecked) {
								selectedsize = size + selectedProcess + selectedApk + selectedTemp + selectedLog;
								mProgress.setText("Selected: " + CleanUtil.formatShortFileSize(getApplicationContext(), selectedsize));
							} else {
								selectedsize = size + selectedProcess + selectedApk + selectedTemp + selectedLog;
								mProgress.setText("Selected: " + CleanUtil.formatShortFileSize(getApplicationContext(), selectedsize));
							}
						}
					});

				} else {
					view = LayoutInflater.from(
							JunkMainActivity.this).inflate(
							R.layout.cleaner_item_null, null);
				}

				return view;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}
		};

		junkListView.setAdapter(mAdapter);

		// Group 0, the system cache, starts expanded.
		junkListView.expandGroup(0);

		// resetState has just cleared mIsScanning, so the scans start once per onCreate.
		if(!mIsScanning) {
			mIsScanning = true;
			startScan();
		}
	}

	/**
	 * Holds a group row's views, stored in the row's tag so a recycled row can skip findViewById.
	 */
	public static class GroupViewHolder {
		public TextView mPackageNameTv;
		public TextView mPackageSizeTv;
		public ImageView icon_group_img;
		public ImageView indi_group;
		public CheckBox mcb_cat;
	}

	/**
	 * Used only inside a single getChildView call, because child rows are not recycled.
	 */
	public static class ChildViewHolder {
		public TextView mJunkTypeTv;
		public TextView mJunkSizeTv;
		public ImageView icon_img;
		public CheckBox mChecked;
	}


	private Handler handler;

	/**
	 * Request code passed with the usage-access settings intent.
	 */
	private int RESULT_ACTION_USAGE_ACCESS_SETTINGS = 1;
	/**
	 * On Oreo and later, queries usage stats for the last ten seconds. An empty or null result is
	 * taken to mean usage access has not been granted, and a dialog then offers to open the
	 * usage-access settings page.
	 */
	private void showDialog() {
		//only on Oreo and above
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
			long time = System.currentTimeMillis();
			List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 10, time);
			if (appList == null || appList.isEmpty()) {

				final AlertDialog adialog = new AlertDialog(JunkMainActivity.this, getString(R.string.permission_title), getString(R.string.permission_message));
				adialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//Open the usage access settings page:
						Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
						startActivityForResult(intent, RESULT_ACTION_USAGE_ACCESS_SETTINGS);
					}
				});
				adialog.addCancelButton(getString(R.string.lock_cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adialog.dismiss();
					}
				});
				adialog.show();
				adialog.getButtonAccept().setText(getString(R.string.lock_ok));
			}
		}
	}

	/**
	 * Only the btn_back view acts here, by running onBackPressed.
	 */
	public void onClick(View view) {

		if (view.getId() == R.id.btn_back) {
			onBackPressed();
		}
	}

	// on back press method for interstitial ad
	@Override
	public void onBackPressed() {

		// The interstitial is shown only if it has finished loading. Back navigation continues
		// either way.
		if (mInterstitialAd != null) {
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
		}

		// When opened from a notification, MenuActivity is started before this screen finishes, so
		// back leads to the menu.
		if (FromNotification.equals("Yes")) {
			Intent intent = new Intent(JunkMainActivity.this, MenuActivity.class);
			startActivity(intent);
		} super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that onCreate reads on recreation.
		outState.putString("From Notification", FromNotification);
	}

	@Override
	public void onPause() {
		// The banner's pause, resume and destroy follow the activity's own lifecycle calls.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	/**
	 * Runs the clean on a new thread in the order cache, APK, log, temp. Each enabled category
	 * posts its finish message after its work. A category whose switch is off posts nothing and
	 * leaves its flag unset.
	 */
	private void clearAll() {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				if (cache_memory) {
					CleanUtil.freeAllAppsCache(handler);
					handler.obtainMessage(MSG_CACHE_CLEAN_FINISH).sendToTarget();
				}

				// Reads the group lists from this thread while the adapter may still hold them on
				// the main thread.
				JunkGroup group = mJunkGroups.get(1);
				if (apk_memory) {
					for (JunkInfo info : group.mChildren) {
						CleanUtil.CleanJunkInfos(info);
					}
					handler.obtainMessage(MSG_APK_CLEAN_FINISH).sendToTarget();

				}

				group = mJunkGroups.get(3);
				if (log_memory) {
					for (JunkInfo info : group.mChildren) {
						CleanUtil.CleanJunkInfos(info);
					}
					handler.obtainMessage(MSG_LOG_CLEAN_FINISH).sendToTarget();

				}

				group = mJunkGroups.get(2);
				if (temp_memory) {
					for (JunkInfo info : group.mChildren) {
						CleanUtil.CleanJunkInfos(info);
					}
					handler.obtainMessage(MSG_TEMP_CLEAN_FINISH).sendToTarget();

				}
			}
		});
		thread.start();
	}


	/**
	 * Sets the flags to their starting values and builds the four groups in key order, each with
	 * an empty list, so the scan callbacks can addAll without null checks.
	 */
	private void resetState() {
		mIsScanning = false;
		mIsSysCacheScanFinish = false;
		mIsCacheCleanFinish = false;
		mIsApkCleanFinish = false;
		mIsTempCleanFinish = false;
		mIsLogCleanFinish = false;

		mJunkGroups = new HashMap<Integer, JunkGroup>();

		// Stays disabled until checkScanFinish decides the last clean is old enough.
		mCleanButton.setEnabled(false);

		JunkGroup group = new JunkGroup();
		group.mName = ContextUtil.getString(R.string.system_cache);
		group.mChildren = new ArrayList<JunkInfo>();
		mJunkGroups.put(0, group );

		group = new JunkGroup();
		group.mName = ContextUtil.getString(R.string.apk_clean);
		group.mChildren = new ArrayList<JunkInfo>();
		mJunkGroups.put(1, group);

		group = new JunkGroup();
		group.mName = ContextUtil.getString(R.string.tmp_clean);
		group.mChildren = new ArrayList<JunkInfo>();
		mJunkGroups.put(2, group);

		group = new JunkGroup();
		group.mName = ContextUtil.getString(R.string.log_clean);
		group.mChildren = new ArrayList<JunkInfo>();
		mJunkGroups.put(3, group);
	}

	/**
	 * Runs on each scan finish message and acts once both scans are done. It flattens group 0,
	 * shows the checked total, then either enables cleaning or opens the result screen.
	 */
	private void checkScanFinish() {
		if(mIsSysCacheScanFinish && mIsOverallScanFinish) {

			JunkGroup group = mJunkGroups.get(0);
			List<JunkInfo> list = group.mChildren;
			// Copies each group 0 entry followed by its own children. For example, [A(a1, a2), B]
			// becomes [A, a1, a2, B], which is the layout the child-click listener walks.
			group.mChildren = new ArrayList<JunkInfo>();
			for(JunkInfo info : list) {
				group.mChildren.add(info);
				if(info.mChildren != null) {
					group.mChildren.addAll(info.mChildren);
				}
			}

			// This total becomes selectedsize, which is what the clean button reports unless a
			// checkbox changes it later.
			long totalSize = getTotalSize();
			String size = CleanUtil.formatShortFileSize(this, totalSize);
			mSize.setText(size);
			mProgress.setText("Selected: " + size);

			selectedsize = totalSize;

			mIsScanning = false;


			DateFormat CleanTimeStamping = new SimpleDateFormat("yyyyMMddHHmm");
			String nowTime = CleanTimeStamping.format(new Date());
			String CleanTime = DefaultSettings.getCleanTime();

			// Both values are "yyyyMMddHHmm" strings, parsed back to dates to count the minutes
			// between them; no stored clean ("0") counts as long ago. Above 20 minutes the clean
			// button is enabled; otherwise the result screen opens with "Already Cleaned".
			Date cleaned = CleanTimeStamping.parse(CleanTime, new ParsePosition(0));
			long minutes = cleaned == null ? Long.MAX_VALUE
					: (CleanTimeStamping.parse(nowTime, new ParsePosition(0)).getTime() - cleaned.getTime()) / 60000;
			// For example, a clean stored 15 minutes ago gives 15, which opens the result screen.
			// A clean 25 minutes ago, or no stored clean at all, enables the button.
			if (minutes > 20) {

				anim.animate().setDuration(800)
						.translationY(anim.getHeight());
				mCleanButton.setVisibility(View.VISIBLE);
				mCleanButton.setEnabled(true);
				mCleanButton.startAnimation(kill_anim);
				cache.setVisibility(View.VISIBLE);

			} else {
				anim.animate().setDuration(500)
						.translationY(anim.getHeight());

				Intent intent = new Intent(JunkMainActivity.this, JunkCleanActivity.class);
				intent.putExtra("From Notification", FromNotification);
				intent.putExtra("Done", "Already Cleaned");
				intent.putExtra("Value", "Recently Junks Cleaned" + minutes + " minutes ago");
				startActivity(intent);
				finish();
			}
		}
		// Notified last, so the list also sees group 0's children once they are flattened.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Once all four clean flags are set, shows completion, zeroes every group's size and drops its
	 * children. getChildrenCount then reports 0 for each group.
	 */
	private void checkCleanFinish() {
		if(mIsCacheCleanFinish && mIsApkCleanFinish && mIsTempCleanFinish && mIsLogCleanFinish) {
			mProgress.setText("Process Cleanup completed");
			ScanTextValue.setText("Scan Completed");

			mSize.setText(CleanUtil.formatShortFileSize(this, 0L));
			for(JunkGroup group : mJunkGroups.values()) {
				group.mSize = 0;
				group.mChildren = null;
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Starts both scan tasks together. Each onFinish adds its results to mJunkGroups before
	 * posting its finish message, so the handler always reads filled groups.
	 */
	private void startScan() {

		new SysCacheScanTask(new IScanCallback() {

			@Override
			public void onBegin() {
				handler.obtainMessage(MSG_SYS_CACHE_BEGIN).sendToTarget();
			}

			@Override
			public void onProgress(JunkInfo info) {
				Message msg = handler.obtainMessage(MSG_SYS_CACHE_POS);
				msg.obj = info;
				msg.sendToTarget();
			}

			@Override
			public void onFinish(ArrayList<JunkInfo> list) {
				JunkGroup group = mJunkGroups.get(0);
				// Entries may carry their own mChildren. These stay nested until checkScanFinish
				// flattens them.
				group.mChildren.addAll(list);
				for(JunkInfo info : list) {
					group.mSize += info.mSize;
				}
				handler.obtainMessage(MSG_SYS_CACHE_FINISH).sendToTarget();
			}
		}).execute();

		new OverallScanTask(new IScanCallback() {

			@Override
			public void onBegin() {
				handler.obtainMessage(MSG_OVERALL_BEGIN).sendToTarget();
			}

			@Override
			public void onProgress(JunkInfo info) {
				Message msg = handler.obtainMessage(MSG_OVERALL_POS);
				msg.obj = info;
				msg.sendToTarget();
			}

			@Override
			public void onFinish(ArrayList<JunkInfo> list) {
				int groupType;
				for(JunkInfo info : list) {

					// The group is chosen from the first child's extension. For example, a path
					// ending in ".temp" goes to group 2, ".log" to group 3, and an unmatched
					// extension to group 0. Each entry needs at least one child.
					String filePath = info.mChildren.get(0).mPath;

					if(filePath.endsWith(".apk")) {
						groupType = 1;
					} else if(filePath.endsWith(".log")) {
						groupType = 3;
					} else if(filePath.endsWith(".tmp") || filePath.endsWith(".temp")) {
						groupType = 2;
					} else {
						groupType = 0;
					}

					JunkGroup group = mJunkGroups.get(groupType);
					group.mChildren.addAll(info.mChildren);
					// The group size grows by the parent entry's mSize, while only its children
					// are listed.
					group.mSize += info.mSize;
				}
				handler.obtainMessage(MSG_OVERALL_FINISH).sendToTarget();
			}
		}).execute();
	}

	/**
	 * Sums only the checked groups. For example, groups of 300 and 200 with only the first checked
	 * give 300. The value is recomputed from group sizes each time, not cached.
	 */
	private long getTotalSize() {
		long totalSize = 0;
		for(JunkGroup group : mJunkGroups.values()) {
			if(group.mChecked) {
				totalSize += group.mSize;
			}
		}
		return totalSize;
	}

	/**
	 * Hides the results panel, shows the animation panel with all three rings turning, and starts
	 * the timed progress bar.
	 */
	private void simulateProgress() {
		simulateProgress1();
		mCustomProgressBar.setVisibility(View.VISIBLE);

		ring2.setVisibility(View.VISIBLE);
		ring3.setVisibility(View.VISIBLE);
		cache.setVisibility(View.GONE);
		anim.setVisibility(View.VISIBLE);

		ring2.startAnimation(StartAnimation2);
		ring3.startAnimation(StartAnimation3);
	}


	private void simulateProgress1() {
		// Animates the bar from 0 to 100 over 35 seconds, about one step every 350 ms, independent
		// of real scan progress. When it ends, the animation panel is hidden and the results panel
		// is shown.
		ValueAnimator animator = ValueAnimator.ofInt(0, 100);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int progress = (int) valueAnimator.getAnimatedValue();
				mCustomProgressBar.setProgress(progress);
			}
		});

		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				anim.setVisibility(View.GONE);
				cache.setVisibility(View.VISIBLE);
			}
		});
		animator.setRepeatCount(0);
		animator.setDuration(35000L);
		animator.start();
	}

}
