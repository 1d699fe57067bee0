/*
 * Hosts the main screen, which has a master/detail area (two panes, or a two-page pager in layouts
 * that have one) and a player fragment in a bottom sheet above it. onCreate wires up the sheet
 * behavior, window insets, the pager and the three fragments, then applies the start mode from the
 * launching intent; onNewIntent applies later start modes the same way. The sheet state follows
 * sticky PlaybackState events and calls to setSheetState, which posts a sticky BooleanHolder
 * whenever the sheet enters or leaves the expanded state. PlayerSheetCallback reacts to each sheet
 * change: it refreshes the player, the layout margin and the analytics screen, and on collapse it
 * may start a rating flow or show a tutorial hint. onCreate reads injected fields, so injection
 * must be complete before it runs.
 */
package net.ralvivik.riffstudio;

import timber.log.Timber;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffcommon.billing.StoreFeatures;
import net.ralvivik.riffcommon.ui.LaunchAnimator;
import net.ralvivik.riffcommon.ui.PlayerBottomSheetBehavior;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.MasterDetailBinding;
import net.ralvivik.riffstudio.export.ExportController;
import net.ralvivik.riffstudio.holders.BooleanHolder;
import net.ralvivik.riffstudio.infra.AppInfo;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.infra.app.BaseActivity;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.infra.config.RemoteConfig;
import net.ralvivik.riffstudio.main.detail.SetlistFragment;
import net.ralvivik.riffstudio.main.master.SetlistMasterFragment;
import net.ralvivik.riffstudio.main.player.PlayerFragment;
import net.ralvivik.riffstudio.main.player.ui.StraightforwardViewPager;
import net.ralvivik.riffstudio.player.PlaybackState;
import net.ralvivik.riffstudio.profeatures.ProFeaturesDialogFragment;
import net.ralvivik.riffstudio.rate.RatingFlowListener;
import net.ralvivik.riffstudio.rate.RatingManager;
import net.ralvivik.riffstudio.settings.SettingsActivity;
import net.ralvivik.riffstudio.shared.ui.PageChangeListener;
import net.ralvivik.riffstudio.shared.ui2.ViewLocker;
import net.ralvivik.riffstudio.shared.util.ShareHelper;
import net.ralvivik.riffstudio.whatsnew.WhatsNewDialog;

/**
 * The layout may include a pager (masterDetailViewPager). When it does, page 0 is the setlist
 * master list and page 1 is the setlist detail; when it does not, both are visible at once.
 */
