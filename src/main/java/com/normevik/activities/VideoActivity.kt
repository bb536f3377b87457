/*
 * Hosts full-screen playback of a channel stream and overlays playback controls, a title and a
 * swipeable channel list. The view model supplies the stream URL, the channel list and program
 * info through LiveData observers in subscribe(). The URL observer loads the stream into the
 * injected player, and the player's event listeners call updateUi() to refresh the seek bar, the
 * time labels and the play/pause icon. Controls hide after inactivity: touches and key presses
 * stamp lastUiInteraction, and a Timer task polls that stamp. Lifecycle callbacks are forwarded to
 * the player, and starting a cast session hands the current channel to the cast device and closes
 * the screen.
 */
package com.normevik.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bosphere.fadingedgelayout.FadingEdgeLayout
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.normevik.App
import com.normevik.R
import com.normevik.adapters.ChannelAdapter
import com.normevik.chromecast.ChromecastUtils
import com.normevik.databinding.ActivityVideoBinding
import com.normevik.dialogs.GenericDialog
import com.normevik.domain.channel.Channel
import com.normevik.domain.channel.Program
import com.normevik.players.IPlayer
import com.normevik.viewmodels.VideoActivityViewModel
import com.normevik.viewmodels.ViewState

import io.intercom.android.sdk.Intercom

import java.util.Timer
import java.util.TimerTask

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.rambler.libs.swipe_layout.SwipeLayout

import timber.log.Timber

class VideoActivity : ActivityBase<ActivityVideoBinding>() {

    private lateinit var playerView: ViewGroup
    private var dialog: Dialog? = null
    private var idCurrentChannel: String? = null
    private val viewModel: VideoActivityViewModel by viewModel()
    private lateinit var currentChannel: Channel
    private val iPlayer: IPlayer by inject()
    /**
     * Time of the latest touch, key or swipe, in milliseconds; the hider task reads it from the
     * Timer thread to decide when 5 seconds of inactivity have passed.
     */
    private var lastUiInteraction: Long = System.currentTimeMillis()
    private var uiHideTimer = Timer()
    /**
     * Holds the one scheduled polling task at a time; startUiHiderTask cancels any previous task
     * before it schedules a new one.
     */
    private var uiHideTask: TimerTask? = null


    private lateinit var viewAdapter: ChannelAdapter
    private lateinit var viewManager: LinearLayoutManager
    private lateinit var smoothScroller: RecyclerView.SmoothScroller

    private var scrollRunnable: Runnable? = null
    private var lastFocus: View? = null
    private lateinit var channelsLayout: SwipeLayout
    private lateinit var controlView: RelativeLayout
    /**
     * Last live state seen by updateUi, so the position and duration labels are switched only when
     * the player moves between live and on-demand content.
     */
    var live = false
    /**
     * Set once picture-in-picture is entered, so that finish() also calls navigator.gotToMain().
     */
    private var stackLost = false
    private var castSessionListener: SessionManagerListener<CastSession>? = null

    fun setTopBar() {
        setSupportActionBar(findViewById(R.id.video_topbar))
        supportActionBar?.setTitle(null)
    }

