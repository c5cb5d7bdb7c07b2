/*
 * Finds the device's storage roots (the primary storage, a removable card and any further
 * volumes), sorts file paths by the root they fall under, reports mount state and free space, and
 * shows memory-full dialogs and toasts. Volume lists and states are read through reflection on
 * StorageManager, StorageVolume and VolumeInfo, and failures are logged and mapped to null, false
 * or empty results. Root paths are cached in static fields with a trailing slash.
 * updateStoragePath fills them, and the path checks call the private getStoragePath first so the
 * cache loads on first use. The memory-full checks combine the eMMC flag, mount state and StatFs
 * free space before picking a message.
 */
package com.lge.gallery.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Log;
import android.widget.Toast;

import com.lge.gallery.common.R;
import com.lge.gallery.sys.SdkConstant;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageStateManager {
    private static final String TAG = "StorageStateManager";
    private static final String METHOD_NAME_GET_PATH = "getPath";
    /**
     * Location codes returned by getStorageLocation and used to pick memory-full messages.
     * DEFAULT_STORAGE and ALL_STORAGE are only used to choose dialog text, and INVALID_STORAGE
     * marks a path that matched no known root.
     */
    private static final int EXTERNAL_STORAGE = 1;
    private static final int INTERNAL_STORAGE = 0;
    private static final int USB_STORAGE = 2;
    private static final int DEFAULT_STORAGE = 100;
    private static final int ALL_STORAGE = 200;
    private static final int INVALID_STORAGE = -1;
    /**
     * Compared against VolumeInfo.getType() and VolumeInfo.getState() values read by reflection in
     * the invisible-OTG methods.
     */
    private static final int VOLUMEINFO_TYPE_PUBLIC = 0;
    private static final int VOLUMEINFO_MOUNT_STATE = 2;

    /**
     * Holds at most one memory-full dialog, so a new dialog can first dismiss the one already on
     * screen.
     */
    private static AlertDialog sMemFullDialog = null;
    private static Toast sToast = null;

    private static final int INVALID_EMMC = -1;
    private static final int NOTSUPPORT_EMMC = 0;
    private static final int SUPPORT_EMMC = 1;
    /**
     * Three-state cache for isSupporteMMC: INVALID_EMMC means not yet decided, and the other two
     * values are stored only after the volume list has been read successfully.
     */
    private static int sCheckeMMC = INVALID_EMMC;
    /**
     * Cached roots, each ending in "/", written by initStoragePath and updateStoragePath;
     * getStoragePath(Context, boolean) reads them but never writes them.
     */
    private static String sInternalPath = null;
    private static String sExternalPath = null;
    /**
     * Every volume path, with "/" appended, that equals neither cached root; filled by
     * updateStoragePath and searched by index in getUsbStorageIndex.
     */
    private static String [] sUsbPaths = null;
    /**
     * Storage type values written into media query filters; string concatenation prints them in
     * decimal.
     */
    private static final int PRIMARY_STORAGE_TYPE = 0x10001;
    private static final int EXTERNAL_STORAGE_TYPE = 0x20001;
    private static int sMountUsbStorageType = 0x30001;

    /**
     * Returns the primary storage root without a trailing slash, or null. On API 17 and later it
     * uses Environment.getExternalStorageDirectory() and only returns it if that directory exists;
     * on older releases it reads the EXTERNAL_STORAGE environment variable.
     */
    public static String getPrimaryPath() {
        String path = null;

        // A primary directory that does not exist yields null here, which callers treat as "no
        // storage path from system".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            File externalStorage = Environment.getExternalStorageDirectory();
            if (externalStorage != null && externalStorage.exists()) {
                path = externalStorage.getPath();
            }
        } else {        // from environment variable
            path = System.getenv("EXTERNAL_STORAGE");
        }

        return path;
    }

    /**
     * Get internal or external storage path from system, with a trailing slash.
     * 
     * @param context
     * @param checkExternal
     * @return
     */
    public static String getStoragePath(Context context, boolean checkExternal) {
        if (context == null) {
            Log.i(TAG, "context is null.");
            return null;
        }
        // If already exist in RAM, return it
        if (checkExternal && (sExternalPath != null))
            return sExternalPath;
        else if (!checkExternal && (sInternalPath != null))
            return sInternalPath;

        String path = null;
        String primaryPath = getPrimaryPath();

        if (primaryPath != null) {
            StorageManager sm = (StorageManager) context.getApplicationContext().getSystemService(
                    Context.STORAGE_SERVICE);
            try {
                Class<?> storageManager = Class.forName("android.os.storage.StorageManager");
                Class<?> storageVolume = Class.forName("android.os.storage.StorageVolume");
                // This placeholder array is replaced by the result of getVolumeList() below, so
                // its length of one plays no part in the outcome.
                Object[] storageVolumeLists = (Object[]) Array.newInstance(storageVolume, 1);

                Method getVolumeListMethod = storageManager.getMethod("getVolumeList");
                Method isRemovableMethod = storageVolume.getMethod("isRemovable");

                storageVolumeLists = (Object[]) getVolumeListMethod.invoke(sm);

                // Reading index 0 assumes at least one volume; an empty list throws here, and the
                // catch below turns that into a null path.
                boolean isDeviceSingleStorage = (Boolean) isRemovableMethod
                        .invoke(storageVolumeLists[0]);

                if (checkExternal) {
                    if (isDeviceSingleStorage) {
                        path = primaryPath + "/";
                    } else {
                        String externalPath = getExternalSdPath(context);
                        if (externalPath != null) {
                            path = externalPath + "/";
                        }
                    }
                } else {
                    // On a single-storage device there is no internal root, so path stays null.
                    if (!isDeviceSingleStorage) {
                        path = primaryPath + "/";
                    }
                }
            } catch (Exception e) {
                Log.i(TAG, "Could not invoke! [getStoragePath] w/ flag");
                path = null;
            }
        } else {
            Log.i(TAG, "Fail to get storage path from system!");
        }

        return path;
    }

    /**
     * Returns the storage location (external, internal or usb) of the given path.
     * 
     * @param context
     * @param path
     * @return
     */
    public static int getStorageLocation(Context context, String path) {
        if (context == null) {
            Log.i(TAG, "context is null.");
            return INVALID_STORAGE;
        }

        if (path == null) {
            Log.i(TAG, "path is null.");
            return INVALID_STORAGE;
        }
        
        int location = INVALID_STORAGE;

        // Loads the cache first; without it every check below would see null roots and return
        // INVALID_STORAGE.
        getStoragePath(context);

        if (sExternalPath != null
                && (path.startsWith(sExternalPath) || path.startsWith(removeLastSlash(sExternalPath)))) {
            location = EXTERNAL_STORAGE;
        } else if (sInternalPath != null
                && (path.startsWith(sInternalPath) || path.startsWith(removeLastSlash(sInternalPath)))) {
            location = INTERNAL_STORAGE;
        } else if (sUsbPaths != null) {
            // USB roots are tested with their trailing slash only, so a path must lie inside the
            // USB root (or equal it with "/") to match; the first match returns at once.
            for (String usb : sUsbPaths) {
                if (path.startsWith(usb))
                    return USB_STORAGE;
            }

        } else {
            // error case
            location = INVALID_STORAGE;
        }

        return location;
    }

    /**
     * Lazy loader: refreshes only while both cached roots are null. Once either is set, later
     * calls do nothing, even if sUsbPaths is still null.
     */
    private static void getStoragePath(Context context) {
        if (sExternalPath == null && sInternalPath == null) {
            updateStoragePath(context);
        }
    }

    /**
     * Rebuilds every cache: decides single storage from the first volume's isRemovable(), sets the
     * two roots through initStoragePath, then collects every other volume path as a USB root. For
     * example, with roots "/i/" and "/e/" and volumes "/i", "/e" and "/u", sUsbPaths becomes
     * ["/u/"]. Any reflection error is logged and leaves the fields as far as they got.
     */
    public static void updateStoragePath(Context context) {
        String primaryPath = getPrimaryPath();

        StorageManager sm = (StorageManager) context.getApplicationContext().getSystemService(
                Context.STORAGE_SERVICE);

        try {
            Class<?> storageManager = Class.forName("android.os.storage.StorageManager");
            Class<?> storageVolume = Class.forName("android.os.storage.StorageVolume");

            Object[] storageVolumeLists = (Object[]) Array.newInstance(storageVolume, 1);

            Method getVolumeListMethod = storageManager.getMethod("getVolumeList");

            Method isRemovableMethod = storageVolume.getMethod("isRemovable");

            storageVolumeLists = (Object[]) getVolumeListMethod.invoke(sm);

            boolean isDeviceSingleStorage = (Boolean) isRemovableMethod
                                                            .invoke(storageVolumeLists[0]);

            // The roots must be set before the loop, because the loop skips volumes whose path
            // equals one of them; otherwise the internal and external roots would also be listed
            // as USB roots.
            initStoragePath(context, primaryPath, isDeviceSingleStorage);

            Method getPath = storageVolume.getMethod(METHOD_NAME_GET_PATH);

            ArrayList<String> usbList = new ArrayList<String>();
            for (Object storageVolumeList : storageVolumeLists) {
                String path = (String) getPath.invoke(storageVolumeList);

                // Null or empty volume paths are logged and skipped, so they never become a USB
                // root such as "/".
                if (path != null && (path.length() > 0)) {
                    path = path + "/";
                    if ((path.equals(sInternalPath)) || (path.equals(sExternalPath))) {
                        continue;
                    }
                    usbList.add(path);
                } else {
                    Log.w(TAG, "fail to add usb storages : invalid path");
                }
            }
            // A new array replaces the old one, so USB roots that were removed since the last
            // refresh are dropped.
            sUsbPaths = usbList.toArray(new String[0]);

            for (String usb : sUsbPaths) {
                Log.i(TAG, "usb = " + usb);
            }

            // On Android M and later the bucket ids held by LocalBucketData are updated after the
            // roots change.
            if (SdkConstant.VERSION >= Build.VERSION_CODES.M)
            {
                LocalBucketData.getInstance(context).updateBucketIds(context);
            }
        } catch (Exception e) {
            Log.i(TAG, "Could not invoke! [getStoragePath]");
        }
    }

    /**
     * In the single-storage branch only sExternalPath is assigned, and sInternalPath keeps its
     * previous value. In the other branch both roots are set, and a missing card leaves
     * sExternalPath null, which isInternalStorageOnly later reads as internal storage only.
     */
    private static void initStoragePath(Context context, String primaryPath,
            boolean isDeviceSingleStorage) {
        if (isDeviceSingleStorage) {
            if (primaryPath != null) {
                sExternalPath = primaryPath + "/";
            } else {
                sExternalPath = null;
            }
        } else {
            String externalPath = getExternalSdPath(context);

            if (primaryPath != null) {
                sInternalPath = primaryPath + "/";
            } else {
                sInternalPath = null;
            }

            if (externalPath != null) {
                sExternalPath = externalPath + "/";
            } else {
                Log.i(TAG, "This is internal storage only!");
                sExternalPath = null;
            }
        }
    }

    /**
     * Returns the removable card root without a trailing slash, or null. Before Android M it reads
     * the EXTERNAL_ADD_STORAGE environment variable and ignores context. From M onward it returns
     * the path of the first volume that is not primary, is removable and reports MEDIA_MOUNTED, so
     * an unmounted card yields null.
     */
    public static String getExternalSdPath(Context context) {
        String path = null;

        if (SdkConstant.VERSION < Build.VERSION_CODES.M) {
            path = System.getenv("EXTERNAL_ADD_STORAGE");
        } else {
            if (context == null) {
                // The null check applies only to the M and later branch, which needs the context
                // to reach StorageManager.
                throw new IllegalArgumentException("context is null.");
            }

            StorageManager sm = (StorageManager) context.getApplicationContext().getSystemService(
                    Context.STORAGE_SERVICE);

            try {
                Class<?> storageManager = Class.forName("android.os.storage.StorageManager");
                Class<?> storageVolume = Class.forName("android.os.storage.StorageVolume");

                Method getVolumeListMethod = storageManager.getMethod("getVolumeList");
                Method isPrimaryMethod = storageVolume.getMethod("isPrimary");
                Method isRemovableMethod = storageVolume.getMethod("isRemovable");
                Method getPathMethod = storageVolume.getMethod(METHOD_NAME_GET_PATH);
                Method getStateMethod = storageVolume.getMethod("getState");

                Object[] volumeList = (Object[]) getVolumeListMethod.invoke(sm);

                for (Object volume : volumeList) {
                    boolean isPrimary = (Boolean) isPrimaryMethod.invoke(volume);
                    boolean isRemovable = (Boolean) isRemovableMethod.invoke(volume);
                    if (!isPrimary) {
                        if (isRemovable) {
                            String state = (String) getStateMethod.invoke(volume);
                            if (Environment.MEDIA_MOUNTED.equals(state)) {
                                return (String) getPathMethod.invoke(volume);
                            }
                        }
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        return path;
    }

    // ========================= OTG INVISIBLE STORAGE===============
    public static String[] getInvisibleOTGStoragePath(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }

        ArrayList<String> otgPaths = new ArrayList<String>();

        StorageManager storageManager = (StorageManager) context.getApplicationContext()
                .getSystemService(Context.STORAGE_SERVICE);

        try {
            Class<?> storageManagerClass = Class.forName("android.os.storage.StorageManager");
            Class<?> volumeInfoClass = Class.forName("android.os.storage.VolumeInfo");

            Method getVolumesMethod = storageManagerClass.getMethod("getVolumes");
            Method isPrimaryMethod = volumeInfoClass.getMethod("isPrimary");
            Method getTypeMethod = volumeInfoClass.getMethod("getType");
            Method isVisibleMethod = volumeInfoClass.getMethod("isVisible");
            Method getInternalPathMethod = volumeInfoClass.getMethod("getInternalPath");

            @SuppressWarnings("unchecked")
            List<Object> volumesList = (List<Object>) getVolumesMethod.invoke(storageManager);
            for (Object volume : volumesList) {

                boolean isPrimary = (Boolean) isPrimaryMethod.invoke(volume);
                int type = (Integer) getTypeMethod.invoke(volume);
                boolean isVisible = (Boolean) isVisibleMethod.invoke(volume);
                boolean isOTGVolume = type == VOLUMEINFO_TYPE_PUBLIC && (!isVisible);

                // Primary volumes are excluded even if they match the type and visibility test.
                if (!isPrimary && isOTGVolume) {
                    File internalPath = (File) getInternalPathMethod.invoke(volume);
                    // Volumes with no internal path are skipped rather than added as "null/".
                    if (internalPath != null) {
                        otgPaths.add(internalPath.getPath() + "/");
                    }
                }
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return otgPaths.toArray(new String[0]);
    }

    /**
     * Finds the first hidden, non-primary public volume whose internal path plus "/" equals
     * rootPath, so rootPath must end with "/" to match. If no volume matches or reflection fails,
     * the result is false.
     */
    public static boolean isInvisibleOTGStorageMounted(Context context, String rootPath) {
        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }

        StorageManager storageManager = (StorageManager) context.getApplicationContext()
                .getSystemService(Context.STORAGE_SERVICE);

        try {
            Class<?> storageManagerClass = Class.forName("android.os.storage.StorageManager");
            Class<?> volumeInfoClass = Class.forName("android.os.storage.VolumeInfo");

            Method getVolumesMethod = storageManagerClass.getMethod("getVolumes");
            Method isPrimaryMethod = volumeInfoClass.getMethod("isPrimary");
            Method getTypeMethod = volumeInfoClass.getMethod("getType");
            Method isVisibleMethod = volumeInfoClass.getMethod("isVisible");
            Method getInternalPathMethod = volumeInfoClass.getMethod("getInternalPath");
            Method getStateMethod = volumeInfoClass.getMethod("getState");

            @SuppressWarnings("unchecked")
            List<Object> volumesList = (List<Object>) getVolumesMethod.invoke(storageManager);
            for (Object volume : volumesList) {

                boolean isPrimary = (Boolean) isPrimaryMethod.invoke(volume);
                int type = (Integer) getTypeMethod.invoke(volume);
                boolean isVisible = (Boolean) isVisibleMethod.invoke(volume);
                boolean isOTGVolume = type == VOLUMEINFO_TYPE_PUBLIC && (!isVisible);

                if (!isPrimary && isOTGVolume) {
                    File internalPath = (File) getInternalPathMethod.invoke(volume);
                    if (internalPath != null && (rootPath.equals(internalPath.getPath() + "/"))) {
                        int mountState = (Integer) getStateMethod.invoke(volume);
                        // True only when the state equals VOLUMEINFO_MOUNT_STATE; any other state
                        // reads as not mounted.
                        return mountState == VOLUMEINFO_MOUNT_STATE;
                    }
                }
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * This method return usb index of path.
     * 
     * @param context
     * @param path
     * @return
     */
    private static int getUsbStorageIndex(Context context, String path) {
        if (path == null)
            return INVALID_STORAGE;

        getStoragePath(context);

        if (sUsbPaths != null) {
            for (int index = 0; index < sUsbPaths.length; index++) {
                if (path.startsWith(sUsbPaths[index]))
                    return index;
            }
            return INVALID_STORAGE;
        }

        return INVALID_STORAGE;
    }

    /**
     * it compare location of two paths, including their usb index.
     * 
     * @param context
     * @param path1
     * @param path2
     * @return
     */
    public static boolean hasSameStorageLocation(Context context, String path1, String path2) {
        boolean result;

        if (context == null) {
            Log.i(TAG, "context is null.");
            return false;
        }

        if (path1 == null) {
            Log.i(TAG, "path1 is null.");
            return false;
        }

        if (path2 == null) {
            Log.i(TAG, "path2 is null.");
            return false;
        }

        getStoragePath(context);
        int locationPath1 = INVALID_STORAGE;
        int locationPath2 = INVALID_STORAGE;
        // Appending "/" lets a path that equals a root without its slash still match that root,
        // for example "/e" against "/e/".
        String checkPath1 = path1 + "/";
        String checkPath2 = path2 + "/";
        // The USB indices come from the paths without the extra slash, and they enter the final
        // comparison even for internal or external paths, where both are normally -1.
        int usbIndex1 = getUsbStorageIndex(context, path1);
        int usbIndex2 = getUsbStorageIndex(context, path2);

        if (sExternalPath != null && checkPath1.startsWith(sExternalPath)) {
            locationPath1 = EXTERNAL_STORAGE;
        } else if (sInternalPath != null && checkPath1.startsWith(sInternalPath)) {
            locationPath1 = INTERNAL_STORAGE;
        } else if (usbIndex1 >= 0) {
            locationPath1 = USB_STORAGE;
        }

        if (sExternalPath != null && checkPath2.startsWith(sExternalPath)) {
            locationPath2 = EXTERNAL_STORAGE;
        } else if (sInternalPath != null && checkPath2.startsWith(sInternalPath)) {
            locationPath2 = INTERNAL_STORAGE;
        } else if (usbIndex2 >= 0) {
            locationPath2 = USB_STORAGE;
        }

        // A path outside every known root makes the pair unequal, even when both paths are
        // identical.
        if (locationPath1 == INVALID_STORAGE || locationPath2 == INVALID_STORAGE) {
            Log.i(TAG, "locationPath1 : " + locationPath1 + " locationPath2 : " + locationPath2);
            return false;
        } else {
            result = (locationPath1 == locationPath2) && (usbIndex1 == usbIndex2);
            return result;
        }
    }

    /**
     * Resolves the internal or external root through getStoragePath(Context, boolean) and asks
     * StorageManager.getVolumeState for it, with the trailing slash removed. Only MEDIA_MOUNTED
     * counts as mounted; a missing root or a reflection failure gives false.
     */
    public static boolean isMountStorage(Context context, boolean checkExternal) {
        if (context == null) {
            Log.i(TAG, "context is null.");
            return false;
        }

        String storagePath = getStoragePath(context, checkExternal);

        if (storagePath == null) {
            Log.i(TAG, "storagePath is null. checkExternal : " + checkExternal);
            return false;
        }

        String state = null;

        StorageManager sm = (StorageManager) context.getApplicationContext().getSystemService(
                Context.STORAGE_SERVICE);

        try {
            Class<?> storageManager = Class.forName("android.os.storage.StorageManager");
            Class<?> storageParam[] = {
                String.class
            };
            Method getVolumeStateMethod = storageManager.getMethod("getVolumeState", storageParam);

            state = (String) getVolumeStateMethod.invoke(sm,
                    storagePath.substring(0, storagePath.length() - 1));
        } catch (Exception e) {
            Log.i(TAG, "Could not invoke! [isMountStorage] w/ flag");
            return false;
        }

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks whether the storage at the given root path (with trailing slash) is mounted.
     * 
     * @param context
     * @param rootPath
     * @return
     */
    public static boolean isMountStorage(Context context, String rootPath) {
        String state = null;

        if (rootPath == null) {
            Log.i(TAG, "rootPath parameter is null");
            return false;
        }

        StorageManager sm = (StorageManager) context.getApplicationContext().getSystemService(
                Context.STORAGE_SERVICE);

        try {
            Class<?> storageManager = Class.forName("android.os.storage.StorageManager");
            Class<?> storageParam[] = {
                String.class
            };
            Method getVolumeStateMethod = storageManager.getMethod("getVolumeState", storageParam);
            state = (String) getVolumeStateMethod.invoke(sm,
                    rootPath.substring(0, rootPath.length() - 1));
        } catch (Exception e) {
            Log.i(TAG, "Could not invoke! [isMountStorage] w/ path");
            return false;
        }

        if (Environment.MEDIA_MOUNTED.equals(state))
            return true;
        else
            return false;
    }

    /**
     * Reports true when a root is in MEDIA_SHARED state. The internal root is checked only when
     * isSupporteMMC says there is one, and the external root is always checked.
     */
    public static boolean isMassStorage(Context context) {
        if (context == null) {
            Log.i(TAG, "context is null.");
            return false;
        }

        String state = null;

        if (isSupporteMMC(context)) {
            // getStorageState returns null when a root is missing, so the null guard keeps these
            // comparisons from counting an absent storage as shared.
            state = getStorageState(context, false);

            if (state != null && Environment.MEDIA_SHARED.equals(state) == true) {
                return true;
            }
        }

        state = getStorageState(context, true);

        if (state != null && Environment.MEDIA_SHARED.equals(state) == true) {
            return true;
        }

        return false;
    }

    /**
     * Returns true when eMMC is supported and there is no external storage path.
     * 
     * @param context
     * @return
     */
    public static boolean isInternalStorageOnly(Context context) {
        if (context == null) {
            Log.i(TAG, "context is null.");
            return false;
        }

        if (isSupporteMMC(context)) {
            getStoragePath(context);
            if (sExternalPath == null && sInternalPath != null)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    /**
     * This is a method for getting storage states.
     * 
     * @param context
     * @param isSecondaryStorage
     *            - use for parameter which indicates whether check for secondary storage or not.
     * @return
     */
    private static String getStorageState(Context context, boolean isSecondaryStorage) {
        String storagePath = getStoragePath(context, isSecondaryStorage);

        if (storagePath == null) {
            Log.i(TAG, "storagePath is null. checkExternal : " + isSecondaryStorage);
            return null;
        }

        String state = null;
        StorageManager sm = (StorageManager) context.getApplicationContext().getSystemService(
                Context.STORAGE_SERVICE);

        try {
            Class<?> storageManager = Class.forName("android.os.storage.StorageManager");
            Class<?> storageParam[] = {
                String.class
            };
            Method getVolumeStateMethod = storageManager.getMethod("getVolumeState", storageParam);

            state = (String) getVolumeStateMethod.invoke(sm,
                    storagePath.substring(0, storagePath.length() - 1));
        } catch (Exception e) {
            Log.i(TAG, "Could not invoke! [getStorageState] w/ flag");
            return null;
        }

        return state;
    }

    /**
     * True only when free space is strictly greater than fileSize, computed as StatFs available
     * blocks times block size. For example, 1000 blocks of 4096 bytes give 4,096,000 bytes, which
     * is not enough for a fileSize of exactly 4,096,000. A missing root or a StatFs error gives
     * false.
     */
    public static boolean hasAvailableSpaceForSize(Context context, boolean checkExternal,
            long fileSize) {
        if (context == null) {
            Log.i(TAG, "context is null.");
            return false;
        }

        boolean result = false;
        String storagePath = getStoragePath(context, checkExternal);

        if (storagePath == null) {
            Log.i(TAG, "storagePath is null. checkExternal : " + checkExternal);
            return false;
        }

        try {
            StatFs stat = new StatFs(storagePath);
            long available_blocks = stat.getAvailableBlocks();
            long block_size = stat.getBlockSize();
            Log.i(TAG, "storagePath=" + storagePath + " available_size="
                    + available_blocks * block_size + " request_size=" + fileSize
                    + " checkExternal=" + checkExternal);
            if (available_blocks * block_size > fileSize) {
                result = true;
            }
        } catch (Exception e) {
            Log.i(TAG, "Fail to access storage", e);
        }

        return result;
    }

    /**
     * Returns the free bytes on the directory from Environment.getExternalStorageDirectory(), or 0
     * when context is null or StatFs throws; the context is only null-checked and never used.
     */
    public static long getFreeSpace(Context context) {
        long available = 0;

        if (context == null) {
            Log.i(TAG, "context is null.");
            return available;
        }

        try {

            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long availableBlocks = stat.getAvailableBlocks();
            long blockSize = stat.getBlockSize();
            available = availableBlocks * blockSize;

        } catch (Exception e) {
            Log.i(TAG, "Fail to access storage", e);
        }
        return available;
    }

    /**
     * Same strict free-space test as the other overload, but on an explicit path, so any directory
     * StatFs accepts can be checked without using the cached roots.
     */
    public static boolean hasAvailableSpaceForSize(Context context, String rootPath, long fileSize) {
        if (context == null) {
            Log.i(TAG, "context is null.");
            return false;
        }

        boolean result = false;

        if (rootPath == null) {
            Log.i(TAG, "Path parameter is null");
            return false;
        }

        try {
            StatFs stat = new StatFs(rootPath);
            long available_blocks = stat.getAvailableBlocks();
            long block_size = stat.getBlockSize();

            Log.i(TAG, "path=" + rootPath + " available_size=" + available_blocks * block_size
                    + " request_size=" + fileSize);
            if (available_blocks * block_size > fileSize)
                result = true;
        } catch (Exception e) {
            Log.i(TAG, "Fail to access storage", e);
        }
        return result;
    }

    // for eMMC & usb
    private static boolean hasAvailableRootSpaceForSize(String rootPath, long fileSize) {
        boolean result = false;

        if (rootPath == null) {
            Log.i(TAG, "rootPath parameter is null");
            return false;
        }

        try {
            StatFs stat = new StatFs(rootPath);
            long available_blocks = stat.getAvailableBlocks();
            long block_size = stat.getBlockSize();

            Log.i(TAG, "rootPath=" + rootPath + " available_size=" + available_blocks * block_size
                    + " request_size=" + fileSize);
            if (available_blocks * block_size > fileSize) {
                result = true;
            }
        } catch (Exception e) {
            Log.i(TAG, "Fail to access storage", e);
        }

        return result;
    }

    /**
     * True when the first volume from getVolumeList() is not removable, meaning the primary
     * storage is built in. A successful answer is cached in sCheckeMMC. A null context, a missing
     * primary path or a reflection error returns true without caching, so a later call tries
     * again.
     */
    public static boolean isSupporteMMC(Context context) {
        if (context == null) {
            Log.i(TAG, "context is null.");
            return true;
        }

        if (sCheckeMMC != INVALID_EMMC) {
            return (sCheckeMMC != NOTSUPPORT_EMMC);
        }

        String primaryPath = getPrimaryPath();

        if (primaryPath != null) {
            StorageManager sm = (StorageManager) context.getApplicationContext().getSystemService(
                    Context.STORAGE_SERVICE);
            try {
                Class<?> storageManager = Class.forName("android.os.storage.StorageManager");
                Class<?> storageVolume = Class.forName("android.os.storage.StorageVolume");
                Object[] storageVolumeLists = (Object[]) Array.newInstance(storageVolume, 1);

                Method getVolumeListMethod = storageManager.getMethod("getVolumeList");
                Method isRemovableMethod = storageVolume.getMethod("isRemovable");

                storageVolumeLists = (Object[]) getVolumeListMethod.invoke(sm);

                boolean isDeviceSingleStorage = (Boolean) isRemovableMethod
                        .invoke(storageVolumeLists[0]);
                if (isDeviceSingleStorage) {
                    sCheckeMMC = NOTSUPPORT_EMMC;
                    return false;
                } else {
                    sCheckeMMC = SUPPORT_EMMC;
                    return true;
                }
            } catch (Exception e) {
                Log.i(TAG, "Could not invoke! [isSupporteMMC]");
            }
        } else {
            Log.i(TAG, "Fail to get storage path from system!");
        }

        return true;
    }

    /**
     * Picks the message from where path falls, testing external before internal, and uses the
     * generic text for any other path. Any earlier dialog is dismissed before the new one is
     * stored and shown. The context must be able to host a dialog.
     */
    private static void showMemFullDialogWithoutFM(Context context, String path) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        String sTitle = context.getString(R.string.sp_storage_full_NORMAL);
        int storageType = DEFAULT_STORAGE;
        getStoragePath(context);

        if (sExternalPath != null && path.startsWith(sExternalPath))
            storageType = EXTERNAL_STORAGE;
        else if (sInternalPath != null && path.startsWith(sInternalPath))
            storageType = INTERNAL_STORAGE;
        else
            Log.i(TAG, "Invalid path : " + path);

        String sMessage;
        if (storageType == EXTERNAL_STORAGE) {
            sMessage = context.getString(R.string.sp_sd_mem_full_NORMAL);
        } else if (storageType == INTERNAL_STORAGE) {
            sMessage = context.getString(R.string.sp_internal_mem_full_NORMAL);
        } else {
            sMessage = context.getString(R.string.sp_mem_full_NORMAL);
        }

        String sPositive = context.getString(R.string.sp_ok_NORMAL);

        dialog.setIconAttribute(android.R.attr.alertDialogIcon);
        dialog.setTitle(sTitle);
        dialog.setMessage(sMessage);
        dialog.setPositiveButton(sPositive, null);

        // Closing first keeps sMemFullDialog pointing at the dialog on screen, so
        // closeMemFullDialog can always dismiss it.
        closeMemFullDialog();
        sMemFullDialog = dialog.create();
        sMemFullDialog.show();
    }

    /**
     * Message chosen from a location code. ALL_STORAGE gets its own text, and USB_STORAGE falls
     * back to the generic message here, unlike the toast.
     */
    private static void showMemFullDialogWithoutFM(Context context, int location) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        String sTitle = context.getString(R.string.sp_storage_full_NORMAL);

        String sMessage;
        if (location == ALL_STORAGE) {
            sMessage = context.getString(R.string.sp_all_mem_full_NORMAL);
        } else if (location == EXTERNAL_STORAGE) {
            sMessage = context.getString(R.string.sp_sd_mem_full_NORMAL);
        } else if (location == INTERNAL_STORAGE) {
            sMessage = context.getString(R.string.sp_internal_mem_full_NORMAL);
        } else {
            sMessage = context.getString(R.string.sp_mem_full_NORMAL);
        }

        String sPositive = context.getString(R.string.sp_ok_NORMAL);

        dialog.setIconAttribute(android.R.attr.alertDialogIcon);
        dialog.setTitle(sTitle);
        dialog.setMessage(sMessage);
        dialog.setPositiveButton(sPositive, null);

        closeMemFullDialog();
        sMemFullDialog = dialog.create();
        sMemFullDialog.show();
    }

    /**
     * This method show memory full dialog for the storage of the given path.
     * 
     * @param context
     */
    public static void showMemFullDialog(Context context, String path) {
        if (context == null) {
            Log.i(TAG, "context is null.");
            return;
        }

        if (path == null) {
            Log.i(TAG, "Path parameter is null");
            return;
        }
        // A root given without its slash, such as "/e" for cached root "/e/", becomes "/e/" and
        // matches. A path that already ends in "/" gains a second slash but still starts with the
        // root.
        path = path + "/";
        showMemFullDialogWithoutFM(context, path);
    }

    public static void showMemFullToast(Context context, String path) {
        if (context == null) {
            Log.i(TAG, "context is null.");
            return;
        }

        if (path == null) {
            Log.i(TAG, "Path parameter is null");
            return;
        }
        // The location comes from getStorageLocation, so a USB path gets the USB message and an
        // unknown path the generic one.
        showMemFullToast(context, getStorageLocation(context, path));
    }

    /**
     * The only message mapping that covers USB_STORAGE; INVALID_STORAGE and any other code get the
     * generic text.
     */
    private static void showMemFullToast(Context context, int storageType) {
        if (context == null) {
            Log.i(TAG, "context is null.");
            return;
        }

        String sMessage;
        if (storageType == EXTERNAL_STORAGE) {
            sMessage = context.getString(R.string.sp_sd_mem_full_NORMAL);
        } else if (storageType == INTERNAL_STORAGE) {
            sMessage = context.getString(R.string.sp_internal_mem_full_NORMAL);
        } else if (storageType == USB_STORAGE) {
            sMessage = context.getString(R.string.sp_usb_mem_full_NORMAL);
        } else {
            sMessage = context.getString(R.string.sp_mem_full_NORMAL);
        }

        showToast(context, sMessage, Toast.LENGTH_LONG);
    }

    private static void showMemFullDialog(Context context, int location) {
        showMemFullDialogWithoutFM(context, location);
    }

    /**
     * Checks one storage against the 1,500,000-byte threshold: the external root when the device
     * has no eMMC, otherwise the internal root. It shows a toast or a dialog only when that
     * storage is mounted and too full.
     */
    public static void checkMemFullState(Context context, boolean isToast) {
        if (context == null) {
            Log.i(TAG, "context is null.");
            return;
        }

        // Loading the cache first gives the helpers below their sExternalPath or sInternalPath; a
        // null root makes isMountStorage return false, so nothing is shown.
        getStoragePath(context);
        if (isSupporteMMC(context) == false) {
            eMMCNotSupportFullCheck(context, isToast);
        } else {
            internalFullCheck(context, isToast);
        }
    }

    /**
     * The boolean form of checkMemFullState: same root choice and same 1,500,000-byte threshold. A
     * root that is unknown or not mounted is never reported as full.
     */
    public static boolean isMemoryFull(Context context) {
        if (context == null) {
            Log.i(TAG, "context is null.");
            return false;
        }

        getStoragePath(context);
        if (isSupporteMMC(context) == false) {
            if (isMountStorage(context, sExternalPath)
                    && !hasAvailableRootSpaceForSize(sExternalPath, 1500000L)) {
                return true;
            }
            return false;
        } else {
            if (isMountStorage(context, sInternalPath)
                    && !hasAvailableRootSpaceForSize(sInternalPath, 1500000L)) {
                return true;
            }
            return false;
        }
    }

    /**
     * The card is the only storage checked here, because with no eMMC the primary path was stored
     * as sExternalPath.
     */
    private static void eMMCNotSupportFullCheck(Context context, boolean isToast) {
        if (isMountStorage(context, sExternalPath)) {
            if (!hasAvailableRootSpaceForSize(sExternalPath, 1500000L)) {

                if (isToast) {
                    showMemFullToast(context, EXTERNAL_STORAGE);
                } else {
                    showMemFullDialog(context, EXTERNAL_STORAGE);
                }
            }
        }
    }

    /**
     * Only the internal root is checked here; a full external card on an eMMC device gives no
     * warning from this path.
     */
    private static void internalFullCheck(Context context, boolean isToast) {
        if (isMountStorage(context, sInternalPath)) {
            if (!hasAvailableRootSpaceForSize(sInternalPath, 1500000L)) {

                if (isToast) {
                    showMemFullToast(context, INTERNAL_STORAGE);
                } else {
                    showMemFullDialog(context, INTERNAL_STORAGE);
                }
            }
        }
    }

    /**
     * Safe to call when no dialog is shown; clearing the field afterwards makes a second call a
     * no-op.
     */
    public static void closeMemFullDialog() {
        if (sMemFullDialog != null) {
            sMemFullDialog.dismiss();
            sMemFullDialog = null;
        }
    }

    /**
     * Shows the toast only when context is an Activity, posted through runOnUiThread; any other
     * context does nothing. The previous toast is cancelled first, so only the newest message
     * stays visible.
     */
    public static void showToast(final Context context, final String message, final int duration) {
        if (context == null) {
            Log.i(TAG, "context is null.");
            return;
        }

        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // sToast is read and replaced on the UI thread inside the Runnable, so the
                    // cancel-then-replace steps do not overlap.
                    if (sToast != null) {
                        sToast.cancel();
                    }
                    sToast = Toast.makeText(context, message, duration);
                    sToast.show();
                }
            });
        }
    }

    /**
     * Selection filter limiting media to primary and external storage types.
     * 
     * @return
     */
    public static String getStorageTypeBaseFilter() { 
        // Builds a query selection fragment; with the constants shown it reads "storage_type
        // IN(65537,131073)".
        return "storage_type IN(" + PRIMARY_STORAGE_TYPE + "," + EXTERNAL_STORAGE_TYPE + ")";
    }

    /**
     * Selection fragment for the USB storage type; with the current value it reads "(storage_type
     * = 196609)".
     */
    public static String getStorageTypeOtgFilter() {

        return "(storage_type = " + sMountUsbStorageType + ")";

    }

    /**
     * Returns the first cached USB root whose volume state is MEDIA_MOUNTED, still ending in "/",
     * or null when there is none.
     */
    public static String getMountedOtgStoragePath(Context context) {
        String result = null;
        if (context == null) {
            Log.i(TAG, "context is null.");
            return result;
        }

        if (sUsbPaths == null) {
            // getStoragePath refreshes only while both main roots are null, so sUsbPaths can still
            // be null afterwards; the second check below covers that.
            getStoragePath(context);
        }

        if (sUsbPaths == null) {
            return result;
        }

        for (int i = 0; i < sUsbPaths.length; i++) {
            if (isMountStorage(context, sUsbPaths[i])) {
                return sUsbPaths[i]; // return first mounted otg path.
            }
        }
        return result;
    }

    /**
     * Same scan as getMountedOtgStoragePath, but it only reports whether any cached USB root is
     * mounted and logs the first one found.
     */
    public static boolean isOtgMounted(Context context) {
        boolean result = false;
        if (context == null) {
            Log.i(TAG, "context is null.");
            return result;
        }

        if (sUsbPaths == null) {
            getStoragePath(context);
        }

        if (sUsbPaths == null) {
            return result;
        }

        for (int i = 0; i < sUsbPaths.length; i++) {
            if (isMountStorage(context, sUsbPaths[i])) {
                Log.i(TAG, "Mounted USB path : " + sUsbPaths[i]);
                return true;
            }
        }

        return result;
    }

    /**
     * get path without last slash, and used to compare original path.
     * 
     * @param path
     * @return path that has no path separator
     */
    public static String removeLastSlash(String path) {
        if (path != null && path.endsWith(File.separator)) {
            return path.substring(0, path.length() - 1);
        }

        return path;
    }

    /**
     * if file path is in OTG storage?
     * 
     * @param context
     * @param filePath
     * @return
     */
    public static boolean isInOTGStorage(Context context, String filePath) {
        if (USB_STORAGE == getStorageLocation(context, filePath)) {
            return true;
        }
        return false;
    }
	
    /**
     * Is the primary storage the external storage.
     * 
     * @return
     */
    public static boolean isExternalPrimary(Context context) {
        boolean result = false;
        String primaryPath = getPrimaryPath();
        if (primaryPath != null) {
            String externalPrimaryPath = removeLastSlash(getStoragePath(context, true));
            if (primaryPath.equals(externalPrimaryPath)) {
                result = true;
            }
        }
        return result;
    }
}
