/*
 * Collects app-wide helpers behind one lazily created singleton: typed reads and writes of the
 * static shared preferences, file and folder copying, zipping, deleting and MD5 hashing, color and
 * number parsing and formatting, and the building of long-press option lists. Zipping and deleting
 * finish by notifying the media scanner, through the stored current activity or the application
 * context, so the change shows up outside the app. The long-press methods edit option lists held
 * as statics in IPEConstants, so one call's result depends on the calls before it. Most failures
 * are logged or turned into a false, null, zero or default result rather than thrown.
 */
package com.minemex.ipemotion.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.minemex.ipemotion.R;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEPageData;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class IPEUtils {

    private static final String TAG = "IPEUtils";
    /**
     * Scientific pattern with one integer digit and up to two fraction digits, so 12345 formats as
     * 1.23E4; getScientificNotationFormatter hands out this one instance, so any change a caller
     * makes to it affects every other caller.
     */
    private DecimalFormat formatter = new DecimalFormat ("0.##E0");

    //Start of Singleton
    private static IPEUtils instance = null;

    /**
     * Private so that instances come only from getInstance or are supplied through setInstance.
     */
    private IPEUtils() {
    }

    /**
     * The instance is created on the first call and then reused, so the activity fields stored on
     * it persist across callers.
     */
    public static IPEUtils getInstance() {
        if (instance == null) {
            instance = new IPEUtils();
        }
        return instance;
    }

    /**
     * Replaces the shared instance; after passing null, the next getInstance builds a fresh one
     * whose activity fields are empty.
     */
    public static void setInstance(IPEUtils newInstance) {
        instance = newInstance;
    }

    //End of Singleton

    public void storeStaticBooleanPreference(String prefKey, boolean prefValue) {
        // Any failure while writing, including an unavailable preference store, is logged and
        // otherwise ignored, so callers get no signal that the value was not saved.
        try {
            IPEAppConstants.getStaticPreferenceEditor().putBoolean(prefKey, prefValue);
            IPEAppConstants.getStaticPreferenceEditor().commit();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Returns defaultValue both when the key is absent and when reading throws, so the two cases
     * cannot be told apart.
     */
    public boolean getStaticBooleanPreference(String prefKey, boolean defaultValue) {
        boolean returnValue = defaultValue;
        try {
            returnValue = IPEAppConstants.getStaticPreference().getBoolean(prefKey, defaultValue);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return returnValue;
    }

    /**
     * Same fallback rule as the boolean getter: a missing key or a failed read both yield
     * defaultValue.
     */
    public String getStaticStringPreference(String prefKey, String defaultValue) {
        String returnValue = defaultValue;
        try {
            returnValue = IPEAppConstants.getStaticPreference().getString(prefKey, defaultValue);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return returnValue;
    }

    /**
     * Writes a zip at zipFilePath holding either the single file at folderPath or the whole tree
     * below it, then asks the media scanner to index the new zip; returns true only if every step
     * finishes without an IOException.
     */
    public boolean packZipFolder(String folderPath, String zipFilePath) {
        FileOutputStream destinationStream = null;
        boolean returnValue = false;
        ZipOutputStream zout = null;
        try {
            destinationStream = new FileOutputStream(zipFilePath);
            zout = new ZipOutputStream(destinationStream);

            File folder = new File(folderPath);
            // A non-directory path is zipped as one entry named by its file name alone, with no
            // parent folders inside the archive.
            if (!folder.isDirectory()) {
                byte data[] = new byte[1024];
                int count;
                FileInputStream fileInputStream = new FileInputStream(folder.getAbsolutePath());
                BufferedInputStream originStream = new BufferedInputStream(fileInputStream);
                ZipEntry entry = new ZipEntry(folder.getName());

                try {
                    zout.putNextEntry(entry);
                    while ((count = originStream.read(data)) > 0) {
                        zout.write(data, 0, count);
                    }
                } finally {
                    originStream.close();
                }
            } else {
                // Passing the folder path plus a slash as the prefix makes entry names relative:
                // for folder /sd/log, the file /sd/log/a/b.txt is stored as a/b.txt, and the
                // folder itself gets no entry.
                if (!zipFolder(zout, folder, folder.getPath() + "/")) {
                    throw new IOException("Could not pack folder " + folderPath);
                }
            }

            // The zip is closed before the scan so the scanner sees the finished archive; the
            // close in the finally block then covers only the error paths.
            zout.close();
            updateFileSystemOnSDCard(new String[]{zipFilePath});
            returnValue = true;
        } catch (IOException e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        } finally {
            // Runs on success and failure alike, so both streams are released even when packing
            // throws part way.
            closeQuietly(zout);
            closeQuietly(destinationStream);
        }
        return returnValue;
    }

    /**
     * Closes a stream, ignoring null and swallowing a close failure, so cleanup in finally blocks
     * cannot hide the earlier result or exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing more can be done for a stream that fails to close
            }
        }
    }

    /**
     * Adds every file under folder to zout recursively, naming each entry by its path with
     * parentPath cut off; returns false as soon as a nested folder fails or any exception occurs,
     * leaving the entries already written in the stream.
     */
    private boolean zipFolder(ZipOutputStream zout, File folder, String
            parentPath) {
        boolean success = false;
        try {
            byte fileData[];
            File[] files = folder.listFiles();
            // Empty subfolders add nothing, because only files become entries.
            for (File file : files) {
                if (!file.isDirectory()) {
                    fileData = new byte[1024];
                    int count;
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file.getAbsolutePath()));
                    // parentPath stays the same at every recursion depth, so nested files keep
                    // their subfolder names in the entry, as in a/b.txt.
                    ZipEntry zipEntry = new ZipEntry(file.getPath().substring(parentPath.length()));

                    try {
                        zout.putNextEntry(zipEntry);

                        while ((count = bufferedInputStream.read(fileData)) > 0) {
                            zout.write(fileData, 0, count);

                        }
                    } finally {
                        bufferedInputStream.close();
                    }
                } else {
                    // A failure deep in the tree stops the loop here and is passed up, which makes
                    // packZipFolder throw and return false.
                    if (!zipFolder(zout, file, parentPath)) {
                        return false;
                    }
                }
            }
            success = true;
        } catch (Exception e) {
            // failures are reported through the return value
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return success;
    }

    /**
     * Method to return true if the sting is null or empty
     *
     * @param str
     * @return boolean
     */
    public boolean isEmpty(String str) {

        // True for null or a zero-length string; a string of spaces counts as not empty.
        return (str == null || str.equals(null) || str == "" || str.isEmpty() || TextUtils.isEmpty(
                str));
    }

    /**
     * Returns a filter accepting directories and files with one of the given extensions,
     * or null if no extensions are given.
     *
     * @param extensionFilter
     */
    public FileFilter getFileFilter(final String[] extensionFilter) {
        // A null or empty extension array gives a null filter, which File.listFiles treats as
        // accepting everything.
        FileFilter fileFilter = null;
        if (extensionFilter != null && extensionFilter.length > 0) {
            fileFilter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Directories always pass, so a caller browsing folders can still descend into
                    // them.
                    if (pathname.isDirectory())
                        return true;
                    else {
                        // Only the text after the last dot is compared, ignoring case: data.CSV
                        // matches csv, archive.tar.gz matches gz but not tar, and a name without a
                        // dot such as README is compared as a whole.
                        String[] segmentedFileEnd = pathname.getName().split("\\.");
                        // A name made only of dots splits into an empty array, so this check
                        // rejects it instead of reading index -1.
                        if (segmentedFileEnd.length > 0) {
                            for (String subString : extensionFilter) {
                                if (segmentedFileEnd[segmentedFileEnd.length - 1].equalsIgnoreCase(
                                        subString))
                                    return true;
                            }
                        }
                        return false;
                    }
                }
            };
        }
        return fileFilter;
    }

    /**
     * Method to copy Folder to the Destination Path
     *
     * @param sourceFolderPath
     * @param destinationFolderpath
     * @return boolean
     */
    public boolean copyFolder(String sourceFolderPath, String destinationFolderpath) {
        // Copies sourceFolderPath into destinationFolderpath, keeping the source's own name:
        // copying /a/logs to /b yields /b/logs with the same tree, and copying the file /a/x.txt
        // to /b yields /b/x.txt.
        boolean isCopy = false;
        File sourceFolder = new File(sourceFolderPath);
        if (sourceFolder.exists()) {
            if (sourceFolder.isDirectory()) {//true if the source is a folder
                File destinationFolder = new File(
                        destinationFolderpath + "/" + sourceFolder
                                .getName());
                // mkdir makes only the last level, so destinationFolderpath itself must already
                // exist for the copies below to land.
                destinationFolder.mkdir();
                File[] files = sourceFolder.listFiles();
                if (files.length > 0) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            copyFolder(file.getAbsolutePath(), destinationFolder.getAbsolutePath());
                        } else {
                            copyFile(file.getAbsolutePath(), destinationFolder.getAbsolutePath()
                                    + "/" + file.getName());
                        }
                    }
                }
            } else {// else the source path is the absolute path to the file
                copyFile(sourceFolder.getAbsolutePath(), destinationFolderpath
                        + "/" + sourceFolder.getName());
            }
            // Set whenever the source exists, independent of the return values of the copies made
            // above, so true means only that the source was found.
            isCopy = true;
        }
        return isCopy;
    }

    /**
     * Method to store Static String Preference
     *
     * @param prefKey
     * @param prefValue
     */
    public void storeStaticStringPreference(String prefKey, String prefValue) {
        // Errors while saving are logged and dropped, as in the boolean and integer stores.
        try {
            IPEAppConstants.getStaticPreferenceEditor().putString(prefKey, prefValue);
            IPEAppConstants.getStaticPreferenceEditor().commit();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }


    /**
     * Returns defaultValue when the key is absent or the read throws, including when a stored
     * value of another type makes getInt fail.
     */
    public int getStaticIntegerPreference(String prefKey, int defaultValue) {
        int returnValue = defaultValue;
        try {
            returnValue = IPEAppConstants.getStaticPreference().getInt(prefKey, defaultValue);
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return returnValue;
    }

    /**
     * Failures are logged and otherwise ignored; the caller cannot tell whether the value was
     * committed.
     */
    public void storeStaticIntegerPreference(String prefKey, int prefValue) {
        try {
            IPEAppConstants.getStaticPreferenceEditor().putInt(prefKey, prefValue);
            IPEAppConstants.getStaticPreferenceEditor().commit();
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    //Start of getters and setters for the activities
    private Context mAppParentActivityCompat;
    /**
     * Holds the activity used as the Context for media scanning in updateFileSystemOnSDCard; it
     * stays null until setAppCurrentActivity is called.
     */
    private Context mAppChildActivityCompat;

    public Context getAppParentActivity() {
        return mAppParentActivityCompat;
    }

    public void setAppParentActivity(Object mAppParentActivity) {
        // Writes through getInstance rather than this, so the value always lands on the current
        // shared instance; a non-Context argument fails here with a ClassCastException.
        IPEUtils.getInstance().mAppParentActivityCompat = (Context) mAppParentActivity;
    }

    public Context getAppCurrentActivity() {
        return mAppChildActivityCompat;
    }

    public void setAppCurrentActivity(Object mAppChildActivity) {
        IPEUtils.getInstance().mAppChildActivityCompat = (Context) mAppChildActivity;
    }

    //end of getters and setters for the activities

    public Drawable getDrwable(String startColor, String endColor) {
        // Builds a vertical gradient from startColor at the top to endColor at the bottom; both
        // strings go through getColor, so an unreadable color becomes black.
        GradientDrawable drwable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{IPEUtils.getInstance().getColor(startColor), IPEUtils.getInstance()
                        .getColor(endColor)});
        return drwable;
    }

    /**
     * Method to copy a file to the Destination Path
     *
     * @param sourceFilePath
     * @param destinationFilepath
     * @return isCopy
     */
    public boolean copyFile(String sourceFilePath, String destinationFilepath) {
        // Copies the file byte for byte, replacing any existing destination; returns false on any
        // exception, such as a missing source or an unwritable target.
        boolean isCopy;
        FileInputStream fin = null;
        FileOutputStream fout = null;
        try {
            fin = new FileInputStream(sourceFilePath);
            File destinationFile = new File(destinationFilepath);
            // The old destination is removed first so the new file holds only the copied bytes.
            if (destinationFile.exists()) {
                destinationFile.delete();
            }
            fout = new FileOutputStream(destinationFile);
            int read;
            if (fout != null && fin != null) {
                byte data[] = new byte[1024];
                while ((read = fin.read(data)) > 0) {
                    fout.write(data, 0, read);
                    // Flushing after each 1024-byte chunk pushes data out as it is copied instead
                    // of only at close.
                    fout.flush();
                }
                fout.close();
                fin.close();
            }
            isCopy = true;
        } catch (Exception e) {
            isCopy = false;
        } finally {
            closeQuietly(fin);
            closeQuietly(fout);
        }
        return isCopy;
    }

    /**
     * Method to return the color int obtained from string.
     *
     * @param colorStr
     * @return int
     */
    public final int getColor(String colorStr) {
        // Parses a six-digit hex color, with or without '#', into an opaque color int: "#FF8800"
        // gives r 255, g 136, b 0.
        int r = 0;
        int g = 0;
        int b = 0;
        if (colorStr != null) {
            colorStr = colorStr.trim().replace("#", "");
            // Any other length, such as a three-digit shorthand or an eight-digit ARGB string,
            // leaves all channels at 0 and yields black.
            if (colorStr.length() == 6) {
                try {
                    // Channels are parsed in order, so a bad pair keeps the earlier ones: "12zz34"
                    // sets r to 18, fails on g, and leaves g and b at 0.
                    r = Integer.parseInt(colorStr.substring(0, 2), 16);
                    g = Integer.parseInt(colorStr.substring(2, 4), 16);
                    b = Integer.parseInt(colorStr.substring(4, 6), 16);
                } catch (NumberFormatException nfe) {
                    // invalid hex digits fall back to black
                }
            }
        }
        int color = Color.rgb(r, g, b);

        return color;
    }

    /**
     * method to check the string is empty or not
     *
     * @param stringToCheck
     * @return
     */
    public boolean isStringEmpty(String stringToCheck) {
        // True for null or a zero-length string; whitespace-only strings count as not empty.
        boolean returnValue = false;
        if (stringToCheck == null || TextUtils.isEmpty(stringToCheck) || stringToCheck.equals("")
                || stringToCheck.length() < 1) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Method to Round off the given value
     *
     * @param value
     * @param scaleFactor
     * @return value
     */
    public double round(double value, int scaleFactor) {
        // Scales, rounds half up and scales back: value 3.14159 with scaleFactor 2 gives factor
        // 100, tmp 314 and a result of 3.14; only scaleFactor of zero or more is meaningful, since
        // a negative one truncates factor to 0.
        long factor = (long) Math.pow(10, scaleFactor);
        long tmp = Math.round(value * factor);
        value = (double) tmp / factor;
        return value;
    }


    /**
     * Returns the IP Address of IPEwifiXCP
     *
     * @return
     */
    public String getIPEwifiXcpIPEAddress() {
        // Reads the first whitespace-separated token of the address file; a missing file is
        // printed and yields null.
        File file = new File(IPEConstants.LOCAL_FTP_IPEWIFI_ADDRESS_FILE);
        String value = null;
        try {
            Scanner scanner = new Scanner(file);
            try {
                // The scanner is closed even when reading the token throws.
                value = scanner.next();
            } finally {
                scanner.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Recursively deletes a folder and removes the deleted files from the MediaStore
     *
     * @param path
     */
    public void deleteFolder(String path) {
        // Deletes the tree depth-first, since a folder can only be removed once its contents are
        // gone, and reports each file and folder deleted at this level to the media scanner.
        File localFileFolder = new File(path);
        ArrayList<String> filesMarkedForDeletion = new ArrayList<String>();
        if (localFileFolder.exists() && localFileFolder.isDirectory()) {
            File[] localFiles = localFileFolder.listFiles();
            if (localFiles.length > 0) {
                for (int i = 0; i < localFiles.length; i++) {
                    if (localFiles[i].isFile()) {
                        // Only paths whose delete succeeded are reported, so files that could not
                        // be removed stay listed in the media store.
                        if (localFiles[i].delete()) {
                            filesMarkedForDeletion.add(localFiles[i].getAbsolutePath());
                        }
                    } else {
                        // Each nested folder collects and reports its own deletions in its
                        // recursive call.
                        deleteFolder(localFiles[i].getAbsolutePath());
                    }
                }
            }

            if (localFileFolder.delete()) {
                filesMarkedForDeletion.add(localFileFolder.getAbsolutePath());
            }
        }
        //delete the files from the MediaStore
        if (filesMarkedForDeletion.size() > 0) {
            // Nothing is broadcast when the path was missing, was not a folder, or nothing could
            // be deleted.
            deleteFilesFromMediaStore(filesMarkedForDeletion);
        }
    }

    /**
     * Delete file from storage
     *
     * @param fileName
     */
    public void deleteFile(String fileName) {
        // The media store is only told about the file when it existed and was actually deleted.
        File newxmlfile = new File(fileName);
        if (newxmlfile.exists()) {
            if (newxmlfile.delete()) {
                deleteFileFromMediaStore(newxmlfile.getAbsolutePath());
            }
        }
    }

    /**
     * Delete a file from the MediaStore
     *
     * @param filePath
     */
    public void deleteFileFromMediaStore(String filePath) {
        // Wraps a single non-empty path in a list so it takes the same path as batch deletions.
        if (!isStringEmpty(filePath)) {
            ArrayList<String> path = new ArrayList<String>();
            path.add(filePath);
            deleteFilesFromMediaStore(path);
        }
    }

    /**
     * Delete files from the MediaStore so they dont appear on a computer
     * or in the gallery
     *
     * @param filePaths
     */
    public void deleteFilesFromMediaStore(ArrayList<String> filePaths) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "deleting files from media store()");
        // Does nothing without an application context, since the broadcasts need one.
        if (filePaths != null && filePaths.size() > 0 && IPEAppConstants.getAppContext() != null) {
            // copy the list of files to be deleted into a separate collection
            ArrayList<String> filesToBeDeleted = new ArrayList<String>();
            filesToBeDeleted.addAll(filePaths);
            // broadcast the intent of making a new scan of files available on the file system
            for (String path : filesToBeDeleted) {
                // A scan request for a path that no longer exists makes the media scanner drop its
                // entry, which is how deletion reaches the media store.
                IPEAppConstants.getAppContext().sendBroadcast(new Intent(Intent
                        .ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "deleted files from media store() and " +
                        "sent broadcast");
            }
        }
    }

    /**
     * Update FileSystem on the SD card
     *
     * @param filePaths
     */
    public void updateFileSystemOnSDCard(String[] filePaths) {
        try {
            // Without a current activity set through setAppCurrentActivity, no scan is requested
            // and the new file is not indexed.
            if (getAppCurrentActivity() != null) {
                MediaScannerConnection.scanFile(getAppCurrentActivity(),
                        filePaths, null, null);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Get a double from a string
     *
     * @param value
     * @return
     */
    public double getDouble(String value) {
        double toBeReturned = 0.0;
        try {
            // Returns 0.0 for an unparsable string and, through the general catch, for null, since
            // parseDouble throws on null.
            toBeReturned = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            // unparsable values yield 0.0
        } catch (Exception e) {
            // null values yield 0.0
        }

        return toBeReturned;

    }

    /**
     * get formatted double
     *
     * @return
     */
    public DecimalFormat getScientificNotationFormatter () {
        // Returns the shared formatter itself rather than a copy.
        return formatter;
    }

    /**
     * method that uses locale's default locale to get the formatted value of a double to required number of places
     *
     * @param val
     * @param places
     * @return
     */
    public String getLocaleFormattedValue(Double val, int places) {
        String toBeReturned = "NA";

        try {
            // Formats with the default locale's decimal separator: 3.14159 with places 2 gives
            // "3.14", or "3,14" in a German locale; a null val throws NullPointerException here
            // and yields "NA".
            toBeReturned = String.format(Locale.getDefault(), "%." + places + "f", val.doubleValue());
        } catch (NullPointerException e) {
            // a null value yields "NA"
        } catch (Exception e) {
            // Other failures, such as a negative places producing an invalid format string, fall
            // back to the plain String.valueOf text of the value.
            toBeReturned = getValue(val);
        }
        return toBeReturned;
    }

    /**
     * get the value of a double as string
     *
     * @param value
     * @return
     */
    public String getValue(Double value) {
        // Null becomes "NA", matching the marker getLocaleFormattedValue uses.
        if (value != null) {
            return String.valueOf(value);
        } else {
            return "NA";
        }
    }

    public String getRGBValue (String argbValue) {
        // Expects a decimal signed int string, as from String.valueOf on a color: "-13408615" is
        // 0xFF336699 and yields "336699"; a non-numeric string throws NumberFormatException.
        return getRGBValue(Integer.valueOf(argbValue).intValue());
    }

    /**
     * Get the RGB value of ARGB color
     *
     * @param argbValue
     */
    public String getRGBValue(int argbValue) {
        // setting the alpha bits to zero to remove A from ARGB values
        int colorInHex = argbValue & 0x00FFFFFF;

        // The alpha-free value is padded to six uppercase hex digits, so pure blue 0xFF0000FF
        // becomes "0000FF".
        return String.format("%06X", colorInHex);
    }

    /**
     * Returns the long-click options for a particular visual
     *
     * @param visualElementType
     * @return
     */
    public CharSequence[] getLongClickOptions(IPEPageData.VisualElementType visualElementType) {
        // Option labels come from string resources, so the list matches items by their localized
        // text.
        String optionalItem = IPEAppConstants.getAppContext().getResources().getString(R.string.configureChartAxis);
        String digitsAfterDecimalItem = IPEAppConstants.getAppContext().getResources().getString(R.string.configureDigitsAfterDecimal);
        String changeDisplayBehaviour = IPEAppConstants.getAppContext().getResources().getString(R.string.changeDisplayBehaviour);


        // Edits the shared VISUAL_LONG_CLICK_OPTIONS in place, adding and removing only these
        // three items and leaving others untouched, so the result depends on earlier calls; an
        // unlisted type returns the list as the previous call left it.
        switch (visualElementType) {
            case BAR_INSTRUMENT:
                if (IPEConstants.VISUAL_LONG_CLICK_OPTIONS.contains(changeDisplayBehaviour)) {
                    IPEConstants.VISUAL_LONG_CLICK_OPTIONS.remove(changeDisplayBehaviour);
                }

                if (!IPEConstants.VISUAL_LONG_CLICK_OPTIONS.contains(digitsAfterDecimalItem)) {
                    if (IPEConstants.VISUAL_LONG_CLICK_OPTIONS.contains(optionalItem)) {
                        int configureChartAxisPos = IPEConstants.VISUAL_LONG_CLICK_OPTIONS.indexOf(optionalItem);
                        // Inserting at the axis item's index puts the digits item directly before
                        // it: [X, axis] becomes [X, digits, axis].
                        IPEConstants.VISUAL_LONG_CLICK_OPTIONS.add(configureChartAxisPos, digitsAfterDecimalItem);
                    } else {
                        IPEConstants.VISUAL_LONG_CLICK_OPTIONS.add(digitsAfterDecimalItem);
                    }
                }
                if (!IPEConstants.VISUAL_LONG_CLICK_OPTIONS.contains(optionalItem)) {
                    IPEConstants.VISUAL_LONG_CLICK_OPTIONS.add(optionalItem);
                }
                break;
            case ALPHA_INSTRUMENT:
                if (!IPEConstants.VISUAL_LONG_CLICK_OPTIONS.contains(digitsAfterDecimalItem)) {
                    IPEConstants.VISUAL_LONG_CLICK_OPTIONS.add(digitsAfterDecimalItem);
                }

                if (IPEConstants.VISUAL_LONG_CLICK_OPTIONS.contains(optionalItem)) {
                    IPEConstants.VISUAL_LONG_CLICK_OPTIONS.remove(optionalItem);
                }

                if (IPEConstants.VISUAL_LONG_CLICK_OPTIONS.contains(changeDisplayBehaviour)) {
                    IPEConstants.VISUAL_LONG_CLICK_OPTIONS.remove(changeDisplayBehaviour);
                }
                break;
            case TRACKING_DIAGRAM:

                if (IPEConstants.VISUAL_LONG_CLICK_OPTIONS.contains(digitsAfterDecimalItem)) {
                    IPEConstants.VISUAL_LONG_CLICK_OPTIONS.remove(digitsAfterDecimalItem);
                }

                if (!IPEConstants.VISUAL_LONG_CLICK_OPTIONS.contains(optionalItem)) {
                    IPEConstants.VISUAL_LONG_CLICK_OPTIONS.add(optionalItem);
                }

                if (!IPEConstants.VISUAL_LONG_CLICK_OPTIONS.contains(changeDisplayBehaviour)) {
                    int configureChartAxisPos = IPEConstants.VISUAL_LONG_CLICK_OPTIONS.indexOf(optionalItem);
                    // The axis item is guaranteed present by the step above, so the index is valid
                    // and the display item lands just before it: [X, axis] becomes [X, change,
                    // axis].
                    IPEConstants.VISUAL_LONG_CLICK_OPTIONS.add(configureChartAxisPos, changeDisplayBehaviour);
                }
                break;
            case XY_DIAGRAM:
                if (IPEConstants.VISUAL_LONG_CLICK_OPTIONS.contains(digitsAfterDecimalItem)) {
                    IPEConstants.VISUAL_LONG_CLICK_OPTIONS.remove(digitsAfterDecimalItem);
                }

                if (!IPEConstants.VISUAL_LONG_CLICK_OPTIONS.contains(optionalItem)) {
                    IPEConstants.VISUAL_LONG_CLICK_OPTIONS.add(optionalItem);
                }

                if (!IPEConstants.VISUAL_LONG_CLICK_OPTIONS.contains(changeDisplayBehaviour)) {
                    int configureChartAxisPos = IPEConstants.VISUAL_LONG_CLICK_OPTIONS.indexOf(optionalItem);
                    IPEConstants.VISUAL_LONG_CLICK_OPTIONS.add(configureChartAxisPos, changeDisplayBehaviour);
                }
                break;
            case TACHOMETER_INSTRUMENT:
                if (!IPEConstants.VISUAL_LONG_CLICK_OPTIONS.contains(digitsAfterDecimalItem)) {
                    IPEConstants.VISUAL_LONG_CLICK_OPTIONS.add(digitsAfterDecimalItem);
                }
                if (!IPEConstants.VISUAL_LONG_CLICK_OPTIONS.contains(optionalItem)) {
                    IPEConstants.VISUAL_LONG_CLICK_OPTIONS.add(optionalItem);
                }

                if (IPEConstants.VISUAL_LONG_CLICK_OPTIONS.contains(changeDisplayBehaviour)) {
                    IPEConstants.VISUAL_LONG_CLICK_OPTIONS.remove(changeDisplayBehaviour);
                }
                break;
            case DIGITAL_INSTRUMENT:
                // Digital instruments get none of the three optional items.
                if (IPEConstants.VISUAL_LONG_CLICK_OPTIONS.contains(digitsAfterDecimalItem)) {
                    IPEConstants.VISUAL_LONG_CLICK_OPTIONS.remove(digitsAfterDecimalItem);
                }
                if (IPEConstants.VISUAL_LONG_CLICK_OPTIONS.contains(optionalItem)) {
                    IPEConstants.VISUAL_LONG_CLICK_OPTIONS.remove(optionalItem);
                }

                if (IPEConstants.VISUAL_LONG_CLICK_OPTIONS.contains(changeDisplayBehaviour)) {
                    IPEConstants.VISUAL_LONG_CLICK_OPTIONS.remove(changeDisplayBehaviour);
                }
                break;
            default:
                break;
        }

        // The array is a snapshot; later calls keep editing the static list but do not change
        // arrays already returned.
        CharSequence[] charSequenceItems = IPEConstants.VISUAL_LONG_CLICK_OPTIONS.toArray
                (new CharSequence[IPEConstants.VISUAL_LONG_CLICK_OPTIONS.size()]);

        return charSequenceItems;
    }

    /**
     * gets the long click options when an empty visual is long-pressed
     *
     * @return
     */
    public CharSequence[] getLongClickOptionsForEmptyVisualElement() {
        // Cleared and refilled on every call, so the result is always exactly delete then change,
        // whatever earlier calls left behind.
        IPEConstants.EMPTY_VISUAL_LONG_CLICK_OPTIONS.clear();

        IPEConstants.EMPTY_VISUAL_LONG_CLICK_OPTIONS.add(IPEAppConstants.getAppContext()
                .getResources().getString(R.string.deleteVisualElement));
        IPEConstants.EMPTY_VISUAL_LONG_CLICK_OPTIONS.add(IPEAppConstants.getAppContext()
                .getResources().getString(R.string.changeVisualElement));

        CharSequence[] charSequenceItems = IPEConstants.EMPTY_VISUAL_LONG_CLICK_OPTIONS.toArray
                (new CharSequence[IPEConstants.EMPTY_VISUAL_LONG_CLICK_OPTIONS.size()]);

        return charSequenceItems;
    }

    /**
     * gets the long click options when an empty area on a page is long-pressed
     *
     * @return
     */
    public CharSequence[] getLongClickOptionsForEmptyArea() {
        // Cleared first so the list holds only the single choose item, however often this is
        // called.
        IPEConstants.EMPTY_AREA_LONG_CLICK_OPTIONS.clear();

        IPEConstants.EMPTY_AREA_LONG_CLICK_OPTIONS.add(IPEAppConstants.getAppContext()
                .getResources().getString(R.string.chooseVisualElement));

        CharSequence[] charSequenceItems = IPEConstants.EMPTY_AREA_LONG_CLICK_OPTIONS.toArray
                (new CharSequence[IPEConstants.EMPTY_AREA_LONG_CLICK_OPTIONS.size()]);

        return charSequenceItems;
    }

    /**
     * Creates an MD5 hex string of the file contents.
     *
     * @param filepath - path to the file for which MD5 hash has to be calculated
     * @return The MD5 hash for the given file
     */
    public String fileToMD5(String filepath) {
        if (filepath != null) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(filepath);
                byte[] buffer = new byte[1024];
                // The stream is digested in 1024-byte chunks, so large files are hashed without
                // loading them whole.
                MessageDigest digest = MessageDigest.getInstance("MD5");
                int numRead = 0;
                while (numRead != -1) {
                    numRead = inputStream.read(buffer);
                    if (numRead > 0)
                        digest.update(buffer, 0, numRead);
                }
                byte[] md5Bytes = digest.digest();
                String md5Value = "";
                for (int i = 0; i < md5Bytes.length; i++) {
                    // Adding 0x100 forces three hex digits and dropping the first keeps a leading
                    // zero: byte 0x0a becomes 0x10a, "10a", then "0a", so the result is always 32
                    // lowercase characters.
                    md5Value += Integer.toString(
                            (md5Bytes[i] & 0xff) + 0x100, 16).substring(1);
                }
                return md5Value;
            } catch (Exception e) {
                // any read or digest failure yields null
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }

            }
            return null;
        }
        return null;
    }

    /**
     * Converts a byte array to its lowercase hex string
     *
     * @param bytearray
     * @return hex String
     */
    public String byteToMD5(byte[] bytearray) {
        // Hex-encodes the bytes as given without hashing them; an empty array yields "" and null
        // yields null.
        String md5Value = "";
        if (bytearray != null) {
            try {
                for (int i = 0; i < bytearray.length; i++) {
                    md5Value += Integer.toString(
                            (bytearray[i] & 0xff) + 0x100, 16).substring(1);
                }
                return md5Value;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public static class UnicodeFormatter {
        /**
         * Uppercase digit table used only by bytesToHex, whereas byteToHex writes lowercase.
         */
        protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

        public static String byteToHex(byte b) {
            char[] hexDigit = {
                    '0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
            };
            // Masking after the shift drops the sign bits: byte 0xAB shifts to -6, and -6 & 0x0f
            // is 10, giving 'a', so the output is "ab".
            char[] array = {hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0x0f]};
            return new String(array);
        }

        public static String charToHex(char c) {
            // returns hex String representation of char c
            byte hi = (byte) (c >>> 8);
            // Splitting the 16-bit char into two bytes gives four hex digits, so 'A' (0x41)
            // becomes "0041".
            byte lo = (byte) (c & 0xff);
            return byteToHex(hi) + byteToHex(lo);
        }

        public static String bytesToHex(byte[] bytes) {

            if (bytes == null) {
                return null;
            }
            // Two characters per byte, filled with high nibble first: {0x0F, 0xA0} gives "0FA0".
            char[] hexChars = new char[bytes.length * 2];
            for (int j = 0; j < bytes.length; j++) {
                int v = bytes[j] & 0xFF;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }
            return new String(hexChars);
        }

    }

    /**
     * create IPEmotion folder in external storage space.
     */
    public void createIPEFolder(String ipemotionFolderPath) {

        try {
            File file = new File(ipemotionFolderPath);
            if (!file.exists()) {
                // mkdirs also creates any missing parent folders; if it fails the asset copy below
                // fails too and is logged.
                file.mkdirs();
            }

            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = IPEAppConstants.getAppContext().getAssets().open("IPEmotion Intro.txt");
                // The target is a fixed path under external storage built here, not derived from
                // ipemotionFolderPath, and any existing file there is overwritten.
                out = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/MINEMEX/IPEmotion/IPEmotion Intro.txt");
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            } finally {
                closeQuietly(in);
                closeQuietly(out);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Returns a filter accepting directories and files with one of the given extensions,
     * or null if no extensions are given.
     *
     * @param extensionFilter
     */
    public FileFilter getConfigFileFilter(final String[] extensionFilter) {
        // Same rules as getFileFilter: null for no extensions, directories always pass, and files
        // match on the text after their last dot, ignoring case.
        FileFilter fileFilter = null;
        if (extensionFilter != null && extensionFilter.length > 0) {
            fileFilter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.isDirectory())
                        return true;
                    else {
                        String[] segmentedFileEnd = pathname.getName().split("\\.");
                        if (segmentedFileEnd.length > 0) {
                            for (String subString : extensionFilter) {
                                if (segmentedFileEnd[segmentedFileEnd.length - 1].equalsIgnoreCase(
                                        subString))
                                    return true;
                            }
                        }
                        return false;
                    }
                }
            };
        }
        return fileFilter;
    }
}