    /**
     * Entering picture-in-picture needs API 24 or later and the device feature; if either is
     * missing, leaving the app does nothing here.
     */
    override fun onUserLeaveHint() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }
        if (!packageManager
                .hasSystemFeature(
                    PackageManager.FEATURE_PICTURE_IN_PICTURE
                )
        ) {
            return
        }
        enterPictureInPictureMode()
        stackLost = true
    }

    override fun finish() {
        if (stackLost)
            navigator.gotToMain()
        super.finish()
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(
            isInPictureInPictureMode,
            newConfig
        )

        // In picture-in-picture only the video stays visible; leaving it restores the overlay,
        // controls, title and back button and reapplies immersive mode.
        if (isInPictureInPictureMode) {
            findViewById<FrameLayout>(R.id.exo_overlay).visibility =
                View.INVISIBLE
            setControlsVisible(false)
            findViewById<TextView>(R.id.tvTitlePlayer).visibility =
                View.INVISIBLE
            findViewById<ImageButton>(R.id.backButton).visibility =
                View.INVISIBLE
        } else {
            findViewById<FrameLayout>(R.id.exo_overlay).visibility =
                View.VISIBLE
            setControlsVisible(true)
            hideSystemUI()
            findViewById<TextView>(R.id.tvTitlePlayer).visibility =
                View.VISIBLE
            findViewById<ImageButton>(R.id.backButton).visibility =
                View.VISIBLE
        }
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        //DO_NOTHING
    }

    public override fun onNewIntent(intent: Intent?) {
        // A new intent must carry the URL extra; without it a NullPointerException is thrown
        // before the new URL reaches the view model.
        viewModel.setUrl(intent?.getStringExtra(URL_PARAM) ?: throw NullPointerException())
        super.onNewIntent(intent)
    }

    companion object {
        /**
         * Inactivity in milliseconds before the hider task hides the controls.
         */
        const val UI_HIDE_TIME = 5000
        const val URL_PARAM = "url"
        const val ID_PARAM = "id"
        const val LIVE = "LIVE"
        /**
         * Jump size in seconds for the forward and rewind buttons; the player positions are read
         * in milliseconds and divided by 1000.0 before this is added.
         */
        const val SEEKING_OFFSET = 10.0
        fun getIntent(context: Context): Intent {
            return Intent(context, VideoActivity::class.java)
        }
    }

    override fun getResourceLayout(): Int {
        return R.layout.activity_video
    }

    /**
     * The player must be set up before the listeners, seek bar and click handlers are attached,
     * because they use iPlayer and the views added to the layout.
     */
    override fun initializeView() {
        initializePlayer()
        hideSystemUI()
        addPlayerListener()
        configureSeekBar()
        configureClickListeners()
        configureRecycler()
    }

    fun initializePlayer() {
        setupPlayer()
        setTopBar()
        updateUi()
        setupCastListener()
    }

    fun setupPlayer() {
        // The player's view goes in at index 0 of the control container, so it is drawn beneath
        // the controls that are already children of that container.
        playerView = iPlayer.setupPlayer(this)
        findViewById<RelativeLayout>(R.id.controlContainerParent).addView(
            playerView, 0
        )
        // The Intercom launcher is hidden during playback; the back button and onBackPressed show
        // it again.
        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE)
        setPlayerLayout()
    }

    fun updateUi() {
        // Returns early when the seek bar is not in the layout.
        if (findViewById<SeekBar>(R.id.seekbar) == null) {
            return
        }
        if (live != iPlayer.isLive()) {
            live = iPlayer.isLive()
            findViewById<TextView>(R.id.position)?.run {
                if (live) {
                    visibility = View.GONE
                    this@VideoActivity.findViewById<TextView>(R.id.duration)?.run {
                        text = LIVE
                    }
                } else {
                    visibility = View.VISIBLE
                }
            }
        }

        var duration: Int
        var position: Int

        if (live) {
            duration = iPlayer.getLiveDuration()
            // Live positions are offsets from the live edge, so adding the window length gives the
            // bar progress; for example a -15000 ms offset in a 60000 ms window gives progress
            // 45000, and an offset of 0 puts the thumb at the end.
            position =  iPlayer.getLivePosition() + duration
        } else {
            duration = iPlayer.getVODDuration()
            position = iPlayer.getVODPosition()
            // Time labels are only refreshed for on-demand content; in live mode the duration
            // label keeps the LIVE text set above.
            findViewById<TextView>(R.id.position).text =
                millisecondsToTimeString(position)
            findViewById<TextView>(R.id.duration).text =
                millisecondsToTimeString(duration)
        }
        findViewById<SeekBar>(R.id.seekbar)?.run {
                progress = position
                max = duration
            }

        if (iPlayer.isPlaying()) {
            findViewById<ImageButton>(R.id.playback_button)?.run {
                setImageDrawable(
                    ContextCompat.getDrawable(
                        this@VideoActivity, R.drawable.ic_pause
                    )
                )
            }
        } else {
            findViewById<ImageButton>(R.id.playback_button)?.run {
                setImageDrawable(
                    ContextCompat.getDrawable(
                        this@VideoActivity, R.drawable.ic_play
                    )
                )
        }
        }
    }

    /**
     * Fills the parent and centers the player view; the resume, pause and stop callbacks apply
     * these params again.
     */
    fun setPlayerLayout() {
        val params =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        playerView.setLayoutParams(params)
    }


    /**
     * Every player event refreshes the UI; load and stall-start events show the loading animation,
     * while ready and stall-end events hide it.
     */
    fun addPlayerListener() {

        iPlayer.addTimeChangeListener {
            updateUi()
        }

        iPlayer.addSourceLoaderListener {
            findViewById<LottieAnimationView>(R.id.loading).visibility =
                View.VISIBLE
            updateUi()
        }

        iPlayer.addReadyStateListener {
            findViewById<LottieAnimationView>(R.id.loading).visibility =
                View.GONE
            updateUi()
        }

        iPlayer.addPlayListener {
            updateUi()
        }

        iPlayer.addPauseListener {
            updateUi()
        }

        iPlayer.addStallEndedListener {
            updateUi()
            findViewById<LottieAnimationView>(R.id.loading).visibility =
                View.GONE
        }

        iPlayer.addStallStartedListener {
            updateUi()
            findViewById<LottieAnimationView>(R.id.loading).visibility =
                View.VISIBLE
        }

        iPlayer.addSeekListener {
            updateUi()
        }

        iPlayer.addEndedListener {
            updateUi()
        }
    }

    fun configureSeekBar() {
        val forward = findViewById<ImageButton>(R.id.exo_ffwd)

        findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int, fromUser: Boolean
                ) {
                    // Only drags by the user seek; updates made by updateUi setting progress are
                    // ignored here.
                    if (!fromUser) {
                        return
                    }
                    if (!iPlayer.isLive()) {
                        // On-demand progress is in milliseconds, so 90000 seeks to 90.0 seconds.
                        iPlayer.seek(progress / 1000.0)
                    } else {
                        // Live progress is turned into a non-positive offset from the end of the
                        // bar: with max 60000 and progress 45000 the shift is -15.0 seconds; at
                        // the end the shift is 0.0 and the forward button is hidden.
                        val value = (progress - seekBar.max) / 1000.0
                        iPlayer.timeShift(value)
                        if (value == 0.0) {
                            forward.visibility = View.GONE
                        } else {
                            forward.visibility = View.VISIBLE
                        }
                    }
                }
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    //DO_NOTHING
                }
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    //DO_NOTHING
                }
            }
        )
    }

    fun configureClickListeners() {
        // Pausing shows the forward button, since playback can later be moved ahead again.
        findViewById<ImageButton>(R.id.playback_button).setOnClickListener {
                if (iPlayer.isPlaying()) {
                    iPlayer.pause()
                    findViewById<ImageButton>(R.id.exo_ffwd).visibility =
                        View.VISIBLE
                } else {
                    iPlayer.play()
                }
            }
        findViewById<ImageButton>(R.id.exo_ffwd).setOnClickListener {
           seekForward()
        }

        findViewById<ImageButton>(R.id.exo_rew).setOnClickListener {
            seekBackward()
        }

        findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            finish()
            Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE)
            Intercom.client().setBottomPadding(150)
        }

        // These views share one touch listener that stamps the interaction time and shows the
        // controls; it returns false, so each view still handles the touch itself.
        findViewById<ImageButton>(R.id.playback_button)
            .setOnTouchListener(onTouchListener)
        findViewById<SeekBar>(R.id.seekbar)
            .setOnTouchListener(onTouchListener)
        findViewById<RelativeLayout>(R.id.controlContainerParent)
            .setOnTouchListener(onTouchListener)
        // This touch hides the controls if they are shown and always consumes the event by
        // returning true.
        findViewById<LinearLayout>(R.id.dismiss_content)
            .setOnTouchListener { view, motionEvent ->
                if (isUIDisplayed) {
                    isUIDisplayed = false
                    setControlsVisible(false)
                }
                true
            }
    }
    /**
     * Written from both the main thread and the Timer thread; it is true while the controls are
     * meant to be shown.
     */
    var isUIDisplayed = true;
    /**
     * On-demand content jumps 10 seconds ahead. Live content moves 10 seconds toward the edge, and
     * a result past the edge is clamped to 0: an offset of -5000 ms gives 5.0, so the shift is 0.0
     * and forward is hidden, while -30000 ms gives a shift of -20.0.
     */
    fun seekForward() {
        if (!iPlayer.isLive()) {
            iPlayer.seek(iPlayer.getVODPosition() / 1000.0 + SEEKING_OFFSET)
            return
        }
        var value = (iPlayer.getLivePosition() / 1000) + 10.0
            if (value > 0) {
                iPlayer.timeShift(0.0)
                findViewById<ImageButton>(R.id.exo_ffwd).visibility =
                    View.GONE
            } else {
                iPlayer.timeShift(value)

            }
    }

    /**
     * On-demand rewind is clamped at 0 seconds. Live rewind moves the offset 10 seconds further
     * back and always shows the forward button, because the position is then behind the live edge.
     */
    fun seekBackward() {
        if (!iPlayer.isLive()) {
            iPlayer.seek(maxOf(iPlayer.getVODPosition() / 1000.0 - SEEKING_OFFSET, 0.0))
            return
        }
        findViewById<ImageButton>(R.id.exo_ffwd).visibility =
            View.VISIBLE
        val value = iPlayer.getLivePosition() / 1000 - 10.0
        iPlayer.timeShift(value)
    }

    /**
     * Any event other than finger-up shows the controls, which restarts the hider; finger-up also
     * restarts the hider, so the 5 seconds count from the last touch.
     */
    val onTouchListener = View.OnTouchListener { view, motionEvent ->
        lastUiInteraction = System.currentTimeMillis()
        if (motionEvent.action == MotionEvent.ACTION_UP) {
            startUiHiderTask()
        } else {
            setControlsVisible(true)
            isUIDisplayed = true;
        }
        false
    }
    /**
     * The task runs every 100 ms from time 0 on the Timer thread and does nothing until
     * lastUiInteraction is more than UI_HIDE_TIME old; hiding then cancels the task through
     * setControlsVisible(false).
     */
    private fun startUiHiderTask() {
        stopUiHiderTask()
        uiHideTask = object : TimerTask() {
            override fun run() {
                if (System.currentTimeMillis() - lastUiInteraction > UI_HIDE_TIME) {
                    setControlsVisible(false)
                    isUIDisplayed = false;
                }
            }
        }
        uiHideTimer.scheduleAtFixedRate(uiHideTask!!, 0, 100)
    }

    /**
     * May be called from the Timer thread, so the view changes are posted to the main looper.
     * Showing restarts the hider task and hiding stops it; hidden controls become INVISIBLE, not
     * GONE.
     */
    fun setControlsVisible(visible: Boolean) {
        if (visible) {
            startUiHiderTask()
        } else {
            stopUiHiderTask()
        }
        Handler(Looper.getMainLooper()).post {
            val visibility = if (visible) View.VISIBLE else View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.controls)?.run {
                this.visibility = visibility
            }
            findViewById<FrameLayout>(R.id.exo_overlay)?.run {
                this.visibility = visibility
            }
            findViewById<ConstraintLayout>(R.id.video)?.run {
                this.visibility = visibility
            }
        }

    }

    /**
     * Cancelling only stops future runs of the task; the timer itself stays usable for the next
     * task.
     */
    private fun stopUiHiderTask() {
        uiHideTask?.run {
            cancel()
            uiHideTask = null
        }
    }

    private fun configureChannelLayout() {
        channelsLayout = findViewById(R.id.channels_layout)
        controlView = findViewById(R.id.controlContainerParent)

        // Pressing the channel layout toggles it once per touch: it opens when closed (offset 0) and closes
        // otherwise. Returning false lets the swipe layout handle the touch too.
        channelsLayout.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action != MotionEvent.ACTION_DOWN) {
                    return false
                }
                if (channelsLayout.offset == 0) {
                    channelsLayout.animateSwipeRight()
                } else {
                    channelsLayout.animateSwipeLeft()
                }
                return false
            }
        })

        findViewById<SwipeLayout>(R.id.channels_layout).setOnSwipeListener(
            object : SwipeLayout.OnSwipeListener {
                override fun onBeginSwipe(
                    swipeLayout: SwipeLayout,
                    moveToRight: Boolean
                ) {
                    //DO_NOTHING
                }
                // Reaching the left sticky edge counts as an interaction; the controls are shown
                // when the channel list is closed (offset 0) and removed from layout otherwise.
                override fun onLeftStickyEdge(
                    swipeLayout: SwipeLayout,
                    moveToRight: Boolean
                ) {
                    lastUiInteraction = System.currentTimeMillis()
                    if (channelsLayout.offset == 0) {
                        controlView.visibility = View.VISIBLE
                    } else {
                        controlView.visibility = View.GONE
                    }
                }
                override fun onRightStickyEdge(
                    swipeLayout: SwipeLayout,
                    moveToRight: Boolean
                ) {
                    //DO_NOTHING
                }
                override fun onSwipeClampReached(
                    swipeLayout: SwipeLayout,
                    moveToRight: Boolean
                ) {
                    //DO_NOTHING
                }
            }
        )
    }

    /**
     * The paddings leave a gap of one logo height plus top and bottom margins between them, so one
     * channel row fits the band at the fast_channel_bottom position, and the rest of the list
     * scrolls through the faded top and bottom edges.
     */
    fun configureRecycler() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val padBottom =
            resources.getDimensionPixelSize(R.dimen.fast_channel_bottom) -
                    resources.getDimensionPixelSize(R.dimen.channel_logo_height) / 2 -
                    resources.getDimensionPixelSize(R.dimen.channel_margin_top_bottom)
        val padTop =
            displayMetrics.heightPixels - padBottom -
                    resources.getDimensionPixelSize(R.dimen.channel_logo_height) -
                    resources.getDimensionPixelSize(R.dimen.channel_margin_top_bottom) * 2

        findViewById<FadingEdgeLayout>(R.id.fadingEdgeLayout).setFadeEdges(true, false, true, false)
        findViewById<FadingEdgeLayout>(R.id.fadingEdgeLayout).setFadeSizes(
            resources.getDimensionPixelSize(R.dimen.fast_channel_fade),
            0,
            resources.getDimensionPixelSize(R.dimen.fast_channel_fade),
            0
        )
        viewManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        smoothScroller = object : LinearSmoothScroller(this) {
            // Scrolling snaps the target item to the end of the list area and takes half a
            // millisecond per pixel scrolled.
            override fun getVerticalSnapPreference() = LinearSmoothScroller.SNAP_TO_END
            override fun calculateTimeForScrolling(dx: Int) = dx / 2
        }
        scrollRunnable = Runnable {
            val pos = viewManager.findFirstVisibleItemPosition()
            smoothScroller.targetPosition = pos
            viewManager.startSmoothScroll(smoothScroller)
            lastUiInteraction = System.currentTimeMillis()
        }

        // Selecting a channel asks the view model for its live info; the stateLiveInfo observer in
        // subscribe() then loads the stream or shows the not-allowed dialog.
        viewAdapter =
            ChannelAdapter({ channel: Channel -> viewModel.getLiveInfo(channel) }, true)

        findViewById<RecyclerView>(R.id.recyclerview)?.run {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
            setPadding(paddingLeft, padTop, paddingRight, padBottom)
        }

        configureChannelLayout()
    }

    /**
     * The binding must receive the view model before subscribe() runs, because every observer
     * there is reached through binding.vm.
     */
    override fun bindViewModel() {
        binding.apply {
            vm = viewModel
            lifecycleOwner = this@VideoActivity
        }
    }

    override fun loadTexts() {
    }

    override fun subscribe() {
        binding.vm?.state?.observe(
            this,
            Observer { state ->
                when (state) {
                    // IDLE starts loading the channels with the intent extras; an empty channel id
                    // is ignored and an empty or missing URL is passed as null.
                    ViewState.IDLE -> {
                        intent.getStringExtra(ID_PARAM)?.let {
                            if (it.isNotEmpty()) {
                                idCurrentChannel = it
                            }
                        }

                        val url = intent.getStringExtra(URL_PARAM)
                        if (!url.isNullOrEmpty()) {
                            viewModel.getChannels(url, idCurrentChannel)
                        } else {
                            viewModel.getChannels(null, idCurrentChannel)
                        }
                    }
                    ViewState.LOADING -> {
                        showLoading()
                    }
                    ViewState.ERROR -> {
                        showErrorMessage(R.string.process_error)
                    }
                    else -> {}
                }
            }
        )

        binding.vm?.url?.observe(
            this,
            Observer { url ->
                url?.run {
                    // Each new URL is loaded into the player and the loading animation is shown
                    // until the ready listener hides it.
                    iPlayer.load(url)
                    findViewById<LottieAnimationView>(R.id.loading).visibility =
                        View.VISIBLE
                }
            }
        )

        binding.vm?.channelSelected?.observe(
            this,
            Observer {
                it?.let {
                    currentChannel = it
                }
            }
            )

        binding.vm?.dialog?.observe(
            this,
            androidx.lifecycle.Observer { drmException ->
                drmException?.run {
                    showDialogChannelNotAllowed()
                }
            }
        )

        // Each emission replaces the adapter's list with a mutable copy and starts the hider
        // countdown.
        binding.vm?.channels?.observe(
            this,
            Observer<List<Channel>> { t ->
                viewAdapter.items = t.toMutableList()
                startUiHiderTask()
            }
        )

        binding.vm?.program?.observe(
            this,
            Observer<Program> { program ->
                var txtPlayerInfoMsGraphics = program.title
                if (txtPlayerInfoMsGraphics.isNotEmpty()) {
                    if (program.shortDescription.isNotEmpty()) {
                        txtPlayerInfoMsGraphics +=
                            " | " + program.shortDescription
                    }
                } else {
                    txtPlayerInfoMsGraphics =
                        getString(R.string.no_info)
                }
                // Program info for a channel other than the current one is not shown.
                if (currentChannel.id == program.channelId) {
                    findViewById<TextView>(R.id.tvTitlePlayer).text =
                        txtPlayerInfoMsGraphics
                    iPlayer.onTitleChange(txtPlayerInfoMsGraphics)
                }
            }
        )

        binding.vm?.stateLiveInfo?.observe(
            this,
            Observer<Channel> {
                // A channel with no URL is treated as not allowed and shows the dialog instead of
                // playing.
                if (!it.url.isNullOrEmpty()) {
                    viewModel.setUrl(
                        it.url)
                    viewModel.getChannelProgram(it)
                } else {
                    showDialogChannelNotAllowed()
                }
            }
        )
    }

    fun hideSystemUI() {
        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * Adds the top-bar menu and turns its media route item into the cast button.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.video_topbar, menu)
        CastButtonFactory.setUpMediaRouteButton(
            applicationContext, menu, R.id.media_route_menu_item
        )
        return true
    }

    protected fun backButton() {
        super.onBackPressed()
    }

    override fun onBackPressed() {
        Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE)
        Intercom.client().setBottomPadding(150)
        super.onBackPressed()
    }

    /**
     * Hours wrap at 24 and appear only when nonzero: 3725000 ms gives "01:02:05", while 65000 ms
     * gives "01:05".
     */
    fun millisecondsToTimeString(milliseconds: Int): String {
        val seconds: Int = (milliseconds / 1000) % 60
        val minutes: Int = (milliseconds / (1000 * 60)) % 60
        val hours: Int = (milliseconds / (1000 * 60 * 60)) % 24
        return if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }

    fun setupCastListener() {
        val sessionManagerListener: SessionManagerListener<CastSession> =
            object : SessionManagerListener<CastSession> {
                // Starting a cast session sends the current channel to the cast device and closes
                // this screen; before a channel is selected, the event is ignored.
                override fun onSessionStarted(
                    session: CastSession,
                    sessionId: String
                ) {
                    if (this@VideoActivity::currentChannel.isInitialized) {
                        ChromecastUtils.loadChannel(currentChannel)
                        finish()
                    }
                }

                override fun onSessionResumed(
                    session: CastSession,
                    wasSuspended: Boolean
                ) {
                    //DO_NOTHING
                }

                override fun onSessionEnded(session: CastSession, error: Int) {
                    //DO_NOTHING
                }
                override fun onSessionResuming(
                    session: CastSession,
                    sessionId: String
                ) {
                    //DO_NOTHING
                }
                override fun onSessionSuspended(
                    session: CastSession,
                    reason: Int
                ) {
                    //DO_NOTHING
                }
                override fun onSessionStarting(session: CastSession) {
                    //DO_NOTHING
                }
                override fun onSessionStartFailed(
                    session: CastSession,
                    error: Int
                ) {
                    //DO_NOTHING
                }
                override fun onSessionEnding(session: CastSession) {
                    //DO_NOTHING
                }
                override fun onSessionResumeFailed(
                    session: CastSession,
                    error: Int
                ) {
                    //DO_NOTHING
                }
            }
        castSessionListener = sessionManagerListener
        // The listener is registered on the shared cast context and removed in onDestroy; if
        // App.get() returns null, a NullPointerException is thrown.
        App.get()?.let {
            CastContext.getSharedInstance(
                it.applicationContext
            ).sessionManager.addSessionManagerListener(
                sessionManagerListener,
                CastSession::class.java
            )
        } ?: throw NullPointerException()
    }

    override fun onStart() {
        super.onStart()
        iPlayer.onStart()
    }


    override fun onResume() {
        super.onResume()
        setPlayerLayout()
        iPlayer.onResume()
    }

    override fun onPause() {
        super.onPause()
        setPlayerLayout()
        iPlayer.onPause()
    }

    override fun onStop() {
        super.onStop()
        setPlayerLayout()
        iPlayer.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the cast listener from the shared session manager before the player is
        // destroyed.
        castSessionListener?.let { listener ->
            App.get()?.let {
                CastContext.getSharedInstance(
                    it.applicationContext
                ).sessionManager.removeSessionManagerListener(
                    listener,
                    CastSession::class.java
                )
            }
        }
        castSessionListener = null
        iPlayer.onDestroy()
    }

    /**
     * The dialog is built once and reused by later calls; its cancel button is hidden and its
     * accept button only dismisses it.
     */
    private fun showDialogChannelNotAllowed() {
        if (dialog == null) {
            dialog = GenericDialog().createDialog(
                this,
                resources.getString(R.string.not_available),
                resources.getString(R.string.not_allowed_content)
            )
            val btAccept =
                dialog!!.findViewById<Button>(com.guigo.guigotvbox.R.id.btAccept)
            btAccept.setOnClickListener {
                dialog!!.dismiss()
            }
            val btCancel =
                dialog!!.findViewById<Button>(com.guigo.guigotvbox.R.id.btCancel)
            btCancel.visibility = View.GONE
        }
        dialog!!.show()
    }

    /**
     * Any key release counts as an interaction and shows the controls. A focused CardView opens
     * the channel list if it is closed, and any other focus, or none, closes it.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        Timber.d("$currentFocus")
        lastUiInteraction = System.currentTimeMillis()
        setControlsVisible(true)
        isUIDisplayed = true;
        currentFocus?.let {
            if (currentFocus is CardView) {
                findViewById<SwipeLayout>(R.id.channels_layout)
                    .let {
                        if (it.offset == 0) {
                            findViewById<SwipeLayout>(R.id.channels_layout)
                                .animateSwipeRight()
                        }
                    }
            } else {
                findViewById<SwipeLayout>(R.id.channels_layout)
                    .animateSwipeLeft()
            }
        } ?: run {
            findViewById<SwipeLayout>(R.id.channels_layout)
                .animateSwipeLeft()
        }
        return super.onKeyUp(keyCode, event)
    }
}
