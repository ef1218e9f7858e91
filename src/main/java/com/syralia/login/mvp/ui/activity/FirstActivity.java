/*
 * Acts as the launch screen, deciding whether to show a timed splash, asking for storage
 * permission, and then routing to the main screen, profile completion, or sign-in. onCreate first
 * drops relaunches, then binds the views and, when a current user exists, waits for the storage
 * migration callbacks before calling showSplashOrProceed. That method either runs a countdown
 * built by prepareSplash or goes straight to finishSplash, which requests permissions. A granted
 * storage permission leads to navigateAfterDelay, which picks the next screen and finishes this
 * activity 800 ms later. The boolean flags, pendingUri, redirectUrl and splashTimerDisposable are
 * shared between the countdown, the splash click listener and onResume.
 */
package com.syralia.login.mvp.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.syralia.base.BaseApplication;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.storage.AccountState;
import com.syralia.base.storage.AppForegroundChecker;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.storage.OfflineCallManager;
import com.syralia.base.util.BrowserUtils;
import com.syralia.base.util.PushHelper;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.util.UriRouteHelper;
import com.syralia.base.view.ToastUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.User;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.beanextra.MessageExt;
import com.syralia.lib.base.icon.MigrationListener;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.LottieUtils;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.login.R;
import com.syralia.login.startup.ProfileCompletionChecker;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.media.core.manager.CleanupManager;
import com.syralia.router.navigation.RouteNavigator;
import com.syralia.web.ui.activity.BrowserActivity;
import app.channel.AnalyticsTracker;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static com.syralia.login.startup.SplashPreferences.SPLASH_ANIMATION_PATH_KEY;
import static com.syralia.login.startup.SplashPreferences.SPLASH_DURATION_KEY;
import static com.syralia.login.startup.SplashPreferences.SPLASH_INTERVALS_KEY;
import static com.syralia.login.startup.SplashPreferences.SPLASH_LAST_TIME_KEY;
import static com.syralia.login.startup.SplashPreferences.SPLASH_PICTURE_PATH_KEY;
import static com.syralia.login.startup.SplashPreferences.SPLASH_REDIRECT_URL_KEY;
import static com.syralia.login.startup.SplashPreferences.SPLASH_TYPE_KEY;

@Route(path = "/Login/LoginOldActivity")
public class FirstActivity extends AppCompatActivity {

	/**
	 * Holds whichever timer ran last, either the splash countdown or the 250 ms navigation delay,
	 * so onDestroy and onResume can dispose it before it fires on a finished screen.
	 */
	private Disposable splashTimerDisposable;
	/**
	 * Read from preferences by prepareSplash and used only by splashClickListener; when it is
	 * empty, a click does nothing beyond tracking.
	 */
	private String redirectUrl;

	private Uri pendingUri;

	private RxPermissions rxPermissions;
	/**
	 * Set when the countdown reaches zero while BrowserActivity is on the back stack, which holds
	 * the splash back; finishSplash clears it.
	 */
	private boolean browserOpened = false;
	/**
	 * Set by any splash click, so navigateAfterDelay also resets the recommend flag when it opens
	 * a pending URI.
	 */
	private boolean splashClicked = false;
	/**
	 * Stops showSplashOrProceed from starting a second countdown, for example when a migration
	 * reports both stop and completion.
	 */
	private boolean splashStarted = false;
	/**
	 * Set when a splash click opened the browser; onResume then cancels the countdown and
	 * continues past the splash.
	 */
	private boolean redirectOpened = false;

	@BindView(5286)
	ImageView splashImage;
	@BindView(5284)
	LottieAnimationView splashAnimation;
	@BindView(5288)
	ConstraintLayout splashSkipParent;
	@BindView(5285)
	TextView splashDuration;
	@BindView(5167)
	ProgressBar progressBar;
	@BindView(5067)
	TextView migratingTipsTv;
/**
 * While this dialog is showing, initAndRequestPermissions returns early, so the denial dialog is
 * not stacked a second time.
 */
private CommonDialog permissionDialog;
/**
 * init
 */
public void initView(Bundle savedInstanceState) {
	// requestPermissions depends on this instance, and initAndRequestPermissions skips the request
	// entirely when it is still null.
	rxPermissions = new RxPermissions(this);
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		// The light status bar flag exists only from API 23, hence the version check.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}
	PushHelper.getInstance(this).attachActivity(this);
	RouteNavigator.sendGetCountryCode();
}
	
	
	/**
	 * 初始化并请求权限
	 */
	private void initAndRequestPermissions() {
		applyLocale();
		// A launch that carries isInvalidToken shows a notice that the session was taken over on
		// another device before permissions are asked.
		if (getIntent().getBooleanExtra("isInvalidToken", false)) {
			ToastUtils.show(R.string.base_token_other_device);
		}
		if (rxPermissions != null) {
			// 权限弹窗已显示时不重复请求
			if (permissionDialog != null && permissionDialog.isShowing()) {
				return;
			}
			requestPermissions();
		}
	}

