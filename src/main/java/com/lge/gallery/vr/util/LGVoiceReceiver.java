/*
 * Links the app to a voice service through broadcasts in both directions. As an AbstractReceiver
 * it registers for show-text and voice-action broadcasts on resume and unregisters on pause;
 * LGVoiceHelper reads the extras named here. The static sendBroadcastPageChanged tells the service
 * which example commands and item names fit the current screen, building the command list from
 * string resources according to CommandType.
 */
package com.lge.gallery.vr.util;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.util.Log;

import com.lge.gallery.vr.R;

import java.util.ArrayList;

public class LGVoiceReceiver extends AbstractReceiver {

    private static final String TAG = "LGVoiceReceiver";

    /**
     * Outgoing action and its extras. The public constants below are the incoming actions and
     * their extras.
     */
    private static final String ACTION_REQUEST_PAGE_CHANGED = "com.lge.lgvoice.intent.action.PAGE_CHANGED";

    private static final String EXTRA_COMMANDS_NAMES = "com.lge.lgvoice.intent.extra.COMMANDS_NAMES";
    private static final String EXTRA_ITEM_NAMES = "com.lge.lgvoice.intent.extra.ITEM_NAMES";

    public static final String ACTION_RECEIVE_SHOW_TEXT = "com.lge.lgvoice.intent.action.SHOW_TEXT";
    public static final String ACTION_RECEIVE_VOICE_ACTION = "com.lge.lgvoice.intent.action.VOICE_ACTION";

    public static final String EXTRA_SHOW_HIDE = "com.lge.lgvoice.intent.extra.SHOW_HIDE";
    public static final String EXTRA_COMMAND = "com.lge.lgvoice.intent.extra.COMMAND";
    public static final String EXTRA_ITEM = "com.lge.lgvoice.intent.extra.ITEM";
    public static final String EXTRA_ITEM_NUMBER = "com.lge.lgvoice.intent.extra.ITEM_NUMBER";

    /**
     * Chooses which example command strings are sent with a page change.
     */
    public enum CommandType  {
        ALBUM_VIEW,
        THUMBNAIL_VIEW,
        DETAIL_VIEW
    }

    /**
     * Static filters, shared by every instance.
     */
    private static final IntentFilter FILTER_RECEIVE_SHOW_TEXT = new IntentFilter(
            ACTION_RECEIVE_SHOW_TEXT);
    private static final IntentFilter FILTER_RECEIVE_VOICE_ACTION = new IntentFilter(
            ACTION_RECEIVE_VOICE_ACTION);

    public LGVoiceReceiver(Activity activity, AbstractReceiver.Listener receiverListener) {
        super(activity, receiverListener);
    }

    @Override
    public void resume() {
        // register receiver
        register(FILTER_RECEIVE_SHOW_TEXT);
        // Both filters register the same receiver, so it receives either action, and one
        // unregister removes both.
        register(FILTER_RECEIVE_VOICE_ACTION);
    }

    /**
     * Must follow a resume, because unregistering a receiver that is not registered throws.
     */
    @Override
    public void pause() {
        // unregister receiver
        unregister();
    }

    /**
     * The previous/next example always comes first. Album view then adds three more, thumbnail
     * view two, and detail view one, so the list has 4, 3 or 2 entries; a null type gives only the
     * first.
     */
    private static ArrayList<String> getCommandsList(final Activity activity, CommandType type) {

        final ArrayList<String> commands = new ArrayList<>();
        final Resources resource = activity.getResources();

        commands.add(resource.getString(R.string.sp_vr_voice_example_previous_next_NORMAL));
        if (type == CommandType.ALBUM_VIEW) {
            commands.add(resource.getString(R.string.sp_vr_voice_example_show_this_album_NORMAL));
            commands.add(resource.getString(R.string.sp_vr_voice_example_show_album_NORMAL));
            commands.add(resource.getString(R.string.sp_vr_voice_example_show_album_number_NORMAL));
        } else if (type == CommandType.THUMBNAIL_VIEW) {
            commands.add(resource.getString(R.string.sp_vr_voice_example_show_this_content_NORMAL));
            commands.add(resource.getString(R.string.sp_vr_voice_example_show_content_number_NORMAL));
        } else if (type == CommandType.DETAIL_VIEW) {
            commands.add(resource.getString(R.string.sp_vr_voice_example_zoom_in_out_NORMAL));
        }
        logStringArray("commands", commands);

        return commands;
    }

    private static void logStringArray(String outputName, ArrayList<String> items) {
        // Every item is followed by a comma, including the last. For example, [a, b] logs "a,b,".
        final StringBuilder sb = new StringBuilder("");
        for (String s : items) {
            sb.append(s).append(",");
        }
        Log.d(TAG, "PAGE_CHANGED - available " + outputName + ":" + sb.toString());
    }

    public static void sendBroadcastPageChanged(final Activity activity, CommandType type,
            final ArrayList<String> items) {

        final Intent intent = new Intent(ACTION_REQUEST_PAGE_CHANGED);

        // Commands are always attached. Items are attached only when non-null, so receivers must
        // handle a missing item extra.
        intent.putStringArrayListExtra(EXTRA_COMMANDS_NAMES, getCommandsList(activity, type));

        if (items != null) {
            logStringArray("items", items);
            intent.putStringArrayListExtra(EXTRA_ITEM_NAMES, items);
        }

        activity.sendBroadcast(intent);
    }
}
