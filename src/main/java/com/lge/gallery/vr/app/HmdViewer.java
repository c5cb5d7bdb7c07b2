/*
 * onCreate wires a gesture view, a spherical position provider driven by a gesture controller, and
 * a stereo renderer. It then resolves the intent's URI to a media item. The picture loads on the
 * application's thread pool: the renderer first gets the large screennail bitmap and then a
 * VrImage. Lifecycle calls go to the renderer and to a broadcast receiver, and the receiver's
 * broadcasts can ask the renderer to reorient.
 */
package com.lge.gallery.vr.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.google.vrtoolkit.cardboard.CardboardActivity;
import com.google.vrtoolkit.cardboard.CardboardView;
import com.lge.gallery.appinterface.GalleryApp;
import com.lge.gallery.data.core.DataManager;
import com.lge.gallery.data.core.MediaItem;
import com.lge.gallery.data.core.MediaObject;
import com.lge.gallery.util.ThreadPool;
import com.lge.gallery.vr.util.AbstractReceiver;
import com.lge.gallery.vr.util.VrCommonReceiver;
import com.lge.gallery.vr.viewer.controller.GesturePositionController;
import com.lge.gallery.vr.viewer.controller.SensorController;
import com.lge.gallery.vr.viewer.controller.SphericalPositionProvider;
import com.lge.gallery.vr.viewer.controller.SphericalRenderInfo;
import com.lge.gallery.vr.viewer.data.VrImage;
import com.lge.gallery.vr.viewer.renderer.HmdRenderer;
import com.lge.gallery.vr.viewer.view.GestureHandlerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The 360 viewer: shows the picture of its intent's content URI on a sphere around the head,
 * first screen-sized, then whole in tiles. Back closes it.
 */
public class HmdViewer extends CardboardActivity implements AbstractReceiver.Listener {
    private static final String TAG = "HmdViewer";
    private static final float SPHERE_RADIUS = 1.0f;

    private GestureHandlerView mView;
    private HmdRenderer mRenderer;
    private VrCommonReceiver mCommonReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = new GestureHandlerView(this);
        SphericalPositionProvider provider = new SphericalPositionProvider(SPHERE_RADIUS);
        List<SensorController> controllers = new ArrayList<>();
        controllers.add(new GesturePositionController(mView, provider));
        mRenderer = new HmdRenderer(mView, new SphericalRenderInfo(provider, controllers));
        mView.setRenderer((CardboardView.StereoRenderer) mRenderer);
        setContentView(mView);
        mCommonReceiver = new VrCommonReceiver(this, this);
        // The picture is requested only after the renderer exists, because the load job calls into
        // it.
        loadPicture(getIntent());
    }

    private void loadPicture(Intent intent) {
        final GalleryApp app = (GalleryApp) getApplication();
        DataManager dataManager = app.getDataManager();
        MediaObject object = dataManager.getMediaObject(dataManager.findPathByUri(intent.getData()));
        // When the lookup gives anything other than a single item, the viewer logs the URI and
        // closes.
        if (!(object instanceof MediaItem)) {
            Log.d(TAG, "Cannot show the file : " + intent.getData());
            finish();
            return;
        }
        final MediaItem item = (MediaItem) object;
        app.getThreadPool().submit(new ThreadPool.Job<Void>() {
            @Override
            public Void run(ThreadPool.JobContext jc) {
                // The screennail request runs inline under this job's context instead of as a
                // separate pool job, and a null bitmap is skipped.
                Bitmap bitmap = item.requestImage(MediaItem.TYPE_LARGE_SCREENNAIL).run(jc);
                if (bitmap != null) {
                    mRenderer.setBitmap(bitmap);
                }
                // The VrImage is set even when the screennail failed, and it gets the same thread
                // pool.
                mRenderer.setVrImage(new VrImage(item, app.getThreadPool()));
                return null;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRenderer.resume();
        mCommonReceiver.resume();
    }

    @Override
    protected void onPause() {
        // The receiver is paused before the renderer, the reverse of the order in onResume.
        mCommonReceiver.pause();
        mRenderer.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mRenderer.destroy();
        super.onDestroy();
    }

    @Override
    public void onReceive(Intent intent) {
        // A reorientation broadcast with no extras, or with the state extra equal to the
        // reorientation value, asks the renderer to reorient, and every other broadcast is
        // ignored.
        if (VrCommonReceiver.ACTION_RECEIVE_VR_REORIENTATION.equals(intent.getAction())
                && (intent.getExtras() == null
                || intent.getExtras().getInt(VrCommonReceiver.EXTRA_STATE)
                        == VrCommonReceiver.EXTRA_VALUE_REORIENTATION)) {
            mRenderer.requestReOrientation();
        }
    }
}
