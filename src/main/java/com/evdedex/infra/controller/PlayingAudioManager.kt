/*
 * Tracks the audio playables that are playing in a hash set, so starting one can stop the rest.
 * addPlayingAndStopOthers stops and removes every tracked item before adding the new one.
 * stopPlaying calls the playable's own stopPlaying and then drops it from the set, while
 * removePlaying only drops it. Each change is logged together with toString, which reports the
 * set's size and contents.
 */
package com.evdedex.infra.controller

import com.evdedex.infra.log.LPMobileLog

/**
 * This class is used to manage played voice messages, and handle stopping of all messages
 */
class PlayingAudioManager {
    private val TAG = "PlayingAudioManager"

    /**
     * As a set, adding the same playable twice keeps one entry, and membership follows
     * AudioPlayable's equals and hashCode.
     */
    private val mCurrentlyPlayingList: MutableSet<AudioPlayable>

    init {
        mCurrentlyPlayingList = HashSet()
    }

    /**
     * always use [addPlayingAndStopOthers] instead
     */
    private fun addPlaying(audioPlayable: AudioPlayable) {
        LPMobileLog.d(TAG, "addPlaying: adding " + audioPlayable)
        mCurrentlyPlayingList.add(audioPlayable)
        LPMobileLog.d(TAG, this.toString())
    }

    fun addPlayingAndStopOthers(audioPlayable: AudioPlayable) {
        LPMobileLog.d(TAG, "addPlayingAndStopOthers: adding " + audioPlayable)
        // Stopping runs before adding, so the new playable ends up as the only entry; if it was
        // already tracked, it is stopped first and then added back.
        stopAllCurrentlyPlaying()
        addPlaying(audioPlayable)
    }

    fun removePlaying(audioPlayable: AudioPlayable) {
        LPMobileLog.d(TAG, "removePlaying: removing " + audioPlayable)
        mCurrentlyPlayingList.remove(audioPlayable)
        LPMobileLog.d(TAG, this.toString())
    }

    fun stopPlaying(audioPlayable: AudioPlayable) {
        LPMobileLog.d(TAG, "stopPlaying: stopping and removing " + audioPlayable)
        audioPlayable.stopPlaying()
        removePlaying(audioPlayable)
    }

    fun stopAllCurrentlyPlaying() {
        for (playable in mCurrentlyPlayingList) {
            stopPlaying(playable)
        }
        LPMobileLog.d(TAG, this.toString())
    }

    override fun toString(): String {
        return "Currently in list " + mCurrentlyPlayingList.size + " items. " + mCurrentlyPlayingList
    }
}
