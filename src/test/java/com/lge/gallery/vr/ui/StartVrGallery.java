/*
 * Runs the app as a single JUnit test controlled by system properties: start.media names a folder
 * copied into the emulated external storage and filed, and start.action, start.data and
 * start.extras build the launch intent. start.inputs lists steps separated by semicolons, replayed
 * through VrAppDriver, and after the launch and each step the app runs for start.seconds before
 * show prints what happened. A value written as @path is replaced by the content URI or bucket id
 * that fileMedia recorded for that path, so sFiled must be filled before the intent is built. Each
 * report lists started activities, new broadcasts, the screen, any 3D toast and the slots, and can
 * save slot bitmaps as PNG files under start.png.
 */
package com.lge.gallery.vr.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.android.providers.media.MediaFolderScanner;
import com.lge.gallery.MediaFixture;
import com.lge.gallery.util.GalleryUtils;
import com.lge.gallery.vr.R;
import com.lge.gallery.vr.app.VrGalleryActivity;
import com.lge.gallery.vr.ui.component.GridSlotBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Starts the app under Robolectric as a person would use it (see README: "Run the app"). Not
 * part of the test command: run it with mvn test -Dtest=StartVrGallery and the start.* options.
 */
@RunWith(RobolectricTestRunner.class)
public class StartVrGallery {
    /** Filed files and folders by their path in the media folder: content URI, bucket id. */
    private static final Map<String, String> sFiled = new HashMap<>();
    private VrAppDriver mApp;
    /**
     * Counts reports and prefixes PNG names, so the images of each report sort together and after
     * the previous ones.
     */
    private int mShot;
    /**
     * Broadcasts already printed, so each report prints only those recorded since the previous
     * one.
     */
    private int mBroadcastsShown;

