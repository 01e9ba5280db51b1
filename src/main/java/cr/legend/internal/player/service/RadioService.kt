/*
 * An abstract media browser service that plays one audio track at a time through an ExoPlayer and
 * publishes its state, metadata and allowed actions through a MediaSessionCompat. Commands arrive
 * at ExoMediaSessionCallback from the session, from media-button intents and from onStartCommand.
 * The callback asks the MusicProvider for metadata, queue and live status, requests audio focus,
 * builds a progressive media source from getSourceUrl and starts the player. PlayerEventListener
 * feeds player states and the track duration back into the session. The flag playingBack decides
 * whether onPlay resumes in place or loads the source again, and onCreate must run before anything
 * else because the session, provider and state builder are lateinit. Subclasses supply the
 * provider, the notification manager, next-track handling, seek size and stream URLs.
 */
package cr.legend.internal.player.service

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.Log
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import cr.legend.internal.player.provider.MusicProvider
import cr.legend.internal.player.utils.MediaIDHelper
import kotlin.math.max

/**
 * Returned by onGetRoot to clients that may browse; any other parentId except the empty root is
 * passed to the provider as is.
 */
private const val MY_MEDIA_ROOT_ID = "media_root_id"
/**
 * Root for clients refused by allowsBrowsing; onLoadChildren answers it with a null list.
 */
private const val MY_EMPTY_MEDIA_ROOT_ID = "empty_root_id"
private const val STOP_DELAY = 30000

abstract class RadioService: MediaBrowserServiceCompat() {