	private void applyLocale() {
		Locale locale = LocaleManager.getCurrentLocale();
		LocaleManager.applyLocale(BaseApplication.getAppContext(), locale);
	}

	/**
	 * 资料不完整时跳转完善资料页
	 */
	private boolean tryEnterMainWithUser() {
		// Returns true only when a current user id is stored, its row is found, and
		// ProfileCompletionChecker reports missing data; a missing row gives false, so the caller
		// continues normal routing.
		String userId = AppPreferences.getInstance().getNowUserId();
		if (!TextUtils.isEmpty(userId)) {
			User user = DatabaseManager.getUserRepository().findUser(userId);
			if (ProfileCompletionChecker.needsProfileCompletion(user)) {
				AgencyRouter.startContactCleanupTask();
				RouteNavigator.openProfileWithTips(user.getNickName(), user.getAvatar(), user.getGender(), true);
				return true;
			}
		}
		return false;
	}
	
	
	private void navigateAfterDelay() {

		// Waits 250 ms and then picks the next screen on the main thread; the disposable is kept
		// so onDestroy can cancel a pending navigation.
		splashTimerDisposable = Observable.timer(250, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(l -> {
					AppForegroundChecker.setForeground(false);
					// 已登录.
					if (AccountState.hasValidToken()) {
						if (tryEnterMainWithUser()){
							finishDelayed();
							return;
						}
						if (pendingUri != null) {
							if (splashClicked){
								resetRecommendFlag();
							}
							// A /call URI opens the call and then still opens the main screen with
							// the same URI.
							if ("/call".equals(pendingUri.getPath())) {
								UriRouteHelper.openCall(pendingUri);
							}
							RouteNavigator.openMainWithUri(0, pendingUri);
						} else if (getIntent().getExtras() != null) {
							LogUtils.logDebug("notify extra: " + getIntent().getExtras().toString());
							// A notification extra named click_action is parsed as a URI; any
							// other extras fall through to the default main card.
							Object o = getIntent().getExtras().get("click_action");
							if (o != null) {
								Uri uri = Uri.parse(o.toString());
								RouteNavigator.openMainWithUri(0, uri);
							} else {
								RouteNavigator.openMainWithCard(0, 0);
							}
						} else {
							RouteNavigator.openMainWithCard(0, 0);
						}
						// These post-login tasks run only on the logged-in path and only after the
						// main screen has been started.
						StorageDirs.updatePaths();
						migrateMessageTranslateStatus();
						AgencyRouter.startMainTaskDefault();
						finishDelayed();
					// 第一次打开
					} else if (AppPreferences.getInstance().isFirstOpen()) {
						// The first-open flag is cleared before sign-in starts, so the next launch
						// goes to one of the later branches.
						AppPreferences.getInstance().setFirstOpen(false);
						//进入登陆页面
						SignInActivity.start(this, 1);
						finishDelayed();
					} else if (!TextUtils.isEmpty(AppPreferences.getInstance().getNowUserMobilePhone()) && AccountState.hasAccount()) {
						// 有手机号码.非第一次打开，有用户信息，但是未登录
						SingOutActivity.start(this);
						finishDelayed();
					} else {
						// 无手机号码或没有用户信息
						SignInActivity.start(this, 1);
						finishDelayed();
					}
				});
	}
	
/**
 * 请求存储权限
 */
@SuppressLint("CheckResult")
private void requestPermissions() {
	// requestEach emits one result for each permission, but only the WRITE_EXTERNAL_STORAGE result
	// matters: granted starts navigation, and denied shows a dialog that cannot be cancelled and
	// whose two buttons both finish this screen.
	rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE)
			.subscribe(permission -> {
				if (permission.granted && permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					navigateAfterDelay();
				} else if (!permission.granted && permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					permissionDialog=new CommonDialog(this)
							.setContentRes(R.string.login_old_menu_no_permission_hint)
							.setNegativeButtonWithListener(getResources().getString(R.string.base_cancel),v -> finish())
							.setPositiveButtonWithListener(getResources().getString(R.string.base_goto_setting), v -> {
								// Opens the system app settings and closes the splash, so the user
								// must relaunch after granting.
								AppForegroundChecker.openAppSettings(getBaseContext());
								finish();
							}).setCancelableFlag(false);
							permissionDialog.show();
							}
					}, e ->
					LogUtils.logInfo(e.getMessage())
			);
	}