    @Test
    public void start() throws Exception {
        // Sends log output to standard output, where it appears among the report lines.
        ShadowLog.stream = System.out;
        new MediaFixture();
        // start.presentation adds a second display, as for presentation output on a device.
        if (Boolean.getBoolean("start.presentation")) {
            ShadowDisplayManager.addDisplay("w480dp-h320dp");
        }
        // Without start.media the stubs/sample-media folder is filed.
        fileMedia(new File(System.getProperty("start.media", "stubs/sample-media")));
        mApp = new VrAppDriver();
        // An intent for an app that is not installed is recorded, so that show() prints it, and
        // then fails as on a device without that app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        ShadowInstrumentation.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
                    throw new ActivityNotFoundException(intent.toString());
                }
                // Returning null lets any start whose activity resolves go ahead as normal.
                return null;
            }
        });
        mApp.start(VrGalleryActivity.class, buildIntent());
        // start.seconds, default 3, is the run time after the launch, after each input and for
        // each activity of this app started in show.
        long seconds = Long.getLong("start.seconds", 3);
        mApp.run(seconds * 1000);
        show("start");
        String inputs = System.getProperty("start.inputs", "");
        // Steps are split on semicolons and then on whitespace, and blank steps are skipped, so
        // "look 0; tap; wait 2" gives three steps.
        for (String input : inputs.split(";")) {
            if (!input.trim().isEmpty()) {
                replay(input.trim().split("\\s+"));
                mApp.run(seconds * 1000);
                show(input.trim());
            }
        }
    }

    private void fileMedia(File folder) throws IOException {
        File root = Environment.getExternalStorageDirectory();
        Path source = folder.toPath();
        try (Stream<Path> files = Files.walk(source)) {
            // Sorted paths put each folder before its contents, so it is created before its files
            // are copied; COPY_ATTRIBUTES keeps the files' modification times, and only files the
            // scanner returns a URI for are recorded.
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                Path target = root.toPath().resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING,
                            StandardCopyOption.COPY_ATTRIBUTES);
                    Uri uri = MediaFolderScanner.scanFile(RuntimeEnvironment.getApplication().getContentResolver(),
                            target.toFile());
                    if (uri != null) {
                        String bucketId = String.valueOf(GalleryUtils.getBucketId(target.getParent().toString()));
                        // The file's relative path maps to its URI and its folder's relative path
                        // to the bucket id; later files in the same folder write the same id
                        // again.
                        sFiled.put(source.relativize(file).toString(), uri.toString());
                        sFiled.put(source.relativize(file).getParent().toString(), bucketId);
                        System.out.println("FILED " + uri + "  " + source.relativize(file) + "  bucket-id=" + bucketId);
                    }
                }
            }
        }
    }

    /** A value as given, or for "@path" the content URI or bucket id of that filed path. */
    private static String resolve(String value) {
        // Only values starting with @ whose rest is a filed path are replaced, so
        // "@DCIM/Camera/a.jpg" gives that file's URI and "@DCIM/Camera" its bucket id, while an
        // unknown @path stays as typed.
        return value.startsWith("@") && sFiled.containsKey(value.substring(1)) ? sFiled.get(value.substring(1)) : value;
    }

    /** start.action, start.data and start.extras ("key=value,key:int=1,key:bool=true"). */
    private static Intent buildIntent() {
        Intent intent = new Intent();
        String action = System.getProperty("start.action");
        if (action != null) {
            intent.setAction(action);
        }
        String data = System.getProperty("start.data");
        if (data != null) {
            intent.setData(Uri.parse(resolve(data)));
        }
        // Extras are split on commas and each at its first '=', so a value may contain '=' but not
        // a comma; entries without '=' are skipped.
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            if (extra.contains("=")) {
                putExtra(intent, extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        return intent;
    }

    /**
     * Values are resolved first, then a key suffix picks the type: "n:int=3" puts the int 3 under
     * n and "b:bool=true" a boolean under b, while any other key puts a string. A non-number after
     * :int throws NumberFormatException.
     */
    private static void putExtra(Intent intent, String key, String value) {
        value = resolve(value);
        if (key.endsWith(":int")) {
            intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
        } else if (key.endsWith(":bool")) {
            intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
        } else {
            intent.putExtra(key, value);
        }
    }

    /**
     * The first word picks the step and the following words are its arguments, parsed as numbers
     * where the step needs them.
     */
    private void replay(String[] input) {
        System.out.println("INPUT " + String.join(" ", input));
        switch (input[0]) {
            case "turn":
                mApp.turnHead(Float.parseFloat(input[1]), Float.parseFloat(input[2]));
                break;
            case "look":
                // Look matches slots by dataIndex rather than list position; when no slot matches,
                // nothing happens.
                for (GridSlotBase.GridSlotEntry entry : mApp.slots()) {
                    if (entry.dataIndex == Integer.parseInt(input[1])) {
                        mApp.lookAt(entry);
                    }
                }
                break;
            case "tap":
                mApp.tap();
                break;
            case "enter":
                mApp.enter();
                break;
            case "back":
                mApp.back();
                break;
            case "drag":
                mApp.drag(Float.parseFloat(input[1]), Float.parseFloat(input[2]));
                break;
            case "doubletap":
                mApp.doubleTap();
                break;
            case "longpress":
                mApp.longPress();
                break;
            case "twofinger":
                mApp.twoFingerHold();
                break;
            case "broadcast":
                // A broadcast step takes the action and then key=value pairs with the same typed
                // keys and @path values as the start extras.
                Intent intent = new Intent(input[1]);
                for (int i = 2; i < input.length; i++) {
                    putExtra(intent, input[i].substring(0, input[i].indexOf('=')),
                            input[i].substring(input[i].indexOf('=') + 1));
                }
                mApp.broadcast(intent);
                break;
            case "wait":
                // Wait takes seconds and converts them to milliseconds.
                mApp.run(Long.parseLong(input[1]) * 1000);
                break;
            default:
                System.out.println("unknown input: " + input[0]);
                break;
        }
    }

    /** What Intent.toString hides: the data URI and the extras. */
    private static String dataAndExtras(Intent intent) {
        // The data part prints as null when the intent has none, and the extras part is empty when
        // there are none.
        return intent.getData() + " " + (intent.getExtras() == null ? "" : intent.getExtras().toString());
    }

    private void show(String after) throws IOException {
        Intent started;
        // Drains every recorded start; only activities of this app are given start.seconds to come
        // up before the screen is reported, while others are just printed.
        while ((started = mApp.startNextActivity()) != null) {
            System.out.println("STARTED " + started + " " + dataAndExtras(started));
            if (started.getComponent() != null && started.getComponent().getPackageName()
                    .equals(RuntimeEnvironment.getApplication().getPackageName())) {
                mApp.run(Long.getLong("start.seconds", 3) * 1000);
            }
        }
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent broadcast : broadcasts.subList(mBroadcastsShown, broadcasts.size())) {
            System.out.println("SENT " + broadcast.getAction() + " " + dataAndExtras(broadcast));
        }
        mBroadcastsShown = broadcasts.size();
        VrRenderer renderer = mApp.renderer();
        // The screen line gives the activity's simple name, a finishing marker, then the renderer
        // type or, when there is no renderer, the activity's intent data.
        System.out.println("SCREEN after " + after + ": " + mApp.activity().getClass().getSimpleName()
                + (mApp.activity().isFinishing() ? " (finishing)" : "")
                + (renderer == null ? " " + mApp.activity().getIntent().getData() : " " + renderer.getType()));
        Dialog toast = ShadowDialog.getLatestDialog();
        // Only a showing dialog with a toast_message view is reported as a 3D toast.
        if (toast != null && toast.isShowing() && toast.findViewById(R.id.toast_message) != null) {
            System.out.println("  3D TOAST: " + ((TextView) toast.findViewById(R.id.toast_message)).getText());
        }
        String pngFolder = System.getProperty("start.png");
        for (GridSlotBase.GridSlotEntry entry : mApp.slots()) {
            System.out.println("  SLOT " + entry.dataIndex + "  key=" + entry.key + "  title=" + entry.title
                    + (entry.loadingState == GridSlotBase.GridSlotEntry.LoadingState.LOADED_BROKEN ? "  (broken)" : ""));
            // Bitmaps are saved only when start.png is set and the bitmap is not recycled, named
            // as in 00-slot3.png for report 0 and slot 3.
            if (pngFolder != null && !entry.bitmap.isRecycled()) {
                File file = new File(pngFolder, String.format("%02d-slot%d.png", mShot, entry.dataIndex));
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    entry.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
        mShot++;
    }
}