public class MainActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance in the process. launchCount counts onCreate calls,
     * and launchTime holds the wall-clock millis of the most recent one (0 before the first).
     */
    private static long launchTime;
    private static int launchCount;

    /**
     * Carries one of the START_MODE_* values. readStartMode falls back to START_MODE_NORMAL when
     * the extra is absent.
     */
    private static final String EXTRA_RIFF_STUDIO_START_MODE =
            "net.ralvivik.riffstudio.extra.RIFF_STUDIO_START_MODE";

    public static final int START_MODE_NORMAL = 0;
    public static final int START_MODE_EXPORT = 1;
    public static final int START_MODE_SHOW_EXPORTED_SONG = 2;

    /**
     * Stores the last selected pager page. onPageSelected writes it and onCreate restores it,
     * defaulting to 1, the detail page.
     */
    private static final String MAIN_VISIBLE_PAGE = "MAIN_VISIBLE_PAGE";
    /**
     * checkShowTutorialHint reads this key, and a stored true suppresses the snackbar hint.
     */
    private static final String OTHER_TUTORIAL_WATCHED = "OTHER_TUTORIAL_WATCHED";

    /**
     * Package-private so RiffStudioActivityMembersInjector can assign these fields directly. They
     * are null until injection runs.
     */
    AppPreferences preferencesHolder;
    FeatureManager settings;
    AppInfo appStats;
    RatingManager ratingManager;

    public static long getLaunchTime() {
        return launchTime;
    }

    /**
     * onCreate swaps the activity's intent for one built here with START_MODE_NORMAL after it has
     * applied the real mode, so later getIntent() reads see normal mode.
     */
    public static Intent createIntent(Context context, int startMode) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_RIFF_STUDIO_START_MODE, startMode);
        return intent;
    }

    public MasterDetailBinding binding;
    StraightforwardViewPager viewPager;
    EventBusHelper eventBus;
    private PlayerBottomSheetBehavior bottomSheetBehavior;
    private PlayerSheetCallback bottomSheetCallback;
    private SetlistMasterFragment masterFragment;
    private SetlistFragment setlistFragment;
    private PlayerFragment playerFragment;
    ActionMode actionMode;
    ExportController exportHelper;

    /**
     * Holds the latest sticky PlaybackState and stays null until the first one arrives.
     * handleStartMode treats a non-null item as "something is loaded".
     */
    private PlaybackState lastPlayerEvent;
    /**
     * Set when request 123 returns RESULT_OK. The pro-features dialog is then shown from onResume
     * instead of from inside onActivityResult, and the flag is cleared there.
     */
    private boolean pendingProRefresh;
    /**
     * Written only when insets arrive while playerFragment is still null, so the player's top
     * inset is kept for later use.
     */
    public WindowInsetsCompat windowInsets;

    /**
     * Set the first time the sheet reaches STATE_EXPANDED in this instance and never reset. It
     * gates the tutorial hint on collapse.
     */
    private boolean mainScreenShown;

    /**
     * Casts the common component to this app's AppComponent. Any other component type causes a
     * ClassCastException.
     */
    @Override public final void injectComponent(net.ralvivik.riffcommon.component.AppComponent component) {
        ((AppComponent) component).inject(this);
    }

    /**
     * Returns START_MODE_NORMAL when the intent has no extras or no start-mode extra. Unknown
     * values pass through unchanged, and handleStartMode handles them in its default branch.
     */
    private static int readStartMode(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            return extras.getInt(EXTRA_RIFF_STUDIO_START_MODE, START_MODE_NORMAL);
        }
        return START_MODE_NORMAL;
    }

    @Override public final void inject(AppComponent component) {
        component.inject(this);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the increment, so only the first onCreate in the process sees 0 and passes
        // true to the launch animation.
        boolean firstLaunchEver = launchCount == 0;
        launchCount++;
        launchTime = System.currentTimeMillis();
        Timber.i("onCreate - riffActivityLaunches=%d", launchCount);

        setImmersiveMode(true);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_riff_studio);

        //setup toolbar
        setSupportActionBar(binding.toolbar);
        // Raises the fragment container above its siblings in the parent's drawing order.
        binding.fragmentContainer.bringToFront();

        //Setup the player bottom sheet's behavior & listener
        bottomSheetBehavior = (PlayerBottomSheetBehavior) BottomSheetBehavior.from(binding.bottomSheetContainer);
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback = new PlayerSheetCallback());

        //set breadcrumbs margin to overlap the translucent action bar
        ViewGroup.MarginLayoutParams breadcrumbsMargins =
                (ViewGroup.MarginLayoutParams) binding.breadcrumbsHeader.container.getLayoutParams();
        TypedValue tv = new TypedValue();
        // Uses the theme's action bar height in pixels, or 0 if the attribute does not resolve.
        // The overlap dimension is then subtracted so the breadcrumbs header starts that many
        // pixels under the toolbar's bottom edge. Example: 56dp at density 3 gives 168px; with a
        // 24px overlap the top margin becomes 144. With no attribute the margin is simply minus
        // the overlap.
        int fragmentMargin = getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)
                ? TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics())
                : 0;
        breadcrumbsMargins.topMargin = fragmentMargin-getResources()
                .getDimensionPixelSize(R.dimen.breadcrumbs_header_action_bar_overlap);
        binding.breadcrumbsHeader.container.setLayoutParams(breadcrumbsMargins);

        //the view pager only exists in some layouts
        viewPager = (StraightforwardViewPager) binding.getRoot().findViewById(R.id.masterDetailViewPager);
        // findViewById returns null in layouts without a pager. The tab click handlers below are
        // attached only in this branch, and every other viewPager use checks for null first.
        if (viewPager != null) {
            int initialPage = preferencesHolder.preferences.getInt(MAIN_VISIBLE_PAGE, 1);
            viewPager.setCurrentItem(initialPage);
            viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.master_detail_divider_spacing));
            viewPager.setPageMarginDrawable(R.drawable.master_detail_divider);
            viewPager.addOnPageChangeListener(new PageChangeListener() {
                @Override public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Position 0 is reported only while the pager is between the master and detail
                    // pages. Example: at offset 0.5 both tabs have alpha 0.75; at offset 1 the
                    // master tab is 0.5 and the detail tab is 1.
                    if (position == 0) {
                        //paging from master to detail
                        binding.breadcrumbsHeader.masterTab.setAlpha(1-(0.5f * positionOffset));
                        binding.breadcrumbsHeader.detailTab.setAlpha(1-(0.5f * (1-positionOffset)));
                    }
                }

                @Override public final void onPageSelected(int position) {
                    // Any running action mode ends as soon as the selected page changes. The
                    // position is then saved and the menu rebuilt so onPrepareOptionsMenu
                    // re-evaluates the page-dependent actions.
                    if (actionMode != null) {
                        actionMode.finish();
                    }

                    //keep page on activity restart/theme change
                    preferencesHolder.preferences.edit()
                            .putInt(MAIN_VISIBLE_PAGE, position)
                            .apply();

                    //show correct menu items for detail
                    invalidateOptionsMenu();
                }
            });
            // Method references stand in for View.OnClickListener. Each one switches the pager to
            // the tab's page.
            binding.breadcrumbsHeader.masterTab.setOnClickListener(MainActivity.this::showSetlistPage);
            binding.breadcrumbsHeader.detailTab.setOnClickListener(MainActivity.this::showPlayerPage);
            binding.breadcrumbsHeader.masterTab
                    .setAlpha(initialPage == 0 ? 1f : 0.5f);
            binding.breadcrumbsHeader.detailTab
                    .setAlpha(initialPage == 1 ? 1f : 0.5f);
        }

        // Handle insets

        ViewCompat.setOnApplyWindowInsetsListener(binding.coordinatorLayout, this::onApplyWindowInsets);

        //set up other stuff
        eventBus.register(this);
        settings.changed = false;
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //add content fragments if we're not restoring state
        if (savedInstanceState == null) {
            // On first creation each fragment is added and the field gets the new instance right
            // away, even though commit attaches it later. On restoration the framework recreates
            // the fragments, so they are only looked up by container id; adding them again would
            // stack duplicates.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.setlistContainer, setlistFragment = SetlistFragment.newInstance())
                    .commit();
        } else {
            setlistFragment = (SetlistFragment) getSupportFragmentManager().findFragmentById(R.id.setlistContainer);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.masterSetlistContainer, masterFragment = SetlistMasterFragment.newInstance())
                    .commit();
        } else {
            masterFragment = (SetlistMasterFragment) getSupportFragmentManager().findFragmentById(R.id.masterSetlistContainer);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.bottomSheetContainer, playerFragment = PlayerFragment.newInstance())
                    .commit();
        } else {
            playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.bottomSheetContainer);
        }

        // firstLaunchEver is true only for the first MainActivity created in this process.
        LaunchAnimator.playLaunchAnimation(this, binding.splashScreen, binding.coordinatorLayout,
                firstLaunchEver, null);

        // The start mode is applied only on a fresh creation, never on a state restore. The intent
        // is then replaced so the mode is not read again.
        if (savedInstanceState == null) {
            int startMode = readStartMode(getIntent());
            handleStartMode(startMode);
            setIntent(createIntent(this, START_MODE_NORMAL));
        }
    }

    /**
     * Left, right and bottom system insets become coordinator margins, and the top inset becomes
     * padding on the fragment container. The player gets only the top inset. Example: insets (0,
     * 72, 0, 126) give a bottom margin of 126, a top padding of 72, and player insets of (0, 72,
     * 0, 0). The returned insets are consumed, so the system-window insets are not applied again
     * further down.
     */
    private WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) binding.coordinatorLayout.getLayoutParams();
        lp.setMargins(
                insets.getSystemWindowInsetLeft(),
                0,
                insets.getSystemWindowInsetRight(),
                insets.getSystemWindowInsetBottom());
        binding.coordinatorLayout.setLayoutParams(lp);

        int toolbarTopPadding = insets.getSystemWindowInsetTop();
        binding.fragmentContainer.setPadding(0, toolbarTopPadding, 0, 0);

        // Pass top inset to player fragment
        WindowInsetsCompat insetsWithCanOverrideTopInset = insets.replaceSystemWindowInsets(0, toolbarTopPadding, 0, 0);

        // If insets arrive before onCreate has assigned playerFragment, they are stored in
        // windowInsets instead of being delivered.
        if (
                playerFragment != null) {
            playerFragment.onApplyWindowInsets(insetsWithCanOverrideTopInset);
        } else {
            // If player fragment is not available yet, keep the insets for it
            windowInsets = insetsWithCanOverrideTopInset;
        }

        return insetsWithCanOverrideTopInset.consumeSystemWindowInsets();
    }

    //view click handlers
    private void showSetlistPage(View v) {
        viewPager.setCurrentItem(0);
    }
    private void showPlayerPage(View v) {
        viewPager.setCurrentItem(1);
    }

    @Override protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // After a restore the sheet's state is converted to a slide offset and pushed to the
        // player, so its visuals match the restored state before any onSlide callback.
        playerFragment.onSlideOffset(PlayerBottomSheetBehavior.stateToOffset(bottomSheetBehavior.getState()));
    }

    @Override public void onDestroy() {
        // The callback and the event bus registration both refer to this activity. They are
        // removed here, pairing with the setup in onCreate.
        bottomSheetBehavior.removeBottomSheetCallback(bottomSheetCallback);
        eventBus.unregister(this);
        super.onDestroy();
    }

    @Override public void onResume() {
        super.onResume();
        // Only the collapsed and expanded states name an analytics screen, the same mapping
        // PlayerSheetCallback uses.
        int currState = bottomSheetBehavior.getState();
        switch (currState) {
            case BottomSheetBehavior.STATE_COLLAPSED:
                tracker.setCurrentScreen(this, "setlist");
                break;
            case BottomSheetBehavior.STATE_EXPANDED:
                tracker.setCurrentScreen(MainActivity.this, "player");
                break;
            // case STATE_HIDDEN, STATE_DRAGGING, STATE_SETTLING do nothing
        }

        // Re-posts a sticky true when resuming with the sheet expanded, pairing with the false
        // posted in onPause. Subscribers therefore see true only while the activity is resumed and
        // the player is expanded.
        if (currState == BottomSheetBehavior.STATE_EXPANDED) {
            eventBus.postSticky(new BooleanHolder(true));
        }
        updatePlayerMargin(currState == BottomSheetBehavior.STATE_HIDDEN);

        // The flag is cleared after the dialog is shown, so a result is handled once.
        if (pendingProRefresh) {
            showUnlockProFeatures();
            pendingProRefresh = false;
        }
    }

    @Override public void onPause() {
        super.onPause();
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            eventBus.postSticky(new BooleanHolder(false));
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.riff_menu, menu);
        return true;
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        // Without a pager both panes are visible, so both actions show. With a pager, page 0 shows
        // only "create setlist" and page 1 shows only "add song". The create icon switches to the
        // upsell drawable while MULTIPLE_SETLISTS is not owned.
        boolean viewPagerPresent = viewPager != null;
        boolean canCreateSetlist = !viewPagerPresent
                || viewPager.getCurrentItem() == 0;
        boolean canAddSong = !viewPagerPresent
                || viewPager.getCurrentItem() == 1;

        menu.findItem(R.id.action_create_setlist).setVisible(canCreateSetlist)
                .setIcon(settings.isOwned(StoreFeatures.Feature.MULTIPLE_SETLISTS)
                        ? R.drawable.ic_create_setlist
                        : R.drawable.ic_create_setlist_upsell);
        menu.findItem(R.id.action_add_song).setVisible(canAddSong);

        // Hide Tutorial menu if feature flag is disabled
        if (!RiffApplication.component().remoteConfig().isTutorialEnabled()) {
            // Hide Tutorial menu
            menu.findItem(R.id.action_tutorial).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Unhandled items are offered to the master fragment, then the setlist fragment, then super.
     * Evaluation stops at the first handler that returns true.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_whats_new:
                tracker.logEvent("cie_setlist_optionWhatsNew");
                WhatsNewDialog.newInstance().show(getSupportFragmentManager(), "DIALOG_ID_WHATS_NEW");
                return true;
            case R.id.action_tutorial:
                tracker.logEvent("cie_setlist_optionTutorial");
                showTutorial();
                return true;
            case R.id.action_unlock_pro_features:
                tracker.logEvent("cie_setlist_optionUnlockProFeatures");
                showUnlockProFeatures();
                return true;
            case R.id.action_settings:
                tracker.logEvent("cie_setlist_optionSettings");
                SettingsActivity.launch(this);
                return true;
            default:
                return (masterFragment != null && masterFragment.onOptionsItemSelected(item))
                        || (setlistFragment != null && setlistFragment.onOptionsItemSelected(item))
                        || super.onOptionsItemSelected(item);
        }
    }

    /**
     * The tutorial is marked as watched even when the remote config has no video id and nothing is
     * opened.
     */
    private void showTutorial() {
        preferencesHolder.setOtherTutorialWatched();

        // Load youtube video
        String youTubeId = RiffApplication.component().remoteConfig().getTutorialVideoYoutubeId();
        if (!TextUtils.isEmpty(youTubeId)) {
            ShareHelper.openVideo(this, youTubeId);
        }
    }

    /**
     * Does nothing if setlistFragment is null or ViewLocker.lock returns false. Otherwise it loads
     * the setlist by uuid into the fragment's subject, then schedules revealPlayer. That is the
     * only place this lock is released.
     */
    public final void showSetlist(String setlistUuid) {
        if (setlistFragment == null) {
            return;
        }
        final View contentView = findViewById(android.R.id.content);
        if (ViewLocker.lock(contentView)) {
            setlistFragment.setlistSubject.setObject(setlistFragment.setlistRepository.getSetlist(setlistUuid));

            // Open player
            ViewLocker.runDelayedIfLocked(contentView, () -> revealPlayer(contentView));
        }
    }

    private void revealPlayer(View contentView) {
        // With no pager the detail pane is already visible, so only the unlock is needed.
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        }
        ViewLocker.unlock(contentView);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int startMode = readStartMode(intent);
        handleStartMode(startMode);
    }

    /**
     * Every branch overwrites the initial COLLAPSED value. Examples: EXPORT while the export
     * dialog is already showing returns without changing anything; EXPORT otherwise expands the
     * sheet; every other mode collapses the sheet if lastPlayerEvent has an item and hides it if
     * not. SHOW_EXPORTED_SONG also opens the export dialog after the sheet state is set.
     */
    private void handleStartMode(int startMode) {
        int targetSheetState = BottomSheetBehavior.STATE_COLLAPSED;
        switch (startMode) {
            case START_MODE_EXPORT:
                if (ExportController.isDialogShowing(getSupportFragmentManager())) {
                    return;
                }
                targetSheetState = BottomSheetBehavior.STATE_EXPANDED;
                break;
            case START_MODE_SHOW_EXPORTED_SONG:
            case START_MODE_NORMAL:
            default:
                boolean playing = (lastPlayerEvent != null && lastPlayerEvent.item != null);
                targetSheetState = playing ?
                        BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_HIDDEN;
                break;
        }
        setSheetState(targetSheetState);

        if (startMode == START_MODE_SHOW_EXPORTED_SONG) {
            exportHelper.showDialogForCurrentExport(getSupportFragmentManager());
        }
    }

    /**
     * A sticky subscriber, so register in onCreate delivers the latest PlaybackState at once.
     * bottomSheetBehavior is assigned before registration, so it is non-null here.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public void onEvent(PlaybackState event) {
        lastPlayerEvent = event;
        boolean isPlaying = lastPlayerEvent != null && lastPlayerEvent.item != null;
        boolean playerHidden = bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN;
        boolean playerSettling = bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING;

        // Example: a song is loaded while the sheet is hidden, so it collapses. Nothing is loaded
        // while the sheet is collapsed or expanded, so it hides. "Playing and collapsed" and "not
        // playing and hidden" change nothing. While settling, one branch always fires, depending
        // on isPlaying.
        if (isPlaying && (playerHidden || playerSettling)) {
            //player was hidden and playback just started, come out of hiding
            setSheetState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (!isPlaying && (!playerHidden || playerSettling)) {
            //player was collapsed and there's nothing playing, hide it
            setSheetState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * Returns early when the state is unchanged. Entering EXPANDED posts a sticky true, and
     * leaving EXPANDED posts false. Example: collapsed to hidden posts nothing; expanded to hidden
     * posts false. The flag is posted before the behavior is asked to change state.
     */
    public final void setSheetState(@BottomSheetBehavior.State int state) {
        int prevState = getSheetState();
        if (prevState == state) {
            //do nothing
            return;
        }
        if (state == BottomSheetBehavior.STATE_EXPANDED) {
            eventBus.postSticky(new BooleanHolder(true));
        } else if (prevState == BottomSheetBehavior.STATE_EXPANDED) {
            eventBus.postSticky(new BooleanHolder(false));
        }
        bottomSheetBehavior.setState(state);
    }

    /**
     * Before onCreate assigns the behavior, this logs a reported exception and reports COLLAPSED.
     */
    public final @BottomSheetBehavior.State int getSheetState() {
        if (bottomSheetBehavior == null) {
            Timber.e(ReportedException.newFormatted("caught a getPlayerBottomSheetState() call with bottomSheetBehavior = null"));
            return BottomSheetBehavior.STATE_COLLAPSED;
        }
        return bottomSheetBehavior.getState();
    }

    @Override
    public void onBackPressed() {
        tracker.logEvent("cie_app_navigationBarBack");
        // When the sheet is expanded, back first clears an in-progress bookmark edit. Only if
        // there is none does it collapse the sheet. In every other sheet state back gets the
        // default handling.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            if (playerFragment != null && playerFragment.editingBookmarkId != null) {
                //handled by player, do nothing else
                playerFragment.clearEditingBookmark();
                return;
            }
            setSheetState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 123 with RESULT_OK is intercepted. Any other combination, including 123
        // with another result, goes to super.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            pendingProRefresh = true;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // The returned mode is kept so page changes and sheet changes can finish it.
        // onActionModeFinished clears it again.
        return actionMode = super.startActionMode(callback);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        actionMode = null;
    }

    /**
     * Registered on the sheet behavior in onCreate and removed in onDestroy.
     */
    final class PlayerSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
        @Override
        public final void onStateChanged(View bottomSheet, int newState) {
            playerFragment.refreshWaveform();
            playerFragment.updateAutoScroll();

            // The master/detail bottom margin reserves room for the collapsed player except when
            // the sheet is hidden.
            updatePlayerMargin(newState == BottomSheetBehavior.STATE_HIDDEN);

            if (actionMode != null) {
                actionMode.finish();
            }

            switch (newState) {
                case BottomSheetBehavior.STATE_COLLAPSED:
                    tracker.setCurrentScreen(MainActivity.this, "setlist");
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    tracker.setCurrentScreen(MainActivity.this, "player");
                    break;
                // case STATE_SETTLING, DRAGGING, HIDDEN: do nothing
            }

            // Remember that the player was expanded, checked before showing the tutorial hint
            if (newState == BottomSheetBehavior.STATE_EXPANDED) mainScreenShown = true;

            // Checks run in a fixed order, and showRequest stays false unless every gate passes.
            // The user must not already be counted as rated (last result 0), no flow may have run
            // recently, the app must not have just launched, the last crash must be more than 2
            // whole days ago, no engagement may be running, and there must be enough engagement
            // time or exports.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) { //bottom sheet is collapsed
                final RatingFlowListener ratingFlowListener = PlayerSheetCallback.this::redirectIfNeeded;

                // Decide whether to ask the user for a rating
                RatingManager rating = ratingManager;
                // The same getLastRatingResult value is tested against 0 here and against 4 below.
                boolean alreadyRated = rating.preferences.getLastRatingResult() == 0;
                Timber.d("userAlreadyFiveStarRated - user "
                        + (alreadyRated ? "already rated 5-star" : "hasn't 5-star rated yet"));
                boolean showRequest = false;
                if (!alreadyRated) {
                    // Example: if the last result was 4 and the flow finished less than
                    // SHORT_REPEAT_DELAY_MILLIS ago, flowShownRecently is true and the request is
                    // skipped.
                    long lastFlowDate = rating.preferences.prefs
                            .getLong("LAST_RATING_FLOW_COMPLETED_DATE", -1L);
                    long sinceLastFlow = System.currentTimeMillis() - lastFlowDate;
                    boolean userHitNotNow = rating.preferences.getLastRatingResult() == 4;
                    // A stored date of -1 means no flow has completed yet, so it never counts as
                    // recent. After a result of 4 (userHitNotNow) the wait is
                    // SHORT_REPEAT_DELAY_MILLIS, after any other result it is LONG_REPEAT_DELAY_MILLIS.
                    boolean flowShownRecently = lastFlowDate != -1L
                            && (userHitNotNow && sinceLastFlow < RatingManager.SHORT_REPEAT_DELAY_MILLIS
                            || !userHitNotNow && sinceLastFlow < RatingManager.LONG_REPEAT_DELAY_MILLIS);
                    Timber.d("userWasShownFlowRecently - userHitNotNow = %b, flowShownRecently = %b",
                            userHitNotNow, flowShownRecently);
                    if (!flowShownRecently && !RatingManager.appWasJustLaunched()) {
                        // With no stored crash date the default 0 counts from the epoch and passes
                        // easily. toDays truncates, so a crash 71 hours ago gives 2 and blocks the
                        // request, while one 72 hours ago gives 3 and passes.
                        long lastCrashDate = rating.preferences.prefs.getLong("LAST_CRASH_DATE", 0L);
                        long daysSinceCrash = TimeUnit.MILLISECONDS
                                .toDays(System.currentTimeMillis() - lastCrashDate);
                        Timber.d("appCrashedInRecentDays - last crash was %d days ago (required > 2)",
                                daysSinceCrash);
                        if (daysSinceCrash > 2L) {
                            // engagementStartMillis holds -1 when no engagement period is in
                            // progress.
                            boolean isPlaying = rating.engagementStartMillis != -1L;
                            Timber.d("isCurrentlyPlaying - isPlaying=%b", isPlaying);
                            if (!isPlaying) {
                                // Both engagement and exports need hasEnoughAppStarts() and hasEnoughSongsAdded().
                                // Exports are only read when engagement time is too low. Example:
                                // 4 exports fail and 5 pass.
                                boolean enoughEngagement = false;
                                if (rating.hasEnoughAppStarts() && rating.hasEnoughSongsAdded()) {
                                    int engagementSecs = rating.preferences.prefs
                                            .getInt("TOTAL_ENGAGEMENT_TIME", 0);
                                    Timber.d("enoughEngagementTime - total engagement time = %d secs (required %d)",
                                            engagementSecs, RatingManager.REPEAT_DELAY_SECONDS);
                                    // Compares the stored total, in seconds, against
                                    // REPEAT_DELAY_SECONDS.
                                    enoughEngagement = engagementSecs >= RatingManager.REPEAT_DELAY_SECONDS;
                                }
                                boolean enoughExports = false;
                                if (!enoughEngagement && rating.hasEnoughAppStarts() && rating.hasEnoughSongsAdded()) {
                                    int exportsCompleted = rating.preferences.prefs
                                            .getInt("EXPORTS_COMPLETED", 0);
                                    Timber.d("enoughExportsCompleted - exports completed = %d (required %d)",
                                            exportsCompleted, 5L);
                                    enoughExports = exportsCompleted >= 5L;
                                }
                                showRequest = enoughEngagement || enoughExports;
                            }
                        }
                    }
                }
                if (showRequest) {
                    rating.startRatingFlow(MainActivity.this, ratingFlowListener, true);
                } else {
                    Timber.d("tryShowRequestUI - not showing. bye!");
                }

                // The hint is considered only after the player has been expanded in this instance,
                // and only when the first installed version code is at least 70.
                if (mainScreenShown && appStats.getFirstInstallVersionCode() >= 70) {
                    checkShowTutorialHint();
                }
            }
        }

        private void redirectIfNeeded(int result) {
            // Unless RatingManager reports the result as final, the analytics screen is set back
            // to "setlist".
            boolean redirect = !RatingManager.isFinalResult(result);
            if (redirect) {
                tracker.setCurrentScreen(MainActivity.this, "setlist");
            }
        }

        @Override
        public final void onSlide(View bottomSheet, float slideOffset) {
            //scale down 1% for every 7% that the player is expanded
            float scale = 1f - slideOffset/7f;
            // Example: offset 0.7 gives scale 0.9, and full expansion (1) gives about 0.857.
            // Between hidden and collapsed the offset is negative, which would make the scale
            // exceed 1, so it is capped at 1.
            scale = Math.min(scale, 1f);
            binding.masterDetailContainer.setScaleX(scale);
            binding.masterDetailContainer.setScaleY(scale);

            // Darken player background
            binding.bottomSheetBackgroundDimmer.setAlpha(slideOffset);

            // The player fragment gets every offset so it can follow the drag.
            playerFragment.onSlideOffset(slideOffset);
        }
    }

    /**
     * Layout params are rewritten only when the margin actually has to change, so repeated calls
     * in the same state trigger no relayout. Hidden sets the margin to 0; any other state sets it
     * to collapsed_player_height. Returns early while binding is null.
     */
    private void updatePlayerMargin(boolean playerHidden) {
        if (binding == null) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) binding.masterDetailContainer.getLayoutParams();
        if (playerHidden && lp.bottomMargin != 0) {
            lp.bottomMargin = 0;
            binding.masterDetailContainer.setLayoutParams(lp);
        } else if (!playerHidden && lp.bottomMargin == 0) {
            lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.collapsed_player_height);
            binding.masterDetailContainer.setLayoutParams(lp);
        }
    }

    /**
     * Shared by the menu action and the deferred path in onResume.
     */
    private void showUnlockProFeatures() {
        ProFeaturesDialogFragment.newInstance()
                .showOnce(getSupportFragmentManager());
    }

    /**
     * Shows nothing if the tutorial has been watched, if either remote flag is off, or if the
     * setlist fragment has no root view. The snackbar is indefinite and stays until its action
     * runs or something else dismisses it.
     */
    private void checkShowTutorialHint() {
        boolean tutorialWatched = preferencesHolder.preferences
                .getBoolean(OTHER_TUTORIAL_WATCHED, false);
        if (!tutorialWatched) {
            RemoteConfig remoteConfig = RiffApplication.component().remoteConfig();
            if (remoteConfig.isTutorialEnabled() && remoteConfig.isTutorialHintEnabled()) {
                // Show snackbar suggesting the tutorial video
                if (setlistFragment == null || setlistFragment.getRootView() == null) {
                    return;
                }
                Snackbar sb = Snackbar.make(setlistFragment.getRootView(), R.string.tutorial_snackbar_text, Snackbar.LENGTH_INDEFINITE);

                final int colorId = R.color.white_10a;
                sb.getView().setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, colorId));

                // The snackbar is passed to the handler so the action can dismiss it.
                View.OnClickListener onClickListener =
                        v -> onTutorialSnackbarAction(sb, v);

                // Set up the snackbar action
                CharSequence actionText = sb.getContext().getText(R.string.tutorial_snackbar_action_watch);
                sb.setAction(actionText, onClickListener);

                // Show the snackbar
                sb.show();
            }
        }
    }

    /**
     * Opening the tutorial marks it as watched through showTutorial, and the snackbar is dismissed
     * afterwards.
     */
    private void onTutorialSnackbarAction(Snackbar snackbar, View view1) {
        showTutorial();
        snackbar.dismiss();
    }
}
