/*
 * Builds the list of configuration-file entries for the selected source mode and delivers it to
 * the Loader's listener. onStartLoading either re-delivers the cached list or forces a load, and
 * onForceLoad runs loadDirectory synchronously on the calling thread before delivering.
 * loadDirectory picks a folder and extension by mode and walks it recursively, or for Comgate
 * queries MediaStore for .iaw files, then sorts them in natural name order; when nothing is found
 * it adds one NO_FILE_FOUND placeholder entry. The mode must be set through setIPEFileMode before
 * loading, and the fields mFileList, extension, file_type, validFileExists and NO_FILE_FOUND are
 * shared and rewritten by every load.
 */
package com.minemex.ipemotion.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.presenters.ConfigurationPresenterImpl;
import com.minemex.ipemotion.repo.IPEFileOption;
import com.minemex.ipemotion.utils.IPEConstants;
import com.minemex.ipemotion.utils.IPEUtils;

import java.io.File;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ConfigurationLoader extends Loader<ArrayList<IPEFileOption>> {
    private static final String TAG = "ConfigurationLoader";

    /**
     * Source from which the configuration files are loaded.
     */
    public enum IPEFileMode {
        IPEhub2,
        IPEConnect,
        IPEWifi,
        Comgate,
        OBD,
        Demo,
        OpenABK,
        None
    }

    private ConfigurationPresenterImpl mMVPPresenter;
    private Context mContext;
    /**
     * With the default None, loadDirectory matches no branch: it clears the list and returns
     * NO_FILE_FOUND unchanged from the previous load.
     */
    private IPEFileMode mIPEFileMode = IPEFileMode.None;
    private ArrayList<IPEFileOption> mFileList;
    /**
     * Set by both the directory walk and the MediaStore scan, and read back through
     * isValidFileExists.
     */
    private boolean validFileExists = false;
    /**
     * Single-element array handed to the file filter; loadDirectory overwrites element 0 per mode,
     * while the Demo and OpenABK branches leave it as the last mode set it.
     */
    private String[] extension = {"iaw"};
    /**
     * True whenever the placeholder entry was added; the Demo branch also sets it to true.
     */
    public boolean NO_FILE_FOUND = false;
    private SimpleDateFormat datetime
            = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);

    /**
     * Stamped onto every entry that the directory walk and the MediaStore scan create.
     */
    IPEFileOption.File_TYPE file_type = null;


    /**
     * Staging buffer for MediaStore results: filled by addIAWFilesToList, copied into mFileList,
     * then cleared.
     */
    private List<IPEFileOption> iawList = null;

    public ConfigurationLoader(Context context, ConfigurationPresenterImpl mvpPresenter) {
        super(context);
        mContext = context;
        mMVPPresenter = mvpPresenter;
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // takeContentChanged also clears the pending-change flag. A non-empty cached list is
        // re-delivered only when no change was reported; an empty or null list always forces a
        // reload.
        if (mFileList != null && mFileList.size() > 0 && !takeContentChanged()) {
            // If we currently have a result available, deliver it
            // immediately.
            deliverResult(mFileList);
        } else {
            // Otherwise, force a load.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        super.onStopLoading();

        // Attempt to cancel the current load task.
        cancelLoad();

    }


    /**
     * Handles a forced load: reloads the file list and delivers it.
     */
    @Override
    protected void onForceLoad() {
        super.onForceLoad();
        // Created lazily here because the public loadDirectory adds to mFileList without a null
        // check; onReset sets it back to null, so the next forced load recreates it.
        if (mFileList == null)
            mFileList = new ArrayList<IPEFileOption>();
        loadDirectory();
        // The same list instance is delivered on every load, so a receiver keeping the reference
        // sees it cleared and refilled by later loads.
        deliverResult(mFileList);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped.
        stopLoading();

        // Release the loaded file list.
        if (mFileList != null && mFileList.size() > 0) {
            mFileList.clear();
        }

        mFileList = null;
    }

    public void setIPEFileMode(IPEFileMode mode) {
        mIPEFileMode = mode;
    }

    public IPEFileMode getIPEFileMode() {
        return mIPEFileMode;
    }


    /**
     * Returns true when nothing was found, the inverse of the private overload's result; the list
     * always ends with either real entries or one placeholder.
     */
    public boolean loadDirectory() {
        validFileExists = false;
        clearFileList();
        // Stays as the type only when no mode branch matches.
        file_type = IPEFileOption.File_TYPE.NO_FILE_FOUND;

        if (getIPEFileMode().equals(IPEFileMode.IPEhub2)) {
            file_type = IPEFileOption.File_TYPE.IPE;
            extension[0] = "iaw";
            // The three IPE modes differ only in folder; each accepts .iaw files and reports
            // success when the walk added at least one entry.
            if (loadDirectory(new File(IPEConstants.getLocalFtpIPEhub2FileFolder()))) {
                NO_FILE_FOUND = false;
            } else {
                mFileList.add(new IPEFileOption(IPEFileOption.File_TYPE.NO_FILE_FOUND));
                NO_FILE_FOUND = true;
            }
        } else if (getIPEFileMode().equals(IPEFileMode.IPEWifi)) {
            file_type = IPEFileOption.File_TYPE.IPE;
            extension[0] = "iaw";
            if (loadDirectory(new File(IPEConstants.getLocalFtpIPEWIFIFileFolder()))) {
                NO_FILE_FOUND = false;
            } else {
                mFileList.add(new IPEFileOption(IPEFileOption.File_TYPE.NO_FILE_FOUND));
                NO_FILE_FOUND = true;
            }
        } else if (getIPEFileMode().equals(IPEFileMode.IPEConnect)) {
            file_type = IPEFileOption.File_TYPE.IPE;
            extension[0] = "iaw";
            if (loadDirectory(new File(IPEConstants.getLocalFtpIPEConnectFileFolder()))) {
                NO_FILE_FOUND = false;
            } else {
                mFileList.add(new IPEFileOption(IPEFileOption.File_TYPE.NO_FILE_FOUND));
                NO_FILE_FOUND = true;
            }
        } else if (getIPEFileMode().equals(IPEFileMode.OBD)) {
            // OBD accepts .itf files; the walk also forces the OBD type on each entry because the
            // extension is "itf".
            file_type = IPEFileOption.File_TYPE.OBD;
            extension[0] = "itf";

            boolean fileFoundOnOBD = loadDirectory(new File(IPEConstants.getLocalOBDFileFolder()));

            if(!fileFoundOnOBD)
            {
                mFileList.add(new IPEFileOption(IPEFileOption.File_TYPE.NO_FILE_FOUND));
                NO_FILE_FOUND = true;

            }
            else
            {
                NO_FILE_FOUND = false;
            }

        } else if (getIPEFileMode().equals(IPEFileMode.Demo)) {
            // Demo and OpenABK add one synthetic entry without touching storage; Demo reports
            // NO_FILE_FOUND as true, OpenABK as false.
            file_type = IPEFileOption.File_TYPE.DEMO;
            mFileList.add(new IPEFileOption(IPEFileOption.File_TYPE.DEMO));
            NO_FILE_FOUND = true;
        } else if (getIPEFileMode().equals(IPEFileMode.OpenABK)) {
            file_type = IPEFileOption.File_TYPE.OPENABK;
            mFileList.add(new IPEFileOption(IPEFileOption.File_TYPE.OPENABK));
            NO_FILE_FOUND = false;
        } else if (getIPEFileMode().equals(IPEFileMode.Comgate)) {
            file_type = IPEFileOption.File_TYPE.COMGATE;
            // With a Context the files come from MediaStore; without one, primary and removable
            // storage are walked directly.
            if (mContext != null) {
                if (scanFileSystemForIAWFiles(mContext)) {
                    Collections.sort(mFileList, new FileSorting());
                    NO_FILE_FOUND = false;
                } else {
                    mFileList.add(new IPEFileOption(IPEFileOption.File_TYPE.NO_FILE_FOUND));
                    NO_FILE_FOUND = true;
                }
            } else {
                extension[0] = "iaw";
                // Both walks append to the same list, so entries from both storages are merged
                // before the single sort below.
                boolean fileFoundOnSDCard = loadDirectory(new File(Environment.getExternalStorageDirectory().getPath()));

                boolean fileFoundOnExtSDCard = false;
                String extSdCardPath = IPEConstants.getRemovableSDCardPath();
                // The removable card is walked only when its path is non-empty.
                if (!IPEUtils.getInstance().isStringEmpty(extSdCardPath)) {
                    fileFoundOnExtSDCard = loadDirectory(new File(extSdCardPath));
                }
                if (fileFoundOnSDCard || fileFoundOnExtSDCard) {
                    Collections.sort(mFileList, new FileSorting());
                    NO_FILE_FOUND = false;
                } else {
                    mFileList.add(new IPEFileOption(IPEFileOption.File_TYPE.NO_FILE_FOUND));
                    NO_FILE_FOUND = true;
                }
            }
        }

        return NO_FILE_FOUND;

    }

    public void clearFileList() {
        if (mFileList != null)
            mFileList.clear();
    }

    /**
     * Lists the entries the filter accepts for the current extension, recursing into accepted
     * directories. The result is the shared validFileExists field, which the recursion overwrites.
     */
    private boolean loadDirectory(File f) {
        File[] files = f.listFiles(IPEUtils.getInstance().getConfigFileFilter(extension));
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];

                if (file.isDirectory()) {
                    // Saved because the recursive call can reset the field; for example, after
                    // a.iaw set it to true, an unreadable subfolder returns false, and OR-ing with
                    // foundBefore keeps true.
                    boolean foundBefore = validFileExists;
                    validFileExists = loadDirectory(file) || foundBefore;
                } else {

                    // The size is passed both as text and as a number; the modification time is
                    // formatted with the MM/dd/yyyy HH:mm:ss pattern.
                    IPEFileOption fileOption = new IPEFileOption(file.getName(), "" + file.length(), file.getAbsolutePath(), file.length(), datetime.format(file.lastModified()));
                    fileOption.setFileType(file_type);
                    if (extension[0].equals("itf")) {
                        fileOption.setFileType(IPEFileOption.File_TYPE.OBD);
                    }
                    mFileList.add(fileOption);
                    validFileExists = true;
                }
            }
        } else {
            // listFiles returns null when the path is not a directory or cannot be read.
            validFileExists = false;
        }

        return validFileExists;
    }

    /**
     * Queries the external MediaStore files table for rows with no media type whose DATA path
     * matches the LIKE pattern "%.iaw", meaning it ends in .iaw. A null projection returns all
     * columns. Returns true when at least one row was found.
     */
    private boolean scanFileSystemForIAWFiles(Context context) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "scanFileSystemForIAWFiles().scanning");
        ContentResolver cr = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");

        String[] projection = null;
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "= ?"
                + " AND " + MediaStore.Files.FileColumns.DATA + " LIKE ?";
        String[] selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_NONE),
                "%.iaw"};
        String sortOrder = null;

        // The query can return null, which is handled below; a non-null cursor is closed after its
        // rows are read.
        Cursor allNonMediaFiles = cr.query(uri, projection, selection, selectionArgs, sortOrder);

        ArrayList<File> iawFilesList = null;
        if (allNonMediaFiles != null) {
            if (allNonMediaFiles.getCount() > 0) {
                while (allNonMediaFiles.moveToNext()) {
                    String path =
                            allNonMediaFiles.getString(
                                    allNonMediaFiles.getColumnIndex(
                                            MediaStore.Files.FileColumns.DATA));

                    if (iawFilesList == null) iawFilesList = new ArrayList<>();
                    iawFilesList.add(new File(path));
                    validFileExists = true;
                }
            } else {
                validFileExists = false;
            }
            allNonMediaFiles.close();


        } else {
            validFileExists = false;
        }

        if ((iawFilesList != null) && (iawFilesList.size() > 0)) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "scanFileSystemForIAWFiles().IAW files Found");
            for (File iawFile : iawFilesList) {
                // Length and modification time are read from the file on disk, not from the
                // cursor.
                IPEFileOption fileOption = new IPEFileOption(iawFile.getName(), "" + iawFile.length(), iawFile.getAbsolutePath(), iawFile.length(), datetime.format(iawFile.lastModified()));
                fileOption.setFileType(file_type);
                addIAWFilesToList(fileOption);
            }

            // Replaces whatever mFileList held with the staged entries, then clears the buffer so
            // the next scan starts empty.
            if (iawList != null && mFileList != null && iawList.size() > 0) {
                mFileList.clear();
                mFileList.addAll(iawList);
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "scanFileSystemForIAWFiles().IAW files added to list are " + iawList.size());
                iawList.clear();
            }

            validFileExists = true;

        } else {
            validFileExists = false;
        }

        return validFileExists;
    }

    /**
     * Creates the buffer on first use; null options are skipped.
     */
    private void addIAWFilesToList(IPEFileOption file) {
        if (iawList == null) {
            iawList = new ArrayList<IPEFileOption>();
        }

        try {
            if (file != null && iawList != null) {

                iawList.add(file);


            }
        } catch (Exception e) {

            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }


    public boolean isValidFileExists() {
        return validFileExists;
    }

    /**
     * Compares names after removePadding, using the run-by-run comparison in getSortedItem. It is
     * an inner class because it calls the outer class's private helpers.
     */
    public class FileSorting implements Comparator<IPEFileOption> {

        @Override
        public int compare(IPEFileOption lhs, IPEFileOption rhs) {
            String firstObjToCompare = removePadding(lhs.getName());
            String secondObjToCompare = removePadding(rhs.getName());
            return getSortedItem(firstObjToCompare, secondObjToCompare);
        }
    }

    /**
     * Strips leading zeros from a name that is a plain number, e.g. "002" becomes "2".
     *
     * @param string source string
     * @return the number without padding, or the unchanged string if it is not a plain number
     */
    private String removePadding(String string) {
        String afterRemovePadding = "";
        try {
            // Examples: "007" becomes "7" and " 12 " becomes "12". A name such as "a.iaw", or a
            // number beyond int range, throws and is returned unchanged.
            afterRemovePadding += Integer.parseInt(string.trim());
        } catch (Exception e) {
            afterRemovePadding = string;
        }
        return afterRemovePadding;
    }

    /**
     * Compares two strings in natural order: both are split into runs of digits and
     * non-digits; digit runs are compared as numbers, other runs as strings ignoring case.
     *
     * @param firstString  first string to compare
     * @param secondString second string to compare
     * @return the comparison result, or 0 if either string is null
     */
    private int getSortedItem(String firstString, String secondString) {
        // A null on either side is treated as equal.
        if (secondString == null || firstString == null) {
            return 0;
        }

        int lengthFirstStr = firstString.length();
        int lengthSecondStr = secondString.length();

        int index1 = 0;
        int index2 = 0;

        while (index1 < lengthFirstStr && index2 < lengthSecondStr) {
            char ch1 = firstString.charAt(index1);
            char ch2 = secondString.charAt(index2);

            // Buffers are sized to the whole string, so one run can never overflow them.
            char[] space1 = new char[lengthFirstStr];
            char[] space2 = new char[lengthSecondStr];

            int loc1 = 0;
            int loc2 = 0;

            // Takes the first character unconditionally, then keeps taking characters while their
            // digit-ness matches the run's first character; the break stops at the end of the
            // string.
            do {
                space1[loc1++] = ch1;
                index1++;

                if (index1 < lengthFirstStr) {
                    ch1 = firstString.charAt(index1);
                } else {
                    break;
                }
            } while (Character.isDigit(ch1) == Character.isDigit(space1[0]));

            do {
                space2[loc2++] = ch2;
                index2++;

                if (index2 < lengthSecondStr) {
                    ch2 = secondString.charAt(index2);
                } else {
                    break;
                }
            } while (Character.isDigit(ch2) == Character.isDigit(space2[0]));

            String str1 = new String(space1, 0, loc1);
            String str2 = new String(space2, 0, loc2);

            int result;

            // BigInteger ignores leading zeros and does not overflow on long digit runs. For
            // example, "file10" versus "file9" has equal "file" runs, then 10 against 9 gives a
            // positive result. A digit run against a letter run is compared as text.
            if (Character.isDigit(space1[0]) && Character.isDigit(space2[0])) {
                // Digit runs are compared as numbers of any length.
                BigInteger firstNumberToCompare = new BigInteger(str1.trim());

                BigInteger secondNumberToCompare = new BigInteger(str2.trim());
                result = firstNumberToCompare.compareTo(secondNumberToCompare);
            } else {
                result = str1.compareToIgnoreCase(str2);
            }

            if (result != 0) {
                return result;
            }
        }
        // When every compared run is equal, the shorter string sorts first. For example, "a01"
        // versus "a1" has equal "a" and numeric 1 runs, so the result is 3 - 2 = 1 and "a1" sorts
        // before "a01".
        return lengthFirstStr - lengthSecondStr;
    }
}