    /**
     * Maps player states onto session playback states, reports the track duration and moves to the
     * next track when one ends.
     */
    inner class PlayerEventListener : Player.Listener {
        /**
         * Ensures currentTrackDuration is called at most once per track; buffering and track end
         * reset it, so the next READY reports again.
         */
        private var trackDurationSet = false
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when(playbackState){
                Player.STATE_BUFFERING -> {
                    mMediaSession.setPlaybackState(
                        mStateBuilder.setState(
                            PlaybackStateCompat.STATE_BUFFERING,
                            mPlayer?.currentPosition ?: 0,
                            1f
                        ).build()
                    )
                    trackDurationSet = false
                }
                Player.STATE_READY ->{
                    mMediaSession.setPlaybackState(
                        mStateBuilder.setState(if (mPlayer?.playWhenReady == true) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED,
                            mPlayer?.currentPosition ?: 0,
                            1f
                        ).build()
                    )

                    val playerDuration = mPlayer?.duration ?: 0L
                    // Non-positive durations, such as ExoPlayer's negative unknown-time value for
                    // a live stream, become null, and the whole let block is skipped.
                    val trackDuration: Long? = if(playerDuration > 0) playerDuration else null
                    trackDuration?.let{duration ->
                        if(shouldCalculateDuration() && !trackDurationSet){
                            currentTrackDuration(duration)
                            trackDurationSet = true
                        }
                        // The provider's metadata is copied with the duration added, so the
                        // session shows a length the catalog may lack.
                        getMediaMetadata()?.let{
                            MediaMetadataCompat.Builder(it)
                                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                                .build()
                        }?.let{ metadata ->
                            updateCurrentMetadata(metadata)
                        }
                    }
                }
                Player.STATE_ENDED -> {
                    // The subclass decides what "next" means; the flag is reset so the following
                    // track reports its own duration.
                    playNextTrack()
                    trackDurationSet = false
                }
            }
        }
    }

    /**
     * Set only at the end of startPlayback and cleared by skips, stop, new media and
     * rewindToBeginning. Pause leaves it set, which lets onPlay resume without reloading.
     */
    private var playingBack = false
    private var mMediaNotificationManager: MediaNotificationManager? = null
    private var mPlayer: SimpleExoPlayer? = null
    private var mEventListener: PlayerEventListener = PlayerEventListener()
    internal lateinit var mMusicProvider: MusicProvider
    /**
     * Lazy so the inner callback, which calls getSystemService in its initializer, is first built
     * in onCreate after the service has a context rather than during construction.
     */
    private val exoSessionCallback : ExoMediaSessionCallback by lazy { ExoMediaSessionCallback() }
    protected lateinit var mMediaSession: MediaSessionCompat
    protected lateinit var mStateBuilder: PlaybackStateCompat.Builder

    /**
     * Handling the audio focus
     */
    val afChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            // Both kinds of loss pause through pausePlayback, which keeps the session active and
            // playingBack set, so a later play resumes in place.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS ->
                pausePlayback()

            AudioManager.AUDIOFOCUS_GAIN -> Log.e(RADIO_LOG, "Focus granted")

            else -> {
                // Every other focus change, including a loss that would allow ducking, stops the
                // whole service.
                stopSelf()
            }
        }
    }
    private var mAudioManager: AudioManager? = null

    companion object{
        const val RADIO_LOG = "Radio Service"
        /**
         * Intents with this action are read by onStartCommand; of the commands, only CMD_PAUSE is
         * acted upon there.
         */
        const val ACTION_CMD = "com.example.android.uamp.ACTION_CMD"
        const val CMD_NAME = "CMD_NAME"
        const val CMD_PAUSE = "CMD_PAUSE"
        const val CMD_STOP_CASTING = "CMD_STOP_CASTING"
    }

    private var mWifiLock: WifiManager.WifiLock? = null
    private var mAudioNoisyReceiverRegistered = false
    private val mAudioNoisyIntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    /**
     * Pauses the player directly when output is about to switch to the speaker, for example when
     * headphones are unplugged; registered only while playing.
     */
    private val mAudioNoisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                Log.d(RADIO_LOG, "Headphones disconnected.")
                mPlayer?.pause()
            }
        }
    }

    abstract fun playNextTrack()

    abstract fun getMusicProvider(): MusicProvider

    abstract fun getMediaNotificationManager(): MediaNotificationManager

    abstract fun getFixedSeekMillis(): Long

    abstract fun startPlaybackService()

    abstract fun shouldCalculateDuration(): Boolean

    abstract fun currentTrackDuration(duration: Long?)

    abstract fun getSourceUrl(track: MediaMetadataCompat): String?

    fun isPlaying(): Boolean{
        // True only while a player exists and startPlayback has completed since the last stop,
        // skip or reload.
        return mPlayer != null && playingBack
    }

    override fun onCreate() {
        super.onCreate()
        // The player is built before the session so that every session callback can reach mPlayer.
        initializePlayer()
        mMediaSession = MediaSessionCompat(this, RADIO_LOG,
            ComponentName(this, MediaButtonReceiver::class.java), null)

        // The provider must be set before mStateBuilder below, because getPlaybackStateActions
        // reads it and a lateinit property throws if read too early.
        mMusicProvider = getMusicProvider()
        mMusicProvider.create()
        // Starts loading the catalog with no callback; onLoadChildren later checks isInitialized
        // and waits with its own callback if needed.
        mMusicProvider.getMusicCatalog(null)

        mStateBuilder = PlaybackStateCompat.Builder()
            .setActions(getPlaybackStateActions())
        mMediaSession.setPlaybackState(mStateBuilder.build())
        mMediaSession.setCallback(exoSessionCallback)
        // Publishing the token lets MediaBrowser clients connect to this session.
        sessionToken = mMediaSession.sessionToken

        mAudioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The lock is only created here; startPlayback and resuming in onPlay acquire it, and
        // releaseResources drops it.
        mWifiLock = (applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
            .createWifiLock(WifiManager.WIFI_MODE_FULL, "uAmp_lock")

        try {
            mMediaNotificationManager = getMediaNotificationManager()
        } catch (e: RemoteException) {
            // A RemoteException while building the notification manager turns into a crash of
            // service creation instead of running without notifications.
            throw IllegalStateException("Could not create a MediaNotificationManager", e)
        }
        mMediaSession.isActive = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Playback stops before the player is released further down, and the session is released
        // last so that nothing can reach a released session in between.
        mPlayer?.playWhenReady = false
        unregisterAudioNoisyReceiver()
        mMusicProvider.destroy()
        mMediaNotificationManager?.stopNotification()
        releaseResources(true)
        mMediaSession.release()
    }

    fun onNotificationRequired(){
        mMediaNotificationManager?.startNotification()
    }

    private fun initializePlayer() {
        mPlayer = SimpleExoPlayer
            .Builder(this)
            .build()
        mPlayer!!.addListener(mEventListener)
    }

    /**
     * The empty root gets no children. A loaded catalog answers at once; otherwise the result is
     * detached, as MediaBrowserServiceCompat requires before returning without a result, and is
     * answered later by LoadChildrenCallback.
     */
    override fun onLoadChildren(parentId: String, result: Result<List<MediaBrowserCompat.MediaItem>>) {
        if(TextUtils.equals(MY_EMPTY_MEDIA_ROOT_ID, parentId)){
            result.sendResult(null)
            return
        }
        if (mMusicProvider.isInitialized) {
            result.sendResult(mMusicProvider.getMusics(parentId, resources))
        } else {
            result.detach()
            mMusicProvider.getMusicCatalog(LoadChildrenCallback(result, this, parentId))
        }
    }

    /**
     * Subclasses may override this; onPlay stops at once when it returns null, and the listener
     * then skips its duration update.
     */
    protected open fun getMediaMetadata(): MediaMetadataCompat? {
        return mMusicProvider.getDefaultMusic()
    }

    /**
     * Finishes a detached onLoadChildren when the catalog load ends, sending the items for
     * parentId or null if loading failed.
     */
    private class LoadChildrenCallback (private val result: Result<List<MediaBrowserCompat.MediaItem>>, private val
        instance: RadioService, private val parentId: String): MusicProvider.Callback {
        override fun onMusicCatalogReady(success: Boolean) {
            with(instance){
                result.sendResult(
                    if (success)
                        mMusicProvider.getMusics(parentId, resources)
                    else
                        null
                )
            }
        }

    }


    private fun createMediaItem(metadata: MediaMetadataCompat): MediaBrowserCompat.MediaItem {
        val hierarchy = arrayOf("__BY_GENRE__", metadata.getString(MediaMetadataCompat.METADATA_KEY_GENRE))
        val hierarchyAwareMediaID = MediaIDHelper.createMediaID(
                metadata.description.mediaId, *hierarchy)
        val copy = MediaMetadataCompat.Builder(metadata)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, hierarchyAwareMediaID)
                .build()
        return MediaBrowserCompat.MediaItem(copy.description,
                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
    }

    /**
     * allowsBrowsing returns true for every caller, so every client gets the full root.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? {
        return if (allowsBrowsing(clientPackageName, clientUid)) BrowserRoot(MY_MEDIA_ROOT_ID, null) else  BrowserRoot(MY_EMPTY_MEDIA_ROOT_ID, null)
    }

    /**
     * Live media gets only PLAY and STOP. A queue with several items adds PAUSE, SKIP_TO_NEXT and
     * SKIP_TO_PREVIOUS to those two. A single item gets PLAY and PAUSE, without STOP.
     */
    protected open fun getPlaybackStateActions(): Long{
        var actions = PlaybackStateCompat.ACTION_PLAY or
            PlaybackStateCompat.ACTION_STOP

        if(mMusicProvider.isCurrentMediaLive()){
            return actions
        }

        actions = if (mMusicProvider.hasMultipleItemsInQueue()) {
            actions or PlaybackStateCompat.ACTION_PAUSE or
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
        }else {
            PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE
        }

        return actions
    }

    fun updateCurrentMetadata(metadata: MediaMetadataCompat){
        mMediaSession.setMetadata(metadata)
    }

    protected fun forcePlayback(){
        // Plays only if the provider can move to a next item, since onSkipToNext does nothing when
        // next() returns false.
        exoSessionCallback.onSkipToNext()
    }

    protected fun rewindToBeginning(){
        // Clearing playingBack makes the next onPlay load the source and prepare again instead of
        // resuming.
        playingBack = false
        mPlayer?.playWhenReady = false
        mPlayer?.seekTo(0)
    }

    private fun registerAudioNoisyReceiver() {
        // The flag guards against double registration and against unregistering a receiver that is
        // not registered, which Android rejects with an exception.
        if (!mAudioNoisyReceiverRegistered) {
            registerReceiver(mAudioNoisyReceiver, mAudioNoisyIntentFilter)
            mAudioNoisyReceiverRegistered = true
        }
    }

    private fun unregisterAudioNoisyReceiver() {
        if (mAudioNoisyReceiverRegistered) {
            unregisterReceiver(mAudioNoisyReceiver)
            mAudioNoisyReceiverRegistered = false
        }
    }

    /**
     * Handles transport controls. Play requests focus and loads or resumes, pause releases the
     * Wifi lock but keeps focus, and stop also abandons focus and stops the service.
     */
    open inner class ExoMediaSessionCallback : MediaSessionCompat.Callback() {
        /**
         * Built after the service has a context, because the enclosing property is lazy.
         */
        private var am: AudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        private var mPlayOnFocusGain = false
        private val mCurrentMediaId: String = ""
        private var currentAudioFocusRequest: AudioFocusRequest? = null
        private var contentIsPausable: Boolean = true

        override fun onPlay() {
            super.onPlay()
            contentIsPausable = !mMusicProvider.isCurrentMediaLive()
            // New media in the provider drops to the full load path instead of just resuming.
            if (mMusicProvider.hasNewMedia()) {
                playingBack = false
            }

            // Only non-live media resumes in place; live media always goes through source setup
            // and prepare again. Resuming takes back the focus, the active session, the noisy
            // receiver, the foreground notification and the Wifi lock that a pause gave up.
            if (playingBack && !mMusicProvider.isCurrentMediaLive()){
                if (requestAudioFocus() != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) return
                mMediaSession.isActive = true
                startPlayer()
                registerAudioNoisyReceiver()
                onNotificationRequired()
                mWifiLock?.apply { if (!isHeld) acquire() }
                return
            }

            // Metadata is set on the session before startPlayback reads the media id back from the
            // session controller, so this order matters.
            val metadata = getMediaMetadata() ?: return
            updateCurrentMetadata(metadata)

            val audioFocusResult = requestAudioFocus()

            // A delayed grant, possible because the request accepts delayed focus gain, is also
            // treated as not granted, and play simply returns.
            if (audioFocusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) return


            // Start the service
            startPlaybackService()
            // Set the session active  (and update metadata and state)
            mMediaSession.isActive = true
            startPlayer()

            // register BECOME_NOISY BroadcastReceiver
            registerAudioNoisyReceiver()
            // Put the service in the foreground, post notification
            onNotificationRequired()

            // Loads the source when needed, publishes PLAYING and sets playingBack, which makes
            // later plays resume.
            startPlayback()
        }

        override fun onPlayFromSearch(query: String?, extras: Bundle?) {
            // The returned music is not used; playback then follows whatever getMediaMetadata
            // returns.
            mMusicProvider.getDefaultMusic()
            onPlay()
        }

        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            super.onPlayFromMediaId(mediaId, extras)
            mMusicProvider.playFromMediaId(mediaId, extras)
            onPlay()
        }

        override fun onSkipToNext() {
            // At the end of the queue next() returns false and nothing changes, not even the
            // state.
            if(mMusicProvider.next()) {
                mMediaSession.setPlaybackState(
                    mStateBuilder.setState(
                        PlaybackStateCompat.STATE_SKIPPING_TO_NEXT,
                        0,
                        1f
                    ).build()
                )
                super.onSkipToNext()
                // Forces onPlay down the full load path for the new item.
                playingBack = false
                onPlay()
            }
        }

        override fun onSkipToPrevious() {
            super.onSkipToPrevious()

            // Past five seconds the track restarts; otherwise it moves to the previous item. With
            // no player the position counts as 5000, which is not greater, so it goes back. For
            // example, 7000 ms seeks to 0, while 3000 ms loads the previous track.
            if((mPlayer?.currentPosition ?: 5000) > 5000){
                mPlayer?.seekTo(0)
            }else {
                mMediaSession.setPlaybackState(
                    mStateBuilder.setState(
                        PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS,
                        0,
                        1f
                    ).build()
                )
                playingBack = false
                mMusicProvider.previous()
                onPlay()
            }
        }

        override fun onFastForward() {
            super.onFastForward()
            mPlayer?.let {
                // The position is clamped at zero, though forward seeks are not clamped at the end
                // here.
                it.seekTo(max(it.currentPosition + getFixedSeekMillis(), 0))
            }

        }

        override fun onRewind() {
            super.onRewind()
            mPlayer?.let {
                // For example, at 4000 ms with a 10000 ms step, max(-6000, 0) seeks to 0.
                it.seekTo(max(it.currentPosition - getFixedSeekMillis(), 0))
            }
        }

        override fun onSeekTo(pos: Long) {
            super.onSeekTo(pos)
            mPlayer?.seekTo(pos)
        }

        private fun startPlayback(){
            // Reads back the metadata that onPlay just set on the session.
            val mediaId: String? = mMediaSession.controller.metadata.description.mediaId
            val mediaIdChanged = !TextUtils.equals(mediaId, mCurrentMediaId)
            mPlayOnFocusGain = true
            if (mediaIdChanged) mediaId?.let {
                val source = mMusicProvider.getMusicMetadata(it)
                // An unknown id ends startPlayback early, so PLAYING is not published and
                // playingBack stays false.
                source ?: return
                contentIsPausable = mMusicProvider.isCurrentMediaLive()
                // With no URL or no player, no source is loaded, but the code below still
                // publishes PLAYING and sets playingBack.
                getSourceUrl(source)?.takeIf { mPlayer != null }?.let {source ->
                    val sourceUrl = source.replace(" ".toRegex(), "%20") // Escape spaces for URLs

                    val audioAttributes = AudioAttributes.Builder()
                        .setContentType(C.CONTENT_TYPE_MUSIC)
                        .setUsage(C.USAGE_MEDIA)
                        .build()
                    // False means ExoPlayer does not manage audio focus itself, because
                    // requestAudioFocus and afChangeListener already do.
                    mPlayer!!.setAudioAttributes(audioAttributes, false)
                    val userAgent = Util.getUserAgent(this@RadioService, "uamp")

                    val dataSourceFactory = DefaultDataSourceFactory(
                        this@RadioService,
                        userAgent, null
                    )

                    val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(Uri.parse(sourceUrl)))

                    mPlayer!!.setMediaSource(mediaSource)
                    mPlayer!!.prepare()

                    // If we are streaming from the internet, we want to hold a
                    // Wifi lock, which prevents the Wifi radio from going to
                    // sleep while the song is playing.
                    mWifiLock?.apply {
                        if (!isHeld) acquire()
                    }

                }
            }

            // Actions are rebuilt because the new item may differ in live status or queue size.
            mMediaSession.setPlaybackState(
                    mStateBuilder.setActions(getPlaybackStateActions())
                            .setState(PlaybackStateCompat.STATE_PLAYING,
                                    mPlayer?.currentPosition?: 0, 1f)
                            .build())
            playingBack = true

        }

        private fun requestAudioFocus(): Int {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val playbackAttributes = android.media.AudioAttributes.Builder()
                    .setUsage(android.media.AudioAttributes.USAGE_MEDIA)
                    .setContentType(android.media.AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()

                // The request is stored so that abandonAudioFocus can pass the same object back on
                // Android O and later.
                currentAudioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(playbackAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener(afChangeListener)
                    .build()

                am.requestAudioFocus(currentAudioFocusRequest!!)
            } else {
                // Request audio focus for playback, this registers the afChangeListener
                am.requestAudioFocus(
                    afChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
                )
            }
        }

        private fun abandonAudioFocus(){
            // Falls back to the listener form when no request has been built yet, such as a stop
            // before any play.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && currentAudioFocusRequest != null) {
                am.abandonAudioFocusRequest(currentAudioFocusRequest!!)
            } else {
                am.abandonAudioFocus(afChangeListener)
            }
        }

        override fun onPause() {
            super.onPause()
            mMediaSession.setPlaybackState(
                    mStateBuilder.setState(PlaybackStateCompat.STATE_PAUSED,
                            mPlayer?.currentPosition ?: 0, 1f)
                            .build())
                // Unlike pausePlayback, this also makes the session inactive; focus is kept and
                // playingBack stays set, so play resumes in place.
                mMediaSession.isActive = false
            mPlayer?.playWhenReady = false
            // False keeps the player and only releases the Wifi lock.
            releaseResources(false)
            unregisterAudioNoisyReceiver()
            // stop foreground if coming from pause state
            stopForeground(false)
        }

        override fun onStop() {
            super.onStop()
            // The player is told first: it reports its own state change at once, which would
            // otherwise replace STOPPED.
            mPlayer?.playWhenReady = false
            mMediaSession.setPlaybackState(
                    mStateBuilder.setState(PlaybackStateCompat.STATE_STOPPED,
                            mPlayer?.currentPosition ?: 0, 1f)
                            .build())
            playingBack = false

            // Stop is the only path that gives focus back; pause keeps it.
            abandonAudioFocus()
            releaseResources(false)
            // stopSelf only asks the service to end; the session is still made inactive right
            // after.
            stopSelf()
            // Set the session inactive
            mMediaSession.isActive = false
            stopForeground(false)
        }

        private fun startPlayer(){
            // PLAYING is published at once; the listener later replaces it with the player's own
            // state.
            mPlayer?.playWhenReady = true
            mMediaSession.setPlaybackState(
                mStateBuilder.setState(
                    PlaybackStateCompat.STATE_PLAYING,
                    mPlayer?.currentPosition ?: 0,1f).build())
        }
    }

    protected fun getCurrentPosition(): Long{
        return mPlayer?.currentPosition ?: 0
    }

    protected fun getDuration(): Long{
        // ExoPlayer reports a negative unknown-time value here when the duration is not yet known.
        return mPlayer?.duration ?: 0
    }

    override fun onStartCommand(startIntent: Intent?, flags: Int, startId: Int): Int {
        startIntent?.let {intent ->
            val action = intent.action
            val command = intent.getStringExtra(CMD_NAME)
            // Pause commands go through pausePlayback; all other intents are treated as
            // media-button events.
            if (ACTION_CMD == action) {
                if (CMD_PAUSE == command) {
                    pausePlayback()
                }
            } else {
                // Try to handle the intent as a media button event wrapped by MediaButtonCompat
                MediaButtonReceiver.handleIntent(mMediaSession, intent)
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent, which the let above ignores.
        return START_STICKY
    }

    /**
     * Handle a request to pause music
     */
    private fun pausePlayback() {
        // Used for focus loss and CMD_PAUSE. Unlike onPause, it leaves the session active and
        // playingBack set.
        mPlayer?.playWhenReady = false
        mMediaSession.setPlaybackState(
                mStateBuilder.setState(PlaybackStateCompat.STATE_PAUSED,
                        mPlayer?.currentPosition ?: 0, 1f).build())
        releaseResources(false)
        unregisterAudioNoisyReceiver()
        stopForeground(false)
    }

    /**
     * Releases resources used by the service for playback.
     *
     * @param releasePlayer indicates whether the media player should also be released or not
     */
    private fun releaseResources(releasePlayer: Boolean) {
        // stop and release the Media Player, if it's available
        if (releasePlayer) {
            // The player is only released when the service is destroyed; afterwards mPlayer is
            // null and every mPlayer?. call becomes a no-op.
            mPlayer?.release()
            mPlayer?.removeListener(mEventListener)
            mPlayer = null
        }



        // we can also release the Wifi lock, if we're holding it
        if (mWifiLock?.isHeld == true) mWifiLock?.release()
    }

    private fun allowsBrowsing(clientPackageName: String, clientUid: Int): Boolean{
        return true
    }





}
