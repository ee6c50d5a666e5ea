/*
 * Callbacks for leaving the chat or asking for the next stranger.
 */
package com.zenrarix.photoeditor.chat.callback;

/**
 * What ChatFragment's dialogs ask of the screen that hosts it.
 */
public interface ChatHost {
    void leaveChat();

    void connectToNextStranger();
}
