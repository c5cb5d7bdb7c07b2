/*
 * Turns voice broadcasts into VR events. doActionLGVoice reads the intent's action, pulls out its
 * extras, and adds an event to the given looper. A show-text action also stores its flag in a
 * static AtomicBoolean, which checkShowText reads and reset clears. A voice-action intent is
 * forwarded only when its command is in the known list. The method returns false only for an
 * action it does not handle.
 */
package com.lge.gallery.vr.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lge.gallery.vr.EventConstants;
import com.lge.gallery.vr.app.VrEvent;
import com.lge.gallery.vr.app.VrEventLooper;

import java.util.concurrent.atomic.AtomicBoolean;

public class LGVoiceHelper {
    private static final String TAG = "LGVoiceHelper";

    public static final String CMD_OPEN = "open";
    public static final String CMD_PREVIOUS = "previous";
    public static final String CMD_NEXT = "next";
    public static final String CMD_SHOW_CONTENT = "show_content";
    public static final String CMD_SHOW_RECENT_CONTENT = "show_recent_content";
    public static final String CMD_ZOOM_IN = "zoom_in";
    public static final String CMD_ZOOM_OUT = "zoom_out";

    /**
     * The list of allowed commands that checkCommand checks against. A new command constant must
     * also be added here, or its broadcasts are dropped.
     */
    private static final String[] COMMAND_LIST = {
        CMD_OPEN,
        CMD_PREVIOUS,
        CMD_NEXT,
        CMD_SHOW_CONTENT,
        CMD_SHOW_RECENT_CONTENT,
        CMD_ZOOM_IN,
        CMD_ZOOM_OUT
    };

    /**
     * Static, so the flag is shared by all callers until reset.
     */
    private static AtomicBoolean sShowText = new AtomicBoolean(false);

    public interface OnPageChangedListener {
        public abstract void onPageChanged();
    }

    public static boolean doActionLGVoice(final Intent intent, final VrEventLooper delegate) {

        boolean doAction = true;
        final String action = intent.getAction();
        // intent.getAction() must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (action) {
            case LGVoiceReceiver.ACTION_RECEIVE_SHOW_TEXT: {
                // Intents with this action must carry extras, since getExtras() returns null
                // otherwise.
                final Bundle extras = intent.getExtras();

                // A missing flag counts as false.
                final boolean showText = extras.getBoolean(LGVoiceReceiver.EXTRA_SHOW_HIDE, false);

                Log.d(TAG, "ACTION_RECEIVE_SHOW_TEXT : " + showText);

                sShowText.set(showText);

                delegate.enqueueVrEvent(new VrEvent(EventConstants.EVENT_LGVOICE_SETTEXT, showText));
            }
                break;
            case LGVoiceReceiver.ACTION_RECEIVE_VOICE_ACTION: {
                final Bundle extras = intent.getExtras();
                final String command = extras.getString(LGVoiceReceiver.EXTRA_COMMAND);
                final String item = extras.getString(LGVoiceReceiver.EXTRA_ITEM);
                final String itemNumber = extras.getString(LGVoiceReceiver.EXTRA_ITEM_NUMBER);

                Log.d(TAG, "ACTION_RECEIVE_VOICE_ACTION : " + command + ", " + item + ","
                        + itemNumber);

                // A non-empty item number takes priority over the item. For example, item "beach"
                // with number "3" sends "3", and with number "" sends "beach".
                String param = (itemNumber != null && itemNumber.length() > 0) ? itemNumber : item;

                // Unknown or null commands are dropped, but doAction stays true because the action
                // itself was recognised.
                if (checkCommand(command)) {
                    delegate.enqueueVrEvent(new VrEvent(EventConstants.EVENT_LGVOICE_CMD, command, param));
                }
            }
                break;
            default:
                doAction = false;
                break;
        }
        return doAction;
    }

    public static boolean checkShowText() {
        return sShowText.get();
    }

    public static void reset() {
        sShowText.set(false);
    }

    /**
     * Compares each known command with equals, so a null command returns false.
     */
    private static boolean checkCommand(final String command) {
        boolean success = false;
        for (String cmd : COMMAND_LIST) {
            if (cmd.equals(command)) {
                success = true;
                break;
            }
        }
        if (!success)
            Log.d(TAG, "checkCommand : failed");
        return success;
    }

}
