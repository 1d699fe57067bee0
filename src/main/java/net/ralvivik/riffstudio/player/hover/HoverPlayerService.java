/*
 * A foreground service that shows a draggable overlay window with playback progress and controls.
 * It binds to PlayerService2 to reach the playback object. It follows the EventBus for playback
 * state, loop changes and hide/show requests. A notification exposes show, hide and disable
 * actions through a runtime-registered receiver. While playing and visible, a Choreographer
 * callback redraws progress on every frame. Dismissal fades the window out, removes it and stops
 * the service, and onDestroy undoes onCreate's registrations.
 */
package net.ralvivik.riffstudio.player.hover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.HoverPlayerBinding;
import net.ralvivik.riffstudio.holders.BooleanHolder;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.player.PlaybackState;
import net.ralvivik.riffstudio.player.PlayerControls2;
import net.ralvivik.riffstudio.player.PlayerService2;
import net.ralvivik.riffstudio.player.events.LooperInfoChangedEvent;
import net.ralvivik.riffstudio.shared.DeviceUtils;
import net.ralvivik.riffstudio.shared.util.DisplayUtils;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class HoverPlayerService extends Service implements HoverPlayerViewModel.Controls {

	/**
	 * Set only after the overlay permission check passes; onDestroy and dismiss use it to tell
	 * whether setup ran.
	 */
	private static boolean running;

	public static boolean isRunning() {
		return running;
	}

	/* intents */

	private static final String ACTION_TAP = "com.example.riffstudio.player.hover.action.NOTIFICATION_TAP";
	private static final String ACTION_SHOW = "com.example.riffstudio.player.hover.action.NOTIFICATION_SHOW";
	private static final String ACTION_HIDE = "com.example.riffstudio.player.hover.action.NOTIFICATION_HIDE";

	/**
	 * Broadcast intent handled by ActionReceiver while the service runs, which dismisses the
	 * overlay.
	 */
	public static Intent createDisableIntent() {
		return new Intent(ActionReceiver.ACTION_DISABLE);
	}

	WindowManager windowManager;
	NotificationManager notificationManager;
	EventBusHelper eventBus;

	/**
	 * The overlay layout's single inflated binding; drag moves and visibility changes act on its
	 * playerFrame.
	 */
	HoverPlayerBinding binding;
	private HoverPlayerViewModel viewModel;
	private boolean hidden;
	private boolean dismissing;
	private PlayerControls2 player;
	private final ServiceConnection playerServiceConnection = new PlayerServiceConnection();
	private final FrameTicker frameTicker = new FrameTicker();
	private final ActionReceiver receiver = new ActionReceiver();

	@Override public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override public void onCreate() {
		super.onCreate();

		// Without permission, onCreate stops early, leaving running false so onDestroy skips
		// teardown.
		if (!DeviceUtils.canDrawOverlays(this)) {
			Timber.e(ReportedException.newFormatted("shouldn't be trying to run HoverPlayerService without the overlay permission"));
			stopSelf();
			return;
		}

		running = true;

		// Injection must precede eventBus use below, since eventBus is filled by the injector.
		RiffApplication.component().inject(this);

		/* obtain handles */
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		/* create the single inflated layout */
		binding = HoverPlayerBinding.inflate(LayoutInflater.from(this));
		binding.setState(viewModel = new HoverPlayerViewModel(this));

		/* calculate dimensions */
		updateDimensions();

		/* create and add the hover player layout */
		int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;

		// FLAG_NOT_FOCUSABLE keeps key input with the app underneath while the overlay still takes
		// touches.
		layoutParams = new WindowManager.LayoutParams(
				width,
				height,
				type,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT
		);
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Starts horizontally centred and 5/6 down the free height, e.g. screen 1080x1920, status
		// bar 60, size 400x300 gives x=340, y=(1920-60-300)*5/6=1300.
		layoutParams.x = (screenSize.x - width) / 2;
		layoutParams.y = (int) ((screenSize.y - statusBarHeight - height) * 5f / 6f);

		windowManager.addView(binding.getRoot(), layoutParams);

		binding.playerFrame.setup(new HoverPlayerFrameLayout.DragListener() {
			// Window position captured at drag start; each move adds its delta from the press
			// point to this base.
			private int startX, startY;

			@Override public final void onDragStart() {
				startX = layoutParams.x;
				startY = layoutParams.y;
			}

			@Override public final void onDragMove(final int relDeltaX, final int relDeltaY) {
				// Clamps to [0, screen width - width] and [0, screen height - status bar - height]
				// so the window stays fully on screen.
				layoutParams.x = startX + relDeltaX;
				if (layoutParams.x < 0) {
					layoutParams.x = 0;
				} else if (layoutParams.x > screenSize.x - width) {
					layoutParams.x = screenSize.x - width;
				}
				layoutParams.y = startY + relDeltaY;
				if (layoutParams.y < 0) {
					layoutParams.y = 0;
				} else if (layoutParams.y > screenSize.y - statusBarHeight - height) {
					layoutParams.y = screenSize.y - statusBarHeight - height;
				}
				windowManager.updateViewLayout(binding.playerFrame, layoutParams);
			}
		});

		this.eventBus.register(this);
		// Sticky, so late subscribers still learn the overlay is shown; onDestroy posts false.
		this.eventBus.postSticky(new OverlayVisibilityEvent(true));

		registerReceiver(receiver, receiver.createFilter());
		startForeground(NOTIFICATION_ID, buildNotification());

		// Player calls are no-ops until the connection delivers the playback object.
		PlayerService2.startAndBind(this, playerServiceConnection);
	}

	/* layout params */

	WindowManager.LayoutParams layoutParams;
	int width;
	int height;
	int statusBarHeight;
	final Point screenSize = new Point();

	/**
	 * Must run before the LayoutParams are built in onCreate, since they read width, height and
	 * screenSize.
	 */
	private void updateDimensions() {
		Resources resources = getResources();
		windowManager.getDefaultDisplay().getSize(screenSize);
		statusBarHeight = DisplayUtils.getStatusBarHeight(resources);
		width = resources.getDimensionPixelSize(R.dimen.hover_player_width);
		height = resources.getDimensionPixelSize(R.dimen.hover_player_height);
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The position is kept as a fraction of the free space, e.g. x=340 of 680 is 0.5, which
		// becomes 760 when the free width grows to 1520.
		float prevRelOffsetX = ((float) layoutParams.x) / (screenSize.x - width);
		float prevRelOffsetY = ((float) layoutParams.y) / (screenSize.y - statusBarHeight - height);
		updateDimensions();
		layoutParams.x = (int) (prevRelOffsetX * (screenSize.x - width));
		layoutParams.y = (int) (prevRelOffsetY * (screenSize.y - statusBarHeight - height));

		windowManager.updateViewLayout(binding.playerFrame, layoutParams);
	}

	@Override public void onTaskRemoved(final Intent rootIntent) {
		// Swiping the app away from recents fades out and stops the overlay too.
		dismiss();
	}

	@Override public void onDestroy() {
		if (!running) {
			// onCreate bailed out before binding, registering or injecting anything
			super.onDestroy();
			return;
		}

		// Reverses onCreate: unbind, stop the frame ticker, leave the foreground, unregister the
		// receiver, then publish "not visible" before leaving the bus.
		PlayerService2.unbind(this, playerServiceConnection);
		player = null;
		frameTicker.unschedule();

		stopForeground(true);
		unregisterReceiver(receiver);
		this.eventBus.postSticky(new OverlayVisibilityEvent(false));
		this.eventBus.unregister(this);
		running = false;
		super.onDestroy();
	}

	private static final int NOTIFICATION_ID = 8194;
	private static final String NOTIFICATION_CHANNEL_ID = "hover-channel";

	/**
	 * Content intent and first action depend on hidden. When visible, tapping collapses the shade
	 * and the action hides the overlay; when hidden, both show it.
	 */
	private Notification buildNotification() {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
				.setContentText(getString(hidden ? R.string.hover_player_notification_title_hidden : R.string.hover_player_notification_title));
		// VISIBILITY_SECRET keeps the notification off the lock screen.
		builder.setVisibility(Notification.VISIBILITY_SECRET);
		builder.setShowWhen(false);
		builder = builder.setSmallIcon(R.drawable.ic_notification_hover_player);
		builder.setColor(android.support.v4.content.ContextCompat.getColor(this, R.color.colorPrimary));
		builder = builder.setOnlyAlertOnce(true);
		builder.setOngoing(true);
		builder.setContentIntent(receiver.createPendingIntent(hidden ? ACTION_SHOW : ACTION_TAP));
		return builder
				.addAction(new NotificationCompat.Action(0, getString(hidden ? R.string.hover_player_notification_action_show : R.string.hover_player_notification_action_hide), receiver.createPendingIntent(hidden ? ACTION_SHOW : ACTION_HIDE)))
				.addAction(new NotificationCompat.Action(0, getString(R.string.hover_player_notification_action_disable), receiver.createPendingIntent(ActionReceiver.ACTION_DISABLE)))
				.build();
	}

	final class ActionReceiver extends BroadcastReceiver {

		private static final String ACTION_DISABLE = "com.example.riffstudio.player.hover.action.NOTIFICATION_DISABLE";
		@Override
		public final void onReceive(final Context instanceContext, final Intent intent) {
			if (ACTION_TAP.equals(intent.getAction())) {
				// Collapses the notification shade without changing the overlay.
				sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			} else if (ACTION_DISABLE.equals(intent.getAction())) {
				dismiss();
			} else if (ACTION_SHOW.equals(intent.getAction())) {
				show();
			} else if (ACTION_HIDE.equals(intent.getAction())) {
				hide();
			}
		}

		IntentFilter createFilter() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_TAP);
			filter.addAction(ACTION_DISABLE);
			filter.addAction(ACTION_SHOW);
			filter.addAction(ACTION_HIDE);
			return filter;
		}

		final PendingIntent createPendingIntent(final String action) {
			// All four use request code 0; they stay distinct PendingIntents because their actions
			// differ, and FLAG_UPDATE_CURRENT reuses an existing one.
			return PendingIntent.getBroadcast(HoverPlayerService.this, 0, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT);
		}
	}

	private void dismiss() {
		// The flag makes repeated calls (task removal, disable, type 0 state) start only one
		// fade-out.
		if (dismissing) {
			return;
		}
		dismissing = true;
		binding.playerFrame.animate()
				.alpha(0f)
				.setListener(new AnimatorListenerAdapter() {
					@Override public final void onAnimationEnd(final Animator animation) {
						// The fade can end after the service is destroyed, so teardown runs only
						// while it is still running.
						if (isRunning()) {
							binding.playerFrame.setVisibility(View.GONE);
							try {
								// An IllegalArgumentException from a view that is not attached is
								// logged rather than thrown.
								windowManager.removeView(binding.playerFrame);
							} catch (IllegalArgumentException e) {
								Timber.e(ReportedException.newWithCause(e, "tried to remove hoverPlayerRoot from WM when not there"));
							}
							stopSelf();
						}
					}
				});
	}

	private void show() {
		hidden = false;
		// Made visible before fading in, because hide leaves it GONE.
		binding.playerFrame.setVisibility(View.VISIBLE);
		binding.playerFrame.animate()
				.alpha(1f)
				.setListener(new AnimatorListenerAdapter() {
					@Override public final void onAnimationEnd(final Animator animation) {
						binding.playerFrame.setAlpha(1f);
					}
				});
		// The ticker was stopped while hidden, so progress and loop info are redrawn at once, then
		// the ticker restarts if playing.
		refresh();
		syncAnimation();
		// Re-posting under the same id swaps the notification text and actions for the new state.
		notificationManager.notify(NOTIFICATION_ID, buildNotification());
	}

	private void hide() {
		hidden = true;
		binding.playerFrame.animate()
				.alpha(0f)
				.setListener(new AnimatorListenerAdapter() {
					@Override public final void onAnimationEnd(final Animator animation) {
						binding.playerFrame.setVisibility(View.GONE);
						// Runs after hidden is set, so the ticker is always unscheduled.
						syncAnimation();
					}
				});
		notificationManager.notify(NOTIFICATION_ID, buildNotification());
	}

	/* event handling */

	@Subscribe(sticky = true)
	public void onEvent(PlaybackState event) {
		// Sticky, so the last state arrives on register. Type 0 dismisses; only type 1 counts as
		// playing; type 3 also redraws progress once.
		if (event.type == 0) {
			dismiss();
			return;
		}

		boolean playing = event.type == 1;
		if (viewModel != null) {
			viewModel.playing = playing;
			viewModel.notifyPropertyChanged(36); // need to send the notification manually
		}
		updateAnimation(playing);

		if (event.type == 3) {
			updateProgress();
		}
	}

	/* frame ticker */
	final class FrameTicker implements Choreographer.FrameCallback {
		/**
		 * Guards against posting the callback twice, which would update twice per frame.
		 */
		private boolean scheduled;
		/**
		 * Choreographer.getInstance is per-thread, so this uses the thread that constructs the
		 * service.
		 */
		private final Choreographer choreographer = Choreographer.getInstance();
		@Override public final void doFrame(long frameTimeNanos) {
			updateProgress();
			// Re-posts itself so it runs on every frame until unschedule removes it.
			choreographer.postFrameCallback(this);
		}
		public final void schedule() {
			if (!scheduled) {
				scheduled = true;
				choreographer.postFrameCallback(this);
			}
		}
		public final void unschedule() {
			if (scheduled) {
				choreographer.removeFrameCallback(this);
				scheduled = false;
			}
		}
	}

	private void syncAnimation() {
		// Reads state from the player directly, for moments with no PlaybackState event at hand,
		// such as after binding or showing.
		boolean playing = player != null && player.getPlaybackState() == 1;
		updateAnimation(playing);
	}

	private void updateAnimation(boolean updatePlaying) {
		// The ticker runs only while both playing and visible.
		if (updatePlaying && !hidden) {
			frameTicker.schedule();
		} else {
			frameTicker.unschedule();
		}
	}

	final void updateProgress() {
		// Player is null before binding and after unbinding; binding is null if onCreate stopped
		// early.
		if (player != null && binding != null) {
			binding.hoverProgress.setProgress(player.getProgress());
		}
	}

	private void updateLooperInfo() {
		if (player != null && binding != null) {
			binding.hoverProgress.setLooperInfo(player.getLoopWindow());
		}
	}

	@Subscribe
	public void onEvent(LooperInfoChangedEvent event) {
		updateLooperInfo();
	}

	@Subscribe
	public void onEvent(BooleanHolder holder) {
		// True hides the overlay and false shows it.
		if (holder.flag) {
			hide();
		} else {
			show();
		}
	}

	private void refresh() {
		updateProgress();
		updateLooperInfo();
	}

	final class PlayerServiceConnection implements ServiceConnection {
		@Override public final void onServiceConnected(ComponentName name, IBinder service) {
			PlayerService2.LocalBinder playerBinder = (PlayerService2.LocalBinder) service;
			// The overlay is filled from the playback object as soon as it arrives, instead of
			// waiting for the next event.
			player = playerBinder.getService().playback;
			refresh();
			syncAnimation();
		}

		@Override public final void onServiceDisconnected(ComponentName name) {
			player = null;
		}
	}

	@Override public final void onPlayPause() {
		if (player != null) {
			// Forwards to the player's resume.
			player.resume();
		}
	}

	@Override public final void onSeekBackward() {
		if (player != null) {
			player.seekBackward();
			// Redrawn immediately, because the ticker is not running while paused.
			updateProgress();
		}
	}

	@Override public final void onSeekForward() {
		if (player != null) {
			player.seekForward();
			updateProgress();
		}
	}

	@Override public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// The system does not recreate the service after killing its process.
		return Service.START_NOT_STICKY;
	}

}
