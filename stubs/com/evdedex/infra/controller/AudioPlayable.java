// Stand-in for the chat SDK's playable voice message (com.evdedex.infra.controller.AudioPlayable).
package com.evdedex.infra.controller;

public interface AudioPlayable {

    void stopPlaying();
}
