/*
 * Static, stateless helpers for the VR gallery. Bitmap helpers decode resources without density
 * scaling or paint nine-patches into new ARGB bitmaps. Intent builders set the action, component
 * and extras for internal pages, the in-app viewer or an external player, and startExternalViewer
 * launches such an intent and reports failure as false instead of throwing. The rest are drawing,
 * zoom, scene graph and configuration helpers that share nothing but constants, so they can be
 * called in any order.
 */
package com.lge.gallery.vr.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.lge.gallery.data.core.MediaObject;
import com.lge.gallery.graphics.animation.Animation;
import com.lge.gallery.graphics.animation.TransformAnimation;
import com.lge.gallery.vr.AppConstants;
import com.lge.gallery.vr.R;
import com.lge.gallery.vr.app.HmdViewer;
import com.lge.gallery.vr.app.VrGalleryActivity;
import com.lge.gallery.vr.scenegraph.SceneGraphNode;

public class VrUtils {
    private static final String TAG = "VrUtils";

    /**
     * Boolean extra, set to true by the VR video intent and to false by the plain video intent on
     * the same player component.
     */
    private static final String INTENT_KEY_VR_MODE = "is360";

    /**
     * inScaled is off, so the bitmap keeps the pixel size stored in the resource instead of being
     * scaled to screen density; BitmapFactory returns null when decoding fails.
     */
    public static Bitmap getResourceBitmap(Context context, int id) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id, opt);

        return bitmap;
    }

    /**
     * Video types get the movie placeholder and every other type gets the gallery placeholder,
     * each in a detail-view or thumbnail variant; all branches overwrite the -1 default.
     */
    public static Bitmap getBrokenImage(Context context, int itemType, boolean isDetailView) {
        int id = -1;
        if (itemType == MediaObject.MEDIA_TYPE_VIDEO) {
            if (isDetailView) {
                id = R.drawable.thumbnail_detailview_image_broken_movie;
            } else {
                id = R.drawable.thumbnail_image_broken_movie;
            }
        } else {
            if (isDetailView) {
                id = R.drawable.thumbnail_detailview_image_broken_gallery;
            } else {
                id = R.drawable.thumbnail_image_broken_gallery;
            }
        }

        return getResourceBitmap(context, id);
    }

    /**
     * Paints the nine-patch over the whole of a new ARGB_8888 bitmap; with no drawable the bitmap
     * stays empty, and a drawable that is not a nine-patch fails the cast with ClassCastException.
     */
    public static Bitmap getNinepatchBitmap(Context context, int ninepatchId, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        NinePatchDrawable ninepatch = (NinePatchDrawable) context.getDrawable(ninepatchId);

        if (ninepatch != null) {
            ninepatch.setBounds(0, 0, width, height);
            ninepatch.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Insets the nine-patch by shadowSize on every side and leaves a transparent margin; e.g.
     * 200x100 with shadowSize 8 draws into (8,8)-(192,92).
     */
    public static Bitmap getNinepatchBitmap(Context context, int ninepatchId, int width, int height,
                                            int shadowSize) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Clears to fully transparent so the margin stays see-through.
        canvas.drawColor(0);

        NinePatchDrawable ninepatch = (NinePatchDrawable) context.getDrawable(ninepatchId);

        if (ninepatch != null) {
            ninepatch.setBounds(shadowSize, shadowSize, width - shadowSize, height - shadowSize);
            ninepatch.draw(canvas);
        }

        return bitmap;
    }

    public static Intent createIntent(String packageName, String className, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setClassName(packageName, className);

        return intent;
    }

    /**
     * Sets data and MIME type in one call, so neither clears the other.
     */
    public static Intent getIntentForVrImageViewer(Context context, Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, HmdViewer.class);
        intent.setDataAndType(uri, mimeType);

        return intent;
    }

    /**
     * setDataAndType sets the same uri again so the MIME type can be added next to it.
     */
    public static Intent getIntentForVrVideoPlayer(Uri uri, String mimeType) {
        Intent intent = createIntent("com.lge.hmdplayer", "com.lge.hmdplayer.MediaView3D", uri);
        intent.setDataAndType(uri, mimeType);
        intent.putExtra(INTENT_KEY_VR_MODE, true);

        return intent;
    }

    /**
     * Differs from the VR video intent only in that the VR-mode extra is false.
     */
    public static Intent getIntentForVideoPlayer(Uri uri, String mimeType) {
        Intent intent = createIntent("com.lge.hmdplayer", "com.lge.hmdplayer.MediaView3D", uri);
        intent.setDataAndType(uri, mimeType);
        intent.putExtra(INTENT_KEY_VR_MODE, false);

        return intent;
    }

    /**
     * Has an action but no component, so the system resolves it by action.
     */
    public static Intent getIntentForThumbnailView(String keySet, int focusIndex) {
        Intent intent = new Intent();
        intent.setAction(AppConstants.INTENT_ACTION_START_VIEW_PAGE);
        intent.putExtra(AppConstants.KEY_TARGET_PAGE, AppConstants.THUMBNAIL_PAGE);
        intent.putExtra(AppConstants.KEY_INDEX_HINT, focusIndex);
        intent.putExtra(AppConstants.KEY_MEDIA_SET_PATH, keySet);

        return intent;
    }

    /**
     * Explicit intent in recent-content mode with -1 as the index hint; showVr switches the media
     * set path between the VR-only recent set and the full recent set.
     */
    public static Intent getIntentForRecentContentView(Context context, boolean showVr) {
        Intent intent = new Intent();
        intent.setClass(context, VrGalleryActivity.class);
        intent.setAction(AppConstants.INTENT_ACTION_START_VIEW_PAGE);
        intent.putExtra(AppConstants.KEY_TARGET_PAGE, AppConstants.THUMBNAIL_PAGE);
        intent.putExtra(AppConstants.KEY_INDEX_HINT, -1);
        intent.putExtra(AppConstants.KEY_RECENT_CONTENT_VIEW, true);
        if (showVr) {
            intent.putExtra(AppConstants.KEY_MEDIA_SET_PATH, "/local/recent/vr");
        } else {
            intent.putExtra(AppConstants.KEY_MEDIA_SET_PATH, "/local/recent");
        }

        return intent;
    }

    /**
     * Like the thumbnail intent, this names no component and adds the item path keyPath inside the
     * set keySet.
     */
    public static Intent getIntentForDetailView(String keySet, String keyPath, int index) {
        Intent intent = new Intent();
        intent.setAction(AppConstants.INTENT_ACTION_START_VIEW_PAGE);
        intent.putExtra(AppConstants.KEY_TARGET_PAGE, AppConstants.DETAIL_PAGE);
        intent.putExtra(AppConstants.KEY_INDEX_HINT, index);
        intent.putExtra(AppConstants.KEY_MEDIA_SET_PATH, keySet);
        intent.putExtra(AppConstants.KEY_MEDIA_PATH, keyPath);

        return intent;
    }

    /**
     * Returns true only if startActivity returns normally. A null intent or an
     * ActivityNotFoundException is logged and gives false, and any other exception still
     * propagates.
     */
    public static boolean startExternalViewer(Context context, Intent intent) {
        boolean result = false;
        if (intent == null) {
            Log.d(TAG, "cannot start activity - intent is null");
        } else {
            try {
                context.startActivity(intent);
                result = true;
            } catch (ActivityNotFoundException ex) {
                Log.d(TAG, "cannot start activity - " + intent.getPackage());
            }
        }
        return result;
    }

    /**
     * Edge indices that drawGradientRectEdge loops over, in left, top, right, bottom order.
     */
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_TOP = 1;
    private static final int EDGE_RIGHT = 2;
    private static final int EDGE_BOTTOM = 3;

    /**
     * Draws the whole rectangle four times with MULTIPLY, once per edge gradient. Each pass scales
     * the pixels at that edge by alpha/255 and leaves pixels more than size inside unchanged,
     * because the gradient clamps to opaque white. Corners are multiplied twice, so they fade
     * further. A null canvas draws nothing.
     */
    public static void drawGradientRectEdge(Canvas canvas, int x, int y, int width,
                                            int height, int size, int alpha) {
        if (canvas == null) {
            return;
        }

        final Paint paint = new Paint();

        for (int edge = 0; edge < 4; ++edge) {
            setGradientEdgePaint(paint, edge, x, y, width, height, size, alpha);
            final Rect rect = new Rect(x, y, x + width, y + height);
            canvas.drawRect(rect, paint);
        }
    }

    /**
     * Builds a gradient from white at the given alpha on the edge to -1, which is opaque white,
     * size pixels inward. size is capped at the smaller side, e.g. 50 on a 40-high rect becomes
     * 40. Only one axis is set, so left and right gradients run horizontally and top and bottom
     * run vertically.
     */
    private static void setGradientEdgePaint(Paint paint, int edgeSide, int x, int y,
                                             int width, int height, int size, int alpha) {
        paint.setShader(null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        size = Math.min(size, Math.min(width, height));
        int startX = 0, startY = 0;
        int endX = 0, endY = 0;
        if (edgeSide == EDGE_LEFT) {
            startX = x;
            endX = x + size;
        } else if (edgeSide == EDGE_TOP) {
            startY = y;
            endY = y + size;
        } else if (edgeSide == EDGE_RIGHT) {
            startX = x + width;
            endX = x + width - size;
        } else if (edgeSide == EDGE_BOTTOM) {
            startY = y + height;
            endY = y + height - size;
        }

        paint.setShader(new LinearGradient(startX, startY, endX, endY, Color.argb(alpha, 255, 255, 255), -1,
                Shader.TileMode.CLAMP));
    }

    /**
     * Fits the image inside the screen, scaling up at most 8x. It takes the smaller
     * screen-to-fitted ratio, floors it at 2.5, then adds 0.75 per unit of aspect ratio above 3
     * and caps that case at 4. Non-positive image sizes give 1.0. E.g. screen 1000x1000 and image
     * 4000x1000: the fit of 0.25 gives 1000x250, the ratios 1 and 4 give 2.5, and aspect 4 adds
     * 0.75, so the result is 3.25.
     */
    public static float calcZoomRatio(int screenWidth, int screenHeight, int imageWidth, int imageHeight) {
        float previousPercentage = 1.0f;
        if (imageWidth > 0 && imageHeight > 0) {
            float widthRatio = imageWidth * 1.0f / screenWidth;
            float heightRatio = imageHeight * 1.0f / screenHeight;
            float imagePer = Math.max(widthRatio, heightRatio);
            // The 8x cap matters for tiny images: a 10x10 image on that screen fits to 80x80 and
            // returns 12.5.
            previousPercentage = Math.min(1.0f / imagePer, 8.0f);
            int calculateWidth = (int)(imageWidth * previousPercentage);
            int calculateHeight = (int)(imageHeight * previousPercentage);
            widthRatio = screenWidth * 1.0f / calculateWidth;
            heightRatio = screenHeight * 1.0f / calculateHeight;
            previousPercentage = Math.max(Math.min(widthRatio, heightRatio), 2.5f);
            float roundRatio = (float)calculateWidth / (float)calculateHeight;
            if (calculateHeight > calculateWidth) {
                roundRatio = 1.0f / roundRatio;
            }

            if (roundRatio > 3.0f) {
                previousPercentage += (roundRatio - 3.0f) * 0.75f;
                if (previousPercentage > 4.0f) {
                    previousPercentage = 4.0f;
                }
            }
        }

        return previousPercentage;
    }

    /**
     * With removeEffectOnEnd false, the chain parent, animation, shader, node is built now and
     * stays after the run. With true, nothing is inserted; on end that chain is taken apart and
     * node goes back under the animation's parent, so this expects a chain built by an earlier
     * call with false. A node without a parent only gets its animation reset.
     */
    public static void applyAnimationEffect(final SceneGraphNode node, final TransformAnimation animation,
                                            final com.lge.gallery.graphics.shader.Shader shader,
                                            final boolean removeEffectOnEnd,
                                            final Animation.AnimationEndListener endListener) {
        if (node == null || animation == null) {
            return;
        }

        animation.reset();
        SceneGraphNode parent = node.getParent();

        if (parent == null) {
            return;
        }

        if (!removeEffectOnEnd) {
            parent.addChild(animation);
            parent.detachChild(node);
            SceneGraphNode insertNode = animation;
            if (shader != null) {
                insertNode.addChild(shader);
                insertNode = shader;
            }
            insertNode.addChild(node);
        }

        // Replaces any earlier listener; endListener runs after the tree change, whether or not
        // anything is removed.
        animation.setListener(new Animation.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                if (removeEffectOnEnd) {
                    SceneGraphNode parent = animation.getParent();
                    parent.addChild(node);
                    SceneGraphNode insertNode = animation;
                    parent.detachChild(insertNode);
                    if (shader != null) {
                        insertNode.detachChild(shader);
                        insertNode = shader;
                    }
                    insertNode.detachChild(node);
                }

                if (endListener != null) {
                    endListener.onAnimationEnd(anim);
                }
            }
        });
        animation.play();
    }

    /**
     * A null context gives false.
     */
    public static boolean isLandscape(Context context) {
        return (context != null)
                ? (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                : false;
    }

    /**
     * A null context gives false.
     */
    public static boolean isLayoutRtl(Context context) {
        boolean result = false;
        if (context != null) {
            result = (View.LAYOUT_DIRECTION_RTL == context.getResources().getConfiguration().getLayoutDirection());
        }
        return result;
    }
}