	public boolean isSwipeBackEnabled() {
		return true;
	}

	/**
	 * Stamps the current time on the stored user as its latest recommend time; when no user row
	 * matches the current id, it only logs.
	 */
	public void resetRecommendFlag() {
		User user =DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
		if (user!=null){
			LogUtils.logDebug("重置推荐好友提示弹窗标志成功");
			user.setTheLatestRecommendMatchMateTime(System.currentTimeMillis());
			DatabaseManager.getUserRepository().updateUser(user);
		}else {
			LogUtils.logDebug("重置推荐好友提示弹窗---user为空");
		}
	}

	public int getLayoutId() {
		return R.layout.login_activity_first;
	}

	public String getPageName() {
		return FirstActivity.class.getSimpleName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (splashTimerDisposable != null) {
			splashTimerDisposable.dispose();
		}

	}

	@Override
	public void finish() {
		super.finish();
		// Uses a no-motion transition whenever this screen closes.
		overridePendingTransition(R.anim.slide_none, R.anim.slide_none);
	}

	public boolean isToolbarEnabled() {
		return false;
	}

	@SuppressLint("CheckResult")
	private void cleanOldCache() {
		Observable.create(( ObservableEmitter<Object> e)->{
				CleanupManager.INSTANCE.deleteFiles();
		
				//清理5天前的视频缓存文件
				File directory = SyraliaStorage.getArticleVideoDirectory();
				if (directory == null || !directory.isDirectory()) {
					return;
				}
				File[] files = directory.listFiles();
				if (files==null||files.length == 0){
					return;
				}
				for (File file : files) {
					//跳过nomedia文件
					if(file.getName().contains("nomedia")){
						continue;
					}
					// The limit is 5*24*60*60*1000 = 432,000,000 ms, so a file last modified six
					// days ago is deleted and one modified four days ago is kept.
					if (System.currentTimeMillis() - file.lastModified() > 5 * 24 * 60 * 60 * 1000) {
						file.delete();
					}
				}
	}).subscribeOn(Schedulers.io()).subscribe(o-> { }, throwable -> { });
}


	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from the browser opened by a splash click ends the countdown early and
		// continues startup.
		if (redirectOpened){
			redirectOpened = false;
			if (splashTimerDisposable != null) {
				splashTimerDisposable.dispose();
			}
			finishSplash();
		}
	}

	private void showSplashOrProceed(){
		// Returns early only when the splash has already started and no redirect is pending; with
		// redirectOpened set, it runs again.
		if (!redirectOpened){
			if(splashStarted){
				return;
		}
	}
		splashStarted = true;
	boolean isFromOther = getIntent().getBooleanExtra("isFromOther",false);
	// A nonzero message sequence from OfflineCallManager, an open browser, or the isFromOther
	// extra skips the splash altogether.
	boolean isFromNotification = (0 != OfflineCallManager.getInstance().getMessageSeq());
	if(isFromNotification || browserOpened || isFromOther) {
		finishSplash();
	}else {
		long time = prepareSplash();
		if (time > 0) {
			// For a time of 3, take(4) emits ticks 0 to 3, which map to 3, 2, 1 and 0, so the
			// label counts down and finishSplash runs on the tick that reaches 0.
			splashTimerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
					.take(time + 1)
					.map(aLong1 -> time - aLong1)
					.doOnSubscribe(disposable -> {
						splashDuration.setText(time + "s");
					})
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(aLong -> {
						splashDuration.setText(String.valueOf(aLong) + "s");
						if (aLong == 0) {
							// At zero the skip box is hidden; if BrowserActivity is on the stack,
							// startup waits for onResume instead of continuing here.
							browserOpened = BrowserUtils.isActivityOnStack(this, BrowserActivity.class.getName());
							splashSkipParent.setVisibility(View.GONE);
							if (!browserOpened) {
								finishSplash();
							}
						}
					}, throwable -> {
						LogUtils.logDebug("计时结束");
						finishSplash();
					});
			// The skip box cancels the countdown and continues at once.
			splashSkipParent.setOnClickListener(v -> {
				splashTimerDisposable.dispose();
				finishSplash();
			});
		} else {
			finishSplash();
		}
	}
}

	/**
	 * Clears browserOpened, hides the skip box, starts the permission request, and marks that the
	 * first launch has passed.
	 */
	private void finishSplash(){
		browserOpened = false;
		if(splashSkipParent!=null){
			splashSkipParent.setVisibility(View.GONE);
		}
		initAndRequestPermissions();
		AppPreferences.getInstance().setFirstLaunch(false);

	}

	private View.OnClickListener splashClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The click is recorded and tracked even when no redirect is set.
			splashClicked = true;
			AnalyticsTracker.trackEvent(FirstActivity.this, "Splashscreen");
			if (TextUtils.isEmpty(redirectUrl))
				return;
			if (AccountState.hasValidToken()){
					if (redirectUrl.startsWith("syralia://")){
						pendingUri = Uri.parse(redirectUrl);
						splashTimerDisposable.dispose();
						finishSplash();
					}else {
						redirectOpened = true;
						resetRecommendFlag();
						splashSkipParent.setVisibility(View.GONE);
						RouteNavigator.openBrowser(redirectUrl);
					}
				}else {
				if (redirectUrl.startsWith("syralia://")){
					splashTimerDisposable.dispose();
					finishSplash();
				}else {
					redirectOpened = true;
					resetRecommendFlag();
					splashSkipParent.setVisibility(View.GONE);
					RouteNavigator.openBrowser(redirectUrl);
				}
			}
		}
	};


	/**
	 * Returns the countdown length in whole seconds, or 0 to skip the splash when the type is 0,
	 * the interval since the last show has not passed, or the configured image or animation path
	 * is empty.
	 */
	private long prepareSplash(){
		int splashType =  PrefsUtils.getDefaultInt(this,SPLASH_TYPE_KEY);
		if (splashType == 0){
			return  0;
		}
		long intervals =  PrefsUtils.getDefaultLong(this,SPLASH_INTERVALS_KEY);
		long lastSplashTime = PrefsUtils.getDefaultLong(this,SPLASH_LAST_TIME_KEY);
		// With an interval of 3,600,000 ms and a last show 1,000,000 ms ago, the difference is
		// under the interval, so no splash is shown.
		if (System.currentTimeMillis() - lastSplashTime < intervals){
			return 0;
		}
		long duration = PrefsUtils.getDefaultLong(this,SPLASH_DURATION_KEY);
		String redirect = PrefsUtils.getDefaultString(this,SPLASH_REDIRECT_URL_KEY);
		redirectUrl = redirect;
		// The show time is written before the asset path is checked, so a missing asset still
		// starts a new interval.
		PrefsUtils.putDefaultLong(this,SPLASH_LAST_TIME_KEY, System.currentTimeMillis());
		if (splashType == 1){
			String splashPicturePath =  PrefsUtils.getDefaultString(this,SPLASH_PICTURE_PATH_KEY);
			if (TextUtils.isEmpty(splashPicturePath)){
				return 0;
			}
			splashImage.setVisibility(View.VISIBLE);
			Glide.with(this).load(splashPicturePath).into(splashImage);
			if (!TextUtils.isEmpty(redirect)){
				splashImage.setOnClickListener(splashClickListener);
			}
		}else if (splashType == 2) {
			String splashAnimationFolder =  PrefsUtils.getDefaultString(this,SPLASH_ANIMATION_PATH_KEY);
			if (TextUtils.isEmpty(splashAnimationFolder)){
				return  0;
			}
			splashAnimation.setVisibility(View.VISIBLE);
			// The animation folder must hold data.json and an images subfolder.
			LottieUtils.loadAnimationFromFile(splashAnimation, splashAnimationFolder + "/data.json", splashAnimationFolder + "/images", 99);
			if (!TextUtils.isEmpty(redirect)){
				splashAnimation.setOnClickListener(splashClickListener);
			}
		}
		splashSkipParent.setVisibility(View.VISIBLE);
		// The stored duration is in milliseconds and is cut down to whole seconds, so 3,500 gives
		// a countdown of 3. A type other than 1 or 2 shows only the skip box.
		return duration/1000L;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Removes the window background before the layout is set.
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		AgencyRouter.startMainTask();
		cleanOldCache();
		// A relaunch that brings an existing task to the front handles any data URI, sending it to
		// sign-in when no token is valid, and then closes without a splash.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			if (getIntent().getData() != null) {
				if (!AccountState.hasValidToken()) {
					SignInActivity.start(this, 1);
				} else {
					UriRouteHelper.handleUri(getIntent().getData());
				}
			}
			finish();
			return;
		}
         boolean isFromOther = getIntent().getBooleanExtra("isFromOther",false);
		// Closes when another activity is already the root of this task, unless the isFromOther
		// extra asks to stay.
		if (!isTaskRoot() && !isFromOther) {
			finish();
			return;
		}
		setContentView(R.layout.login_activity_first);
		ButterKnife.bind(this);
		initView(savedInstanceState);

		// Keeps the launch URI so navigateAfterDelay can route into the main screen with it.
		pendingUri = getIntent().getData();
		User user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());

		if(null != user) {
			// For an existing user, the splash waits until the storage callbacks report completion
			// or a stop. Progress is shown as a percentage, so a value of 42 appends (42%) to the
			// tip text.
			SyraliaStorage.setSpecificUser(user.getUserName());
			SyraliaStorage.clearAllCache(new MigrationListener.Callback() {
				@Override
				public void onMigrationStarted() {
					LogUtils.logDebug("【数据迁移】数据迁移开始: ");
					progressBar.setVisibility(View.VISIBLE);
					migratingTipsTv.setVisibility(View.VISIBLE);
				}

				@Override
				public void onMigrationProgress(long progress) {
					LogUtils.logDebug("【数据迁移】数据正在迁移: " + progress + "%");
					progressBar.setProgress((int) progress);
					migratingTipsTv.setText(String.format(ResourceUtils.getStringById(R.string.migrate_data_for_you) + "(%d%%)", progress));
				}

				@Override
				public void onMigrationComplete() {
					LogUtils.logDebug("【数据迁移】数据迁移完成");
					progressBar.setVisibility(View.GONE);
					migratingTipsTv.setVisibility(View.GONE);
					showSplashOrProceed();
				}

				@Override
				public void onMigrationStopped() {
					progressBar.setVisibility(View.GONE);
					migratingTipsTv.setVisibility(View.GONE);
					showSplashOrProceed();
				}
			});
		}else {
			showSplashOrProceed();
		}
	}

	/**
	 * On the io scheduler, sets translate status 3 on every user and group message whose extra
	 * parses as MessageExt, leaves unparseable extras unchanged, and writes each non-empty list
	 * back in one update.
	 */
	public void migrateMessageTranslateStatus(){
		Observable.create((emitter) -> {

			List<UserMessage> userMessageList = DatabaseManager.getProfileDao().loadUserMessages();
			if (userMessageList != null && !userMessageList.isEmpty()) {
				for (UserMessage userMessage : userMessageList){
					MessageExt messageExt = JsonUtils.fromJson(userMessage.getExtra(),
							MessageExt.class);
					if (messageExt != null) {
						messageExt.setTranslateStatus(3);
						userMessage.setExtra(JsonUtils.toJson(messageExt));
					}
				}
				DatabaseManager.getProfileDao().updateMessages(userMessageList);
			}

			List<GroupMessage> groupMessageList = DatabaseManager.getLogDao().loadGroupMessages();
			if (groupMessageList != null && !groupMessageList.isEmpty()) {
				for (GroupMessage groupMessage : groupMessageList){
					MessageExt messageExt = JsonUtils.fromJson(groupMessage.getExtra(),
							MessageExt.class);
					if (messageExt != null) {
						messageExt.setTranslateStatus(3);
						groupMessage.setExtra(JsonUtils.toJson(messageExt));
					}
				}
				DatabaseManager.getLogDao().updateMessages(groupMessageList);
			}
		}).subscribeOn(Schedulers.io()).subscribe();
	}


	/**
	 * Finishes 800 ms later on the thread that calls it, which here is the main thread, so the
	 * next screen can start before this one closes.
	 */
	public void finishDelayed() {
		new Handler().postDelayed(() -> finish(), 800);
	}
}
