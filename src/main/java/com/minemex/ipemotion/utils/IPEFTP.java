package com.minemex.ipemotion.utils;

import android.app.job.JobParameters;

import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAppRepoInteractor;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import org.apache.commons.net.ftp.FTPFile;

/**
 * @ClassName : IPEFTP
 * @Description : Accesses the remote FTP server of the IPE devices, downloads the remote
 *               IAW file to the mobile phone and uploads the currently used IAW file back
 */

public class IPEFTP {

    private static final String TAG = "IPEFTP";
    /**
     * Final local name of the downloaded IP address file, which is also the name searched for in
     * the remote listing.
     */
    private static final String IPEWIFI_IPADDRESS_FILE = "ipaddress.txt";
    /**
     * The IP address file is first written under this temp name and only renamed to the final name
     * after a successful transfer, so a failed download never replaces the copy already on the
     * phone.
     */
    private static final String IPEWIFI_IPADDRESS_FILE_TEMP = "ipaddressTemp.txt";
    /**
     * Relative remote folder for WIFI mode, so it resolves against the session's current
     * directory; callers that may already be inside a folder change to the home directory first.
     */
    private static String REMOTE_IPEWIFI_CONFIG_PATH = "ipemotionapp";
    /**
     * Static, so its value outlives any one instance; it is set to the replaced local IAW name
     * when a changed file is fetched, and getIPEHub2IAWFile uses its being non-null to decide
     * whether to remove the unpacked folder.
     */
    private static String PreviousLocalFileName = null;


    /**
     * Supplies the current IAW path, the encryption key and the device-kind flags that
     * uploadConfigFile depends on; it is only set through setRepoInteractor.
     */
    private IPEAppRepoInteractor mIPEAppRepoInteractor;
    /**
     * Held only for callers through the getter and setter; no FTP method here reads it.
     */
    private JobParameters params;
    /**
     * uploadConfigFile reads this through getIPEConfigUtils to test for encryption and to pack the
     * IAW folder, so setIPEConfigUtils has to run before any upload.
     */
    private IPEConfigUtils mIPEConfigUtils;


    public enum CONFIG {FOUND, REDUNDANT, MISSING, ERROR, NONE};

    public void setJobParameters(JobParameters params){
        this.params = params;
    }

    public JobParameters getJobParameters(){
        return this.params;
    }

    public void setRepoInteractor(IPEAppRepoInteractor mIPEAppRepoInteractor){
        this.mIPEAppRepoInteractor = mIPEAppRepoInteractor;
    }

    // FTPClient object
    private IPEFTPClientFunctions ftpClientFunctions;
    /**
     *  REMOTE_IPEHUB2_CONFIG_PATH:Remote ipemotion app config folder path
     *  REMOTE_IPEHOTSPOT_CONFIG_PATH:Remote ipehotspot app config folder path
     *  LOCAL_FTP_FOLDER:To create local ftp folder
     *  LOCAL_FTP_*_FILE_FOLDER: To save downloaded files
     *  RemoteFileName: Refers to the remote file name to download
     */

    private final String REMOTE_IPEHUB2_CONFIG_PATH = "IPEhub2_config/IPEmotionApp_config";
    /**
     * Filled by the download helpers with the single remote .iaw name that passed isPlainFileName,
     * then read by the matching get*IAWFile method to fetch the file under that name; it keeps its
     * old value when a helper finds nothing to assign.
     */
    private String RemoteFileName;
    private final String REMOTE_IPEHOTSPOT_CONFIG_PATH = "IPEhub2_config/TESTdrive_config";
    /**
     * Root folder for every local FTP copy; the check methods create it before writing into a mode
     * folder below it.
     */
    private final String LOCAL_FTP_FOLDER = IPEConstants.getLocalFtpFileFolder();
    /**
     * Each device mode keeps its IAW in its own folder, so the one-file scan and the MD5
     * comparison of one mode never see another mode's file.
     */
    private final String LOCAL_FTP_IPEHUB2_FILE_FOLDER = IPEConstants.getLocalFtpIPEhub2FileFolder();
    private final String LOCAL_FTP_IPEHOTSPOT_FILE_FOLDER = IPEConstants.getLocalFtpIPEConnectFileFolder();
    private final String LOCAL_FTP_IPEWIFI_FILE_FOLDER = IPEConstants.getLocalFtpIPEWIFIFileFolder();
    /**
     * A remote listing that contains this name marks the device as a hotspot in
     * checkForIPEHotspot.
     */
    private final String IPEHOTSPOT_FILE_CHECK = "IPEconnect.conf";
    /**
     * Downloaded directly under its own name into the hotspot folder, with no temp step.
     */
    private final String IPEHOTSPOT_CONFIG_FILE = "IPEconnect_config.xml";

    /**
     * Absolute remote path, so unlike the config folders it does not depend on the current working
     * directory.
     */
    private final String REMOTE_LOG_DIR_PATH = "/IPEhub2_data/Log";
    private final String LOCAL_LOG_DIR_PATH = IPEConstants.getLocalLogFileFolder();

    /**
     * Each IAW download helper writes here inside its mode folder; the get*IAWFile method only
     * takes its MD5 and then deletes it, and the real file is fetched again under its remote name
     * if it is needed.
     */
    private String TempLocalFileName = "tempIAW.iaw";
    /**
     * Remote names ending in this suffix are removed during every scan; uploadConfigFile also
     * uploads under this suffix before renaming, so any leftover from an interrupted upload is
     * cleared on the next scan.
     */
    private final String EXTENSION_TEMP = "_temp";

    /**
     * Instance fields that are not reset between calls, so a digest computed in an earlier call
     * stays in place when the temp file or local file is absent this time.
     */
    private String remotefileMD5 = null;
    private String localFileMD5 = null;

    /**
     * Name of the IAW file currently stored in the local folder
     */
    private String LocalFileName;
    /**
     * Static, so the path written by one instance is the one every caller of the static getter
     * sees.
     */
    private static String ipEWifiIPAddressFilePath;
    private String ipEhotSpotConfigFilePath;
    private String ipEHub2ConfigFilePath;
    private String ipEWifiConfigFilePath;


    /**
     * Creates the client once and hands out the same object that every method here connects and
     * disconnects, so callers share its session state.
     */
    public IPEFTPClientFunctions getIPEFTPClientFunctions() {
        if (ftpClientFunctions == null) {
            ftpClientFunctions = new IPEFTPClientFunctions();
        }
        return ftpClientFunctions;
    }


    /**
     * It is used to find if the devices are IPE hub2 or IPE WIFI by attempting to login FTP with
     * their credentials
     *
     * @return
     */

    public boolean isIPEhub2Device(){

        // The result is just whether the login with the non-WIFI flag succeeded; the session is
        // closed immediately either way.
        boolean returnValue = false;
        if (ftpClientFunctions == null) {
            ftpClientFunctions = new IPEFTPClientFunctions();
        }

        returnValue = ftpClientFunctions.connectToFtp(false);
        ftpClientFunctions.disconnectFromFTP();

        return returnValue;
    }


    public boolean isIPEWIFIDevice(){

        boolean returnValue = false;

        if (ftpClientFunctions == null) {
            ftpClientFunctions = new IPEFTPClientFunctions();
        }
        // Same probe as isIPEhub2Device, but with the WIFI login flag.
        returnValue = ftpClientFunctions.connectToFtp(true);
        ftpClientFunctions.disconnectFromFTP();

        return returnValue;

    }

    /**
     * This method is used to get the file name of the ipaddress file for IPE WIFI scenario.
     * @return
     */
    public static String getIpeAddressFileName(){
        return IPEWIFI_IPADDRESS_FILE;
    }

    /**
     * Tha path where the ipaddress file for IPE WIFI is downloaded
     * @param filepath
     */
    private void setIPEWifiIPaddressFilePath(String filepath){
        // An instance method writing a static field, so the value is visible through
        // getIPEWifiIPaddressFilePath from any instance.
        ipEWifiIPAddressFilePath = filepath;
    }

    /**
     * Get the downloaded file path of the ipaddress file for IPE WIFI
     * @return
     */
    public static String getIPEWifiIPaddressFilePath(){
        return ipEWifiIPAddressFilePath;
    }

    /**
     * This method is used to download the IP Address file of IPE WIFI from remote server.
     * @return
     */
    public boolean downloadIPWifiIPAddressFIle(){

        // Returns false when the login fails, when the config folder cannot be entered, or when
        // ipaddress.txt is not in the listing; otherwise it returns the outcome of the transfer.
        String[] mFilearray = null;
        boolean returnValue = false;
        IPELog.trace(IPETraceCategory.NORMAL, TAG,"downloadIPWifiIPAddressFIle called ");

        if (ftpClientFunctions == null) {
            ftpClientFunctions = new IPEFTPClientFunctions();
        }

        if (ftpClientFunctions.connectToFtp(true)) {

            boolean successInChangingWorkingDir = ftpClientFunctions.changeWorkingDirectory(REMOTE_IPEWIFI_CONFIG_PATH);
            if (successInChangingWorkingDir) {
                mFilearray = ftpClientFunctions.getFTPFileListFromCurrentWorkingDir();
                for (String fileName : mFilearray) {
                    if (fileName.equals(IPEWIFI_IPADDRESS_FILE)) {
                        File tempIAWFile = new File(LOCAL_FTP_IPEWIFI_FILE_FOLDER, IPEWIFI_IPADDRESS_FILE_TEMP);
                        // The remote path is built from the current working directory because the
                        // folder was entered with a relative path.
                        boolean successDownloading =  ftpClientFunctions.ftpDownloadFile(ftpClientFunctions.getCurrentWorkingDirectory()+"/"+IPEWIFI_IPADDRESS_FILE,tempIAWFile.getAbsolutePath());

                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "downloadIPWifiIPAddressFIle.retrieveFile " + ftpClientFunctions.getCurrentWorkingDirectory()+"/"+IPEWIFI_IPADDRESS_FILE);

                        returnValue = successDownloading;

                        IPELog.trace(IPETraceCategory.NORMAL, TAG,"downloadIPWifiIPAddressFIle successDownloading "+successDownloading);

                        if (successDownloading) {
                            // The old copy is removed first so the rename of the temp file onto
                            // the final name does not collide with an existing file; the stored
                            // path is set only after this swap, and it is cleared on a failed
                            // transfer.
                            File file1 = new File(LOCAL_FTP_IPEWIFI_FILE_FOLDER +"/"+ IPEWIFI_IPADDRESS_FILE);
                            boolean deleted = file1.delete();
                            tempIAWFile.renameTo(new File(LOCAL_FTP_IPEWIFI_FILE_FOLDER +"/"+IPEWIFI_IPADDRESS_FILE));
                            String downloadedFilePath = new File(LOCAL_FTP_IPEWIFI_FILE_FOLDER, IPEWIFI_IPADDRESS_FILE).getAbsolutePath();
                            setIPEWifiIPaddressFilePath(downloadedFilePath);
                        }else{
                            setIPEWifiIPaddressFilePath(null);
                        }
                    }
                }

            }

            // Both branches close the session, so the caller never inherits an open connection
            // from this method.
            if (ftpClientFunctions != null){
                ftpClientFunctions.disconnectFromFTP();
            }

        }else {
            if (ftpClientFunctions != null) {
                ftpClientFunctions.disconnectFromFTP();
            }
        }

        return returnValue;
    }


    /**
     * This method connects to the FTP and downloads the ipaddress.txt file from FTP/ipemotionapp
     * folder.
     *
     * @return 2 - If ipaddress.txt file is found and downloaded, 1 - If ipaddress.txt file is found
     * but downloading failed, 0 - If ipaddress.txt file is not found in FTP, -1 - FTP not even connected
     */

    private int checkForIPEWifiMode() {

        // Defaults to 0, so a session that connects but cannot enter the folder, or finds no
        // ipaddress.txt, reports 0 and not -1.
        int returnValue = 0;
        String[] mFilearray;
        boolean is_IPEWifi = false;
        boolean IPEWifiIpAddressFileFound = false;
        boolean successDownloading = false;


        try {
            // The local folders must exist before the temp file is written; a failure here is only
            // logged, and the FTP steps still run.
            File localFTPFolder = new File(LOCAL_FTP_FOLDER);
            if (!localFTPFolder.exists()) {
                localFTPFolder.mkdirs();
            }

            File localFileFolder = new File(LOCAL_FTP_IPEWIFI_FILE_FOLDER);
            if (!localFileFolder.exists()) {
                localFileFolder.mkdirs();
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

        // Unlike downloadIPWifiIPAddressFIle, this method never disconnects; callIPEWIFI closes
        // the session after reading the result.
        if (ftpClientFunctions == null) {
            ftpClientFunctions = new IPEFTPClientFunctions();
        }

        if (ftpClientFunctions.connectToFtp(true)) {

            boolean successInChangingWorkingDir = ftpClientFunctions.changeWorkingDirectory(REMOTE_IPEWIFI_CONFIG_PATH);
            if (successInChangingWorkingDir) {

                mFilearray = ftpClientFunctions.getFTPFileListFromCurrentWorkingDir();


                if (mFilearray != null && mFilearray.length > 0) {
                    for (String fileName : mFilearray) {

                        // Null entries in the listing are skipped, so neither the equals check nor
                        // the suffix check runs on them.
                        if (fileName != null) {
                            if (fileName.equals(IPEWIFI_IPADDRESS_FILE)) {
                                // Same download-then-swap as in downloadIPWifiIPAddressFIle: the
                                // existing local file is replaced only when the transfer succeeds,
                                // and the stored path is cleared otherwise.
                                File tempIAWFile = new File(LOCAL_FTP_IPEWIFI_FILE_FOLDER, IPEWIFI_IPADDRESS_FILE_TEMP);
                                IPEWifiIpAddressFileFound = true;
                                successDownloading = ftpClientFunctions.ftpDownloadFile(ftpClientFunctions.getCurrentWorkingDirectory() + "/" + IPEWIFI_IPADDRESS_FILE, tempIAWFile.getAbsolutePath());

                                IPELog.trace(IPETraceCategory.NORMAL, TAG, "connectToFTP.retrieveFile " + ftpClientFunctions.getCurrentWorkingDirectory() + "/" + IPEWIFI_IPADDRESS_FILE);

                                if (successDownloading) {
                                    File file1 = new File(LOCAL_FTP_IPEWIFI_FILE_FOLDER + "/" + IPEWIFI_IPADDRESS_FILE);
                                    boolean deleted = file1.delete();
                                    tempIAWFile.renameTo(new File(LOCAL_FTP_IPEWIFI_FILE_FOLDER + "/" + IPEWIFI_IPADDRESS_FILE));
                                    String downloadedFilePath = new File(LOCAL_FTP_IPEWIFI_FILE_FOLDER, IPEWIFI_IPADDRESS_FILE).getAbsolutePath();
                                    setIPEWifiIPaddressFilePath(downloadedFilePath);
                                }else{
                                    setIPEWifiIPaddressFilePath(null);
                                }
                            }

                            // Any remote name ending in "_temp", for example "test.iaw_temp", is
                            // deleted from the server while the listing is walked.
                            if (fileName.endsWith(EXTENSION_TEMP)) {
                                ftpClientFunctions.ftpRemoveFile(ftpClientFunctions.getCurrentWorkingDirectory() + "/" + fileName);
                                IPELog.trace(IPETraceCategory.NORMAL, TAG, "connectToFTP.deleteFile " + REMOTE_IPEWIFI_CONFIG_PATH + "/" + fileName);

                            }

                            if (fileName.equals(IPEWIFI_IPADDRESS_FILE)) {
                                is_IPEWifi = true;
                            }
                        }
                    }
                }

                // The found and downloaded flags map to the codes: file found and fetched gives 2,
                // file found but the transfer failed gives 1; if the file was never found, the
                // default 0 stays.
                if(IPEWifiIpAddressFileFound) {
                    if(successDownloading) {
                        if (is_IPEWifi) {
                            //Download IPE Wifi config file and do further customisation of connectivity
                            returnValue = 2;
                        } else {
                            //Default Hub2 mode
                            returnValue = 0;
                        }
                    }else {
                        if (is_IPEWifi) {
                            //Download IPE Wifi config file and do further customisation of connectivity
                            returnValue = 1;
                        } else {
                            //Default Hub2 mode
                            returnValue = 0;
                        }
                    }
                }

            }

        }else{
            /**
             * FTP not even connected
             */
            returnValue = -1;
        }

        return returnValue;
    }

    /**
     * This method is the main access method to check if the IPEWifi device is present in the
     * network
     * @return
     */
    public int callIPEWIFI() {
        // Codes 1 and 2 both count as a WIFI device, because the file's presence, not the
        // transfer, is what identifies the device.
        int status = checkForIPEWifiMode();
        int returnValue = -1;

        IPELog.trace(IPETraceCategory.NORMAL, "CONNECTFTP:", "CONNECTFTP: callIPEWIFI###" + status);

        switch (status) {
            case 1:
            case 2: {
                // IPE WIFI device found!
                returnValue = 1;
                break;
            }
            case 0: {
                returnValue = 0;
                break;
            }
            case -1: {
                returnValue = -1;
                break;
            }

        }
        // Closes the session that checkForIPEWifiMode left open.
        if (ftpClientFunctions != null) {
            ftpClientFunctions.disconnectFromFTP();
        }

        return returnValue;
    }


    /**
     * This method connects to the FTP, downloads the IPEconnect_config.xml file and checks for the
     * presence of IPEconnect.conf file
     *
     * @return 2 - If config file is downloaded and IPEconnect.conf is found, 1 - If downloading
     * failed but IPEconnect.conf is found, 0 - otherwise, -1 - FTP not connected
     */
    private int checkForIPEHotspot() {

        // Defaults to 0, so a failed folder change or an empty listing reports "not a hotspot" and
        // not -1.
        int returnValue = 0;
        String[] mFilearray;
        boolean is_IPEhotspot = false;
        boolean IPEHotSpotConfigFileFound = false;

        boolean successDownloading = false;

        try {
            File localFTPFolder = new File(LOCAL_FTP_FOLDER);
            if (!localFTPFolder.exists()) {
                localFTPFolder.mkdirs();
            }

            File localFileFolder = new File(LOCAL_FTP_IPEHOTSPOT_FILE_FOLDER);
            if (!localFileFolder.exists()) {
                localFileFolder.mkdirs();
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

        if (ftpClientFunctions == null) {
            ftpClientFunctions = new IPEFTPClientFunctions();
        }

        // Hotspot devices use the same login as hub2 (flag false); only the remote folder and the
        // marker file differ.
        if (ftpClientFunctions.connectToFtp(false)) {

            boolean successInChangingWorkingDir = ftpClientFunctions.changeWorkingDirectory(REMOTE_IPEHOTSPOT_CONFIG_PATH);
            if (successInChangingWorkingDir) {

                mFilearray = ftpClientFunctions.getFTPFileListFromCurrentWorkingDir();

                if (mFilearray != null && mFilearray.length > 0) {
                    for (String fileName : mFilearray) {

                        // The XML config is fetched as soon as it is listed, but the result counts
                        // as a hotspot only if IPEconnect.conf is also listed. For example, a
                        // listing with both files and a good transfer gives 2, and a listing with
                        // only the XML gives 0.
                        if (fileName.equals(IPEHOTSPOT_CONFIG_FILE)) {
                            File tempIAWFile = new File(LOCAL_FTP_IPEHOTSPOT_FILE_FOLDER, IPEHOTSPOT_CONFIG_FILE);
                            IPEHotSpotConfigFileFound = true;
                            successDownloading = ftpClientFunctions.ftpDownloadFile(ftpClientFunctions.getCurrentWorkingDirectory() + "/" + IPEHOTSPOT_CONFIG_FILE, tempIAWFile.getAbsolutePath());

                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "connectToFTP.retrieveFile " + REMOTE_IPEHOTSPOT_CONFIG_PATH + "/" + IPEHOTSPOT_CONFIG_FILE);


                        }

                        if (fileName.endsWith(EXTENSION_TEMP)) {
                            ftpClientFunctions.ftpRemoveFile(ftpClientFunctions.getCurrentWorkingDirectory() + "/" + fileName);
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "connectToFTP.deleteFile " + REMOTE_IPEHOTSPOT_CONFIG_PATH + "/" + fileName);

                        }

                        if (fileName.equals(IPEHOTSPOT_FILE_CHECK)) {
                            is_IPEhotspot = true;
                        }
                    }
                }

                if(IPEHotSpotConfigFileFound) {
                    if(successDownloading) {
                        if (is_IPEhotspot) {
                            returnValue = 2;
                        } else {
                            returnValue = 0;
                        }
                    }else{
                        if (is_IPEhotspot) {
                            returnValue = 1;
                        } else {
                            returnValue = 0;
                        }
                    }
                }

            }

        }else{
            returnValue = -1;
        }

        return returnValue;
    }


    /**
     * This method is the main access method to check if the IPEHotspot device is present in the
     * network
     * @return
     */
    public int callIPEHotSpot() {
        // Only codes 1 and 2 count as a hotspot; on 0 the device is treated as hub2 and the hub2
        // folder is tidied for the next download.
        int status = checkForIPEHotspot();
        int returnValue = -1;

        switch (status) {
            case 1:
            case 2: {
                // Hot spot device found!
                returnValue = 1;
                break;
            }
            case 0: {
                // The hub2 folder is created if missing so the listing below can run on a new
                // install.
                File localFileFolder = new File(LOCAL_FTP_IPEHUB2_FILE_FOLDER);
                if (!localFileFolder.exists()) {
                    localFileFolder.mkdirs();
                }

                File[] localFiles = localFileFolder.listFiles(getIAWFileFilter());

                if (localFiles != null && localFiles.length > 0) {

                    // Exactly one local .iaw is remembered as the current file. With two or more,
                    // for example "a.iaw" and "b.iaw", all are deleted so the next hub2 download
                    // starts with an empty folder, and LocalFileName keeps its previous value.
                    if (localFiles.length == 1) {
                        LocalFileName = localFiles[0].getName();
                    } else {
                        for (int i = 0; i < localFiles.length; i++) {
                            localFiles[i].delete();
                        }
                    }
                }

                returnValue = 0;
                break;

            }
            case -1: {
                returnValue = -1;
                break;

            }


        }
        // Closes the session that checkForIPEHotspot left open.
        if (ftpClientFunctions != null) {
            ftpClientFunctions.disconnectFromFTP();
        }
        return returnValue;
    }


    /**
     * Method is used to download the IAW file in IPE WIFI mode into a temp file.
     * @return 2 if the IAW file was found and downloaded, 1 if found but downloading failed,
     * 0 if not found, -1 on connection or directory failure
     */
    private int downloadIPEWIFIConfigFile() {
        // Stays -1 when the login or the folder change fails; the session is left open for
        // getIPEWifiIAWFile, which moves back to the home directory and closes it.
        int returnValue = -1;

        String workDir;
        String[] fileNames;
        boolean successInDirChange;




        if (ftpClientFunctions == null) {
            ftpClientFunctions = new IPEFTPClientFunctions();
        }

        boolean status = ftpClientFunctions.connectToFtp(true);
        if (status) {
            successInDirChange = ftpClientFunctions.changeWorkingDirectory(REMOTE_IPEWIFI_CONFIG_PATH);
            // Read right after the relative change, so workDir is the absolute folder used to
            // build every remote path below.
            workDir = ftpClientFunctions.getCurrentWorkingDirectory();

            IPELog.trace(IPETraceCategory.NORMAL, TAG,"connectToFTP.isPositiveCompletion.IsDownload ###"+successInDirChange);

            if (successInDirChange) {

                IPELog.trace(IPETraceCategory.NORMAL, TAG,"connectToFTP.isPositiveCompletion.IsDownload ");

                // First pass: any remote name ending in "_temp" is deleted before the .iaw listing
                // is taken.
                fileNames = ftpClientFunctions.getFTPFileListFromDir(workDir,
                        ftpClientFunctions.getFTPFileFilter(EXTENSION_TEMP));

                if (fileNames != null && fileNames.length > 0) {
                    for (String fileName : fileNames) {
                        if (fileName.endsWith(EXTENSION_TEMP)) {
                            ftpClientFunctions
                                    .ftpRemoveFile(workDir + "/" + fileName);

                            IPELog.trace(IPETraceCategory.NORMAL,TAG,"connectToFTP.IsIpewifi Download deleted IPEhub2_config/TESTdrive_config/" + fileName);

                        }
                    }
                }
                // to get the file names of the files in the config folder
                fileNames = ftpClientFunctions.getFTPFileListFromDir(
                        workDir, ftpClientFunctions
                                .getFTPFileFilter(".iaw"));
                // Exactly one remote .iaw is required; none or several, for example "a.iaw" and
                // "b.iaw", gives 0, the same result as a missing file.
                if (fileNames != null && fileNames.length == 1) {

                    boolean successfullyDownloaded = false;
                    for (int i = 0; i < fileNames.length; i++) {
                        // A name with a path part, such as "sub/a.iaw", or "." or "..", is
                        // skipped, so RemoteFileName is not updated and the local temp path cannot
                        // point outside the mode folder; the result is then 1, because nothing was
                        // fetched.
                        if (!isPlainFileName(fileNames[i])) {
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "connectToFTP.IsIpewifi Download skipped " + fileNames[i]);
                            continue;
                        }
                        RemoteFileName = fileNames[i];

                        File tempIAWFile = new File(LOCAL_FTP_IPEWIFI_FILE_FOLDER, TempLocalFileName);

                        try {
                            // The parent folder and an empty file are created so the download has
                            // a place to write even on a first run.
                            if (!tempIAWFile.exists()) {
                                tempIAWFile.getParentFile().mkdirs();
                                tempIAWFile.createNewFile();
                            }
                            successfullyDownloaded = ftpClientFunctions.ftpDownloadFile(
                                    workDir + "/"
                                            + RemoteFileName, tempIAWFile.getAbsolutePath());
                            IPELog.trace(IPETraceCategory.NORMAL,TAG,"connectToFTP.IsIpewifi Download retrieveFile " + successfullyDownloaded + "##" +workDir + "/"
                                    + RemoteFileName);


                        } catch (IOException e) {
                            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                        }

                    }
                    if (successfullyDownloaded) {
                        /**
                         * Config file found and downloaded
                         */
                        returnValue = 2;
                    } else {
                        /**
                         * Config file found but downloading failed
                         */
                        returnValue = 1;
                    }
                } else {
                    /**
                     * Config file missing
                     */
                    returnValue = 0;
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "connectToFTP.IAW file not found");


                }
            }

        }

        return returnValue;
    }

    /**
     * This method download the config file and also check if new config file is available then get a handle
     * to IAW file downloaded
     * @return
     */
    public int getIPEWifiIAWFile() {
        // Flow after a good temp download: hash the temp copy, delete it, find the single local
        // .iaw and hash it, then fetch the remote file under its real name if there is no local
        // hash or the hashes differ. The codes map as follows: fetched gives 2, unchanged gives 1,
        // failure gives -1, and a missing remote file (status 0) gives 0.
        int status = downloadIPEWIFIConfigFile();

        int returnValue = -1;
        int response = -1;
        if (status == 2) {


            File localFileFolder = new File(LOCAL_FTP_IPEWIFI_FILE_FOLDER);

            File tempIAWFile = new File(LOCAL_FTP_IPEWIFI_FILE_FOLDER, TempLocalFileName);

            if (tempIAWFile.exists()) {
                // Only the digest of the temp copy is kept, and the temp file is deleted so it
                // cannot be picked up as a real IAW by the filter below, which matches
                // "tempIAW.iaw".
                remotefileMD5 = IPEUtils.getInstance().fileToMD5(tempIAWFile.getAbsolutePath());
                tempIAWFile.delete();
            }


            File[] localFiles = localFileFolder.listFiles(getIAWFileFilter());

            // When the folder holds no .iaw, LocalFileName keeps whatever an earlier call stored;
            // with several files all are deleted, and the remembered name may then point to a
            // deleted file.
            if (localFiles.length > 0) {

                if (localFiles.length == 1) {
                    LocalFileName = localFiles[0].getName();
                } else {
                    for (int i = 0; i < localFiles.length; i++) {
                        localFiles[i].delete();
                    }
                }
            }

            if (LocalFileName != null) {
                localFileMD5 = IPEUtils.getInstance().fileToMD5(new File(LOCAL_FTP_IPEWIFI_FILE_FOLDER, LocalFileName).getAbsolutePath());
            }

            // The session is still inside the config folder from the download step, so it returns
            // to the home directory first, or the relative path would resolve one level too deep.
            ftpClientFunctions.changeWorkingDirectory(ftpClientFunctions.getHomeDirectory());
            ftpClientFunctions.changeWorkingDirectory(REMOTE_IPEWIFI_CONFIG_PATH);
            String workDir = ftpClientFunctions.getCurrentWorkingDirectory();


            // 2nd Time Same file check


            if (IPEUtils.getInstance().isStringEmpty(localFileMD5)) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG,"FTPDownload localFileMD5 is empty");
                LocalFileName = RemoteFileName;
                boolean fileDownloadedSuccessfully = ftpClientFunctions.ftpDownloadFile(workDir + "/" + RemoteFileName, new File(LOCAL_FTP_IPEWIFI_FILE_FOLDER, LocalFileName).getAbsolutePath());

                if(fileDownloadedSuccessfully) {
                    setIPEWifiIAWConfigFilePath(new File(LOCAL_FTP_IPEWIFI_FILE_FOLDER, LocalFileName).getAbsolutePath());
                    response = 3;
                }

            } else if (RemoteFileName != null && remotefileMD5 != null) {
                try {
                    IPELog.trace(IPETraceCategory.NORMAL,TAG,"FTPDownload localFileMD5: " + localFileMD5 + " remotefileMD5: " + remotefileMD5);
                    // The two digests are compared as strings; any difference triggers a fresh
                    // fetch under the remote name.
                    if (!localFileMD5.contentEquals(remotefileMD5)) {
                        // For example, with local "old.iaw" and remote "new.iaw" whose contents
                        // differ, "new.iaw" is fetched and "old.iaw" is deleted; if the remote
                        // file is also called "old.iaw", it is written over in place and nothing
                        // is deleted.
                        PreviousLocalFileName = LocalFileName;
                        LocalFileName = RemoteFileName;
                        // The previous local IAW is deleted once the new one is downloaded, so
                        // the folder keeps at most one ".iaw" file for the next scan.
                        boolean fileDownloadedSuccessfully = ftpClientFunctions.ftpDownloadFile(workDir + "/" + RemoteFileName, new File(LOCAL_FTP_IPEWIFI_FILE_FOLDER, LocalFileName).getAbsolutePath());
                        if(fileDownloadedSuccessfully) {
                            if (!PreviousLocalFileName.equals(LocalFileName)) {
                                IPEUtils.getInstance().deleteFile(new File(LOCAL_FTP_IPEWIFI_FILE_FOLDER, PreviousLocalFileName).getAbsolutePath());
                            }
                            setIPEWifiIAWConfigFilePath(new File(LOCAL_FTP_IPEWIFI_FILE_FOLDER, LocalFileName).getAbsolutePath());
                            response = 3;
                        }
                    } else {
                        // Equal digests keep the local file as it is and only publish its path,
                        // which maps to result 1 below.
                        setIPEWifiIAWConfigFilePath(new File(LOCAL_FTP_IPEWIFI_FILE_FOLDER, LocalFileName).getAbsolutePath());
                        response = 2;
                    }
                } catch (Exception e) {
                    IPELog.error(IPETraceCategory.NORMAL,TAG,e);
                }
            }


            // Only a fresh fetch updates the file system entry on the SD card for the new file.
            if (response == 3) {
                File newLocalFile_Path = new File(LOCAL_FTP_IPEWIFI_FILE_FOLDER, LocalFileName);
                IPEUtils.getInstance().updateFileSystemOnSDCard(new String[]{newLocalFile_Path.getAbsolutePath()});

                returnValue = 2;
            } else if (response == 2) {
                returnValue = 1;
            } else {
                returnValue = -1;
            }
        } else if (status == 0) {
            returnValue = 0;
        } else {
            returnValue = -1;
        }
        // Closes the session left open by downloadIPEWIFIConfigFile, whichever code was produced.
        if (ftpClientFunctions != null) {
            ftpClientFunctions.disconnectFromFTP();
        }
        return returnValue;
    }

    /**
     * This method connects the server and download the config file of hotspot
     * @return
     */
    private int downloadIPEHotSpotConfigFile() {
        // Same contract as downloadIPEWIFIConfigFile, but with the non-WIFI login, the TESTdrive
        // folder and the hotspot local folder.
        int returnValue = -1;

        String currWorkDir;
        String fileNames[];
        boolean successInDirChange;





        if (ftpClientFunctions == null) {
            ftpClientFunctions = new IPEFTPClientFunctions();
        }

        boolean status = ftpClientFunctions.connectToFtp(false);
        if (status) {
            successInDirChange = ftpClientFunctions.changeWorkingDirectory(REMOTE_IPEHOTSPOT_CONFIG_PATH);
            currWorkDir = ftpClientFunctions.getCurrentWorkingDirectory();

            if (successInDirChange) {

                IPELog.trace(IPETraceCategory.NORMAL, TAG,"connectToFTP.isPositiveCompletion.IsDownload ");

                fileNames = ftpClientFunctions.getFTPFileListFromDir(currWorkDir,
                        ftpClientFunctions.getFTPFileFilter(EXTENSION_TEMP));

                if (fileNames != null && fileNames.length > 0) {
                    for (String fileName : fileNames) {
                        if (fileName.endsWith(EXTENSION_TEMP)) {
                            ftpClientFunctions
                                    .ftpRemoveFile(currWorkDir + "/" + fileName);
                            IPELog.trace(IPETraceCategory.NORMAL,TAG,"connectToFTP.IsDownload deleted " + currWorkDir + "/" + fileName);

                        }
                    }
                }
                // to get the file names of the files in the config folder
                fileNames = ftpClientFunctions.getFTPFileListFromDir(
                        currWorkDir, ftpClientFunctions
                                .getFTPFileFilter(".iaw"));
                // Requires exactly one remote .iaw; none or several gives 0.
                if (fileNames != null && fileNames.length == 1) {

                    boolean successfullyDownloaded = false;
                    for (int i = 0; i < fileNames.length; i++) {
                        // Names that are not a single plain file name are skipped, leaving the
                        // result at 1 because nothing was fetched.
                        if (!isPlainFileName(fileNames[i])) {
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "connectToFTP.IsDownload skipped " + fileNames[i]);
                            continue;
                        }
                        RemoteFileName = fileNames[i];

                        File tempIAWFile = new File(LOCAL_FTP_IPEHOTSPOT_FILE_FOLDER, TempLocalFileName);

                        try {
                            if (!tempIAWFile.exists()) {
                                tempIAWFile.getParentFile().mkdirs();
                                tempIAWFile.createNewFile();
                            }
                            successfullyDownloaded = ftpClientFunctions.ftpDownloadFile(
                                    currWorkDir + "/"
                                            + RemoteFileName, tempIAWFile.getAbsolutePath());
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "connectToFTP.IsDownload retrieveFile " + currWorkDir + "/"
                                    + RemoteFileName);

                        } catch (IOException e) {
                            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                        }

                    }
                    if (successfullyDownloaded) {
                        /**
                         * Config file found and downloaded
                         */
                        returnValue = 2;
                    } else {
                        /**
                         * Config file found but downloading failed
                         */
                        returnValue = 1;
                    }
                } else {
                    /**
                     * Config file missing
                     */
                    returnValue = 0;
                    IPELog.trace(IPETraceCategory.NORMAL, TAG,"connectToFTP.IAW file not found");
                }
            }
        }
        return returnValue;
    }

    /**
     * This is the method to get a handle of the downloaded of the IAW file
     * @return
     */
    public int getIPEhotSpotIAWFile() {
        // Same steps and return codes as getIPEWifiIAWFile, applied to the hotspot folder and the
        // hotspot config path field.
        int status = downloadIPEHotSpotConfigFile();

        int returnValue = -1;
        int response = -1;
        if (status == 2) {


            File localFileFolder = new File(LOCAL_FTP_IPEHOTSPOT_FILE_FOLDER);

            File tempIAWFile = new File(LOCAL_FTP_IPEHOTSPOT_FILE_FOLDER, TempLocalFileName);

            // The temp copy is hashed and deleted before the local scan, so it never counts as a
            // second .iaw.
            if (tempIAWFile.exists()) {
                remotefileMD5 = IPEUtils.getInstance().fileToMD5(tempIAWFile.getAbsolutePath());
                tempIAWFile.delete();
            }


            File[] localFiles = localFileFolder.listFiles(getIAWFileFilter());

            if (localFiles.length > 0) {

                if (localFiles.length == 1) {
                    LocalFileName = localFiles[0].getName();
                } else {
                    for (int i = 0; i < localFiles.length; i++) {
                        localFiles[i].delete();
                    }
                }
            }

            if (LocalFileName != null) {
                localFileMD5 = IPEUtils.getInstance().fileToMD5(new File(LOCAL_FTP_IPEHOTSPOT_FILE_FOLDER, LocalFileName).getAbsolutePath());
            }


            // Back to the home directory before entering the relative config folder again, because
            // the session is still inside it.
            ftpClientFunctions.changeWorkingDirectory(ftpClientFunctions.getHomeDirectory());
            ftpClientFunctions.changeWorkingDirectory(REMOTE_IPEHOTSPOT_CONFIG_PATH);


            String workDir = ftpClientFunctions.getCurrentWorkingDirectory();


            // 2nd Time Same file check


            if (IPEUtils.getInstance().isStringEmpty(localFileMD5)) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "FTPDownload localFileMD5 is empty");
                LocalFileName = RemoteFileName;
                boolean fileDownloadedSuccessfully = ftpClientFunctions.ftpDownloadFile(workDir + "/" + RemoteFileName, new File(LOCAL_FTP_IPEHOTSPOT_FILE_FOLDER, LocalFileName).getAbsolutePath());

                if(fileDownloadedSuccessfully) {
                    setIPEHotSpotIAWConfigFilePath(new File(LOCAL_FTP_IPEHOTSPOT_FILE_FOLDER, LocalFileName).getAbsolutePath());
                    response = 3;
                }

            } else if (RemoteFileName != null && remotefileMD5 != null) {
                try {
                    IPELog.trace(IPETraceCategory.NORMAL,TAG,"FTPDownload localFileMD5: " + localFileMD5 + " remotefileMD5: " + remotefileMD5);
                    // Differing digests fetch the remote file; the previous local file is deleted
                    // only when its name differs from the new one.
                    if (!localFileMD5.contentEquals(remotefileMD5)) {
                        PreviousLocalFileName = LocalFileName;
                        LocalFileName = RemoteFileName;
                        boolean fileDownloadedSuccessfully = ftpClientFunctions.ftpDownloadFile(workDir + "/" + RemoteFileName, new File(LOCAL_FTP_IPEHOTSPOT_FILE_FOLDER, LocalFileName).getAbsolutePath());
                        if(fileDownloadedSuccessfully) {
                            if (!PreviousLocalFileName.equals(LocalFileName)) {
                                IPEUtils.getInstance().deleteFile(new File(LOCAL_FTP_IPEHOTSPOT_FILE_FOLDER, PreviousLocalFileName).getAbsolutePath());
                            }
                            setIPEHotSpotIAWConfigFilePath(new File(LOCAL_FTP_IPEHOTSPOT_FILE_FOLDER, LocalFileName).getAbsolutePath());
                            response = 3;
                        }
                    } else {
                        setIPEHotSpotIAWConfigFilePath(new File(LOCAL_FTP_IPEHOTSPOT_FILE_FOLDER, LocalFileName).getAbsolutePath());
                        response = 2;
                    }
                } catch (Exception e) {
                    IPELog.error(IPETraceCategory.NORMAL,TAG,e);
                }
            }


            // A fresh fetch refreshes the SD card entry and gives 2; a match gives 1.
            if (response == 3) {
                File newLocalFile_Path = new File(LOCAL_FTP_IPEHOTSPOT_FILE_FOLDER, LocalFileName);
                IPEUtils.getInstance().updateFileSystemOnSDCard(new String[]{newLocalFile_Path.getAbsolutePath()});

                returnValue = 2;
            } else if (response == 2) {
                returnValue = 1;
            } else {
                returnValue = -1;
            }
        } else if (status == 0) {
            returnValue = 0;
        } else {
            returnValue = -1;
        }
        // Closes the session left open by downloadIPEHotSpotConfigFile.
        if (ftpClientFunctions != null) {
            ftpClientFunctions.disconnectFromFTP();
        }
        return returnValue;
    }


    /**
     * Set only after a successful fetch or a digest match, so the getter below can return a path
     * left from an earlier call.
     */
    private void setIPEHotSpotIAWConfigFilePath(String filepath){
        this.ipEhotSpotConfigFilePath = filepath;
    }
    public String getIPEHotSpotIAWConfigFilePath(){
        return ipEhotSpotConfigFilePath;
    }

    /**
     * Set by getIPEWifiIAWFile on a fetch or a match; otherwise it keeps its previous value.
     */
    private void setIPEWifiIAWConfigFilePath(String filepath){
        this.ipEWifiConfigFilePath = filepath;
    }

    public String getIPEWifiIAWConfigFilePath(){
        return ipEWifiConfigFilePath;
    }


    /**
     * Method is used to download the IAW file in IPE hub2 mode into a temp file.
     * @return 2 if the IAW file was found and downloaded, 1 if found but downloading failed,
     * 0 if not found, -1 on connection or directory failure
     */
    private int downloadIPEHub2ConfigFile() {
        // Same contract as the other download helpers, but for the hub2 folder with the non-WIFI
        // login.
        int returnValue = -1;

        String workDir;
        String[] fileNames;
        boolean successInDirChange;

        // This local variable has the same value as the EXTENSION_TEMP field and hides it inside
        // this method.
        String EXTENSION_TEMP = "_temp";



        if (ftpClientFunctions == null) {
            ftpClientFunctions = new IPEFTPClientFunctions();
        }

        boolean status = ftpClientFunctions.connectToFtp(false);
        if (status) {
            successInDirChange = ftpClientFunctions.changeWorkingDirectory(REMOTE_IPEHUB2_CONFIG_PATH);
            workDir = ftpClientFunctions.getCurrentWorkingDirectory();

            if (successInDirChange) {

                IPELog.trace(IPETraceCategory.NORMAL, TAG,"connectToFTP.isPositiveCompletion.IsDownload ");

                fileNames = ftpClientFunctions.getFTPFileListFromDir(workDir,
                        ftpClientFunctions.getFTPFileFilter(EXTENSION_TEMP));

                if (fileNames != null && fileNames.length > 0) {
                    for (String fileName : fileNames) {
                        if (fileName.endsWith(EXTENSION_TEMP)) {
                            ftpClientFunctions
                                    .ftpRemoveFile(workDir + "/" + fileName);

                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "connectToFTP.IsDownload deleted " + workDir + "/" + fileName);
                        }
                    }
                }
                // to get the file names of the files in the config folder
                fileNames = ftpClientFunctions.getFTPFileListFromDir(
                        workDir, ftpClientFunctions
                                .getFTPFileFilter(".iaw"));
                // Exactly one remote .iaw is required; none or several gives 0.
                if (fileNames != null && fileNames.length == 1) {

                    boolean successfullyDownloaded = false;
                    for (int i = 0; i < fileNames.length; i++) {
                        // A name that is not a plain file name is skipped, so RemoteFileName is
                        // not updated and the result is 1.
                        if (!isPlainFileName(fileNames[i])) {
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "connectToFTP.IsDownload skipped " + fileNames[i]);
                            continue;
                        }
                        RemoteFileName = fileNames[i];

                        File tempIAWFile = new File(LOCAL_FTP_IPEHUB2_FILE_FOLDER, TempLocalFileName);

                        try {
                            if (!tempIAWFile.exists()) {
                                tempIAWFile.getParentFile().mkdirs();
                                tempIAWFile.createNewFile();
                            }
                            successfullyDownloaded = ftpClientFunctions.ftpDownloadFile(
                                    workDir + "/"
                                            + RemoteFileName, tempIAWFile.getAbsolutePath());
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, "connectToFTP.IsDownload retrieveFile " + workDir + "/"
                                    + RemoteFileName);

                        } catch (IOException e) {
                            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                        }

                    }
                    if (successfullyDownloaded) {
                        /**
                         * Config file found and downloaded
                         */
                        returnValue = 2;
                    } else {
                        /**
                         * Config file found but downloading failed
                         */
                        returnValue = 1;
                    }
                } else {
                    /**
                     * Config file missing
                     */
                    returnValue = 0;
                    IPELog.trace(IPETraceCategory.NORMAL, TAG,"connectToFTP.IAW file not found");
                }
            }
        }
        return returnValue;
    }

    /**
     * Same steps and return codes as getIPEWifiIAWFile, applied to the hub2 folder; in addition,
     * after a fresh fetch, the unpacked folder under the app folder with the same base name is
     * deleted.
     */
    public int getIPEHub2IAWFile() {
        int status = downloadIPEHub2ConfigFile();
        int returnValue = -1;
        int response = -1;
        if (status == 2) {


            File localFileFolder = new File(LOCAL_FTP_IPEHUB2_FILE_FOLDER);

            File tempIAWFile = new File(LOCAL_FTP_IPEHUB2_FILE_FOLDER, TempLocalFileName);

            // The temp copy is hashed and deleted before the local scan, so it never counts as a
            // second .iaw.
            if (tempIAWFile.exists()) {
                remotefileMD5 = IPEUtils.getInstance().fileToMD5(tempIAWFile.getAbsolutePath());
                tempIAWFile.delete();
            }


            File[] localFiles = localFileFolder.listFiles(getIAWFileFilter());

            if (localFiles.length > 0) {

                if (localFiles.length == 1) {
                    LocalFileName = localFiles[0].getName();
                } else {
                    for (int i = 0; i < localFiles.length; i++) {
                        localFiles[i].delete();
                    }
                }
            }

            if (LocalFileName != null) {
                localFileMD5 = IPEUtils.getInstance().fileToMD5(new File(LOCAL_FTP_IPEHUB2_FILE_FOLDER, LocalFileName).getAbsolutePath());
            }


            // The session is still inside the hub2 config folder from the download step, so it
            // goes home first for the relative path to resolve correctly.
            ftpClientFunctions.changeWorkingDirectory(ftpClientFunctions.getHomeDirectory());


            ftpClientFunctions.changeWorkingDirectory(REMOTE_IPEHUB2_CONFIG_PATH);

            String workDir = ftpClientFunctions.getCurrentWorkingDirectory();


            // 2nd Time Same file check

            if (IPEUtils.getInstance().isStringEmpty(localFileMD5)) {
                IPELog.trace(IPETraceCategory.NORMAL,TAG,"FTPDownload localFileMD5 is empty");
                LocalFileName = RemoteFileName;
                boolean filedownloadedSuccessfully = ftpClientFunctions.ftpDownloadFile(workDir + "/" + RemoteFileName, new File(LOCAL_FTP_IPEHUB2_FILE_FOLDER, LocalFileName).getAbsolutePath());
                 if(filedownloadedSuccessfully) {
                     /**
                      * Get the IAW file path
                      */
                     setIPEHub2IAWConfigFilePath(new File(LOCAL_FTP_IPEHUB2_FILE_FOLDER, LocalFileName).getAbsolutePath());
                     response = 3;
                 }

            } else if (RemoteFileName != null && remotefileMD5 != null) {
                try {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG,"FTPDownload localFileMD5: " + localFileMD5 + " remotefileMD5: " + remotefileMD5);
                    // Differing digests fetch the remote file; the previous local file is deleted
                    // only when its name differs.
                    if (!localFileMD5.contentEquals(remotefileMD5)) {
                        PreviousLocalFileName = LocalFileName;
                        LocalFileName = RemoteFileName;
                        boolean filedownloadedSuccessfully = ftpClientFunctions.ftpDownloadFile(workDir + "/" + RemoteFileName, new File(LOCAL_FTP_IPEHUB2_FILE_FOLDER, LocalFileName).getAbsolutePath());
                        if(filedownloadedSuccessfully) {
                            if (!PreviousLocalFileName.equals(LocalFileName)) {
                                IPEUtils.getInstance().deleteFile(new File(LOCAL_FTP_IPEHUB2_FILE_FOLDER, PreviousLocalFileName).getAbsolutePath());
                            }
                            setIPEHub2IAWConfigFilePath(new File(LOCAL_FTP_IPEHUB2_FILE_FOLDER, LocalFileName).getAbsolutePath());
                            response = 3;
                        }
                    } else {
                        setIPEHub2IAWConfigFilePath(new File(LOCAL_FTP_IPEHUB2_FILE_FOLDER, LocalFileName).getAbsolutePath());
                        response = 2;
                    }
                } catch (Exception e) {
                    IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                }
            }


            // A fresh fetch gives 2 and a match gives 1; anything else, including a failed fetch,
            // gives -1.
            if (response == 3) {
                File newLocalFile_Path = new File(LOCAL_FTP_IPEHUB2_FILE_FOLDER, LocalFileName);
                // PreviousLocalFileName is static, so in the first-fetch branch it can still hold
                // a value from an earlier call. When it is set, the folder named by the new file's
                // base name is removed, for example "new.iaw" gives "<app folder>/new", so the app
                // unpacks the new file fresh.
                if (PreviousLocalFileName != null) {
                    IPEUtils.getInstance().deleteFolder(IPEAppConstants.getAppFolderPath() + "/" + LocalFileName.split("\\.iaw")[0]);
                }

                IPEUtils.getInstance().updateFileSystemOnSDCard(new String[]{newLocalFile_Path.getAbsolutePath()});

                returnValue = 2;
            } else if (response == 2) {
                returnValue = 1;
            } else {
                returnValue = -1;
            }
        } else if (status == 0) {
            returnValue = 0;
        } else {
            returnValue = -1;
        }
        if (ftpClientFunctions != null) {
            ftpClientFunctions.disconnectFromFTP();
        }
        return returnValue;
    }


    /**
     * Set only after a hub2 fetch or a digest match; otherwise it keeps its previous value.
     */
    private void setIPEHub2IAWConfigFilePath(String filepath){
        this.ipEHub2ConfigFilePath = filepath;
    }

    public String getIPEHub2IAWConfigFilePath(){
        return this.ipEHub2ConfigFilePath;
    }


    /**
     * This method picks the current IAW file used by the APP and upload the same to config file
     * @return
     */
    public int uploadConfigFile(){

        try {
            int returnValue = -1;

            String currentUsedIawFilePath = mIPEAppRepoInteractor.getCurrentUsedIAWFilePath();

            if (!IPEUtils.getInstance().isStringEmpty(currentUsedIawFilePath)) {

                File currentUsedIAWFile = new File(currentUsedIawFilePath);

                // Packing the IAW folder into a _temp file before renaming
                // the _temp file to actual in FTP
                String fileName = currentUsedIAWFile.getName();
                // The name is cut at the first ".iaw". For "test.iaw" this gives
                // "test", which names the unpacked folder under the app folder.
                String fileNameWithoutExt = fileName.split("\\.iaw")[0];

                if (fileNameWithoutExt != null) {

                    String folderName = fileNameWithoutExt;

                    File currentUsedIAWFileDir = new File(IPEAppConstants.getAppFolderPath() + "/" + folderName);

                    // The folder must exist and contain at least one entry; otherwise nothing is
                    // packed and -1 is returned.
                    if (currentUsedIAWFileDir.isDirectory() && currentUsedIAWFileDir.exists()) {

                        File[] files = currentUsedIAWFileDir.listFiles();
                        if (files != null && files.length > 0) {

                            //Temp Location of the packed IAW file before upload
                            String destFilePath = currentUsedIAWFile.getAbsolutePath() + "_temp";
                            boolean isPacked = false;

                            // an encrypted IAW file is packed again with the configured encryption key
                            if(getIPEConfigUtils().isIAWFileEncrypted(currentUsedIAWFile.getAbsolutePath())){
                                boolean isIsPacked = getIPEConfigUtils().packAESEncryptedZipFolder(currentUsedIAWFileDir.getAbsolutePath(),destFilePath, mIPEAppRepoInteractor.getConfigFileEncryptedKey());
                                if(isIsPacked)
                                {
                                    isPacked = true;
                                }else{
                                    returnValue = -1;
                                }

                            }
                            else if(getIPEConfigUtils().packZipFolder(currentUsedIAWFileDir.getAbsolutePath(), destFilePath)){
                                    isPacked = true;
                                }else{
                                    returnValue = -1;
                            }

                            if (isPacked) {

                                if (ftpClientFunctions == null) {
                                    ftpClientFunctions = new IPEFTPClientFunctions();
                                }

                                boolean status;
                                // The WIFI flag from the repository picks the login; the
                                // destination folder below is chosen the same way, with hotspot
                                // checked before the hub2 fallback.
                                if(mIPEAppRepoInteractor.isIPEWifiDevice()) {
                                    status = ftpClientFunctions.connectToFtp(true);
                                }else{
                                    status = ftpClientFunctions.connectToFtp(false);
                                }

                                if (status) {
                                    String destWorkingDir = null;

                                    if(mIPEAppRepoInteractor.isIPEWifiDevice()){
                                        destWorkingDir = REMOTE_IPEWIFI_CONFIG_PATH;

                                    }else{
                                        if(mIPEAppRepoInteractor.isIPEhotSpotDevice()) {
                                            destWorkingDir = REMOTE_IPEHOTSPOT_CONFIG_PATH;
                                        }else{
                                            destWorkingDir = REMOTE_IPEHUB2_CONFIG_PATH;
                                        }

                                    }

                                    // The destination folders are relative paths, so the session
                                    // goes back to the home directory before entering one.
                                    boolean changeDirSuccess = ftpClientFunctions.changeWorkingDirectory(ftpClientFunctions.getHomeDirectory());

                                    IPELog.trace(IPETraceCategory.NORMAL, TAG,"connectToFTP.change to Home Dir Success: "+changeDirSuccess);

                                    changeDirSuccess = ftpClientFunctions.changeWorkingDirectory(destWorkingDir);
                                    String workDir = ftpClientFunctions.getCurrentWorkingDirectory();

                                    IPELog.trace(IPETraceCategory.NORMAL, TAG,"connectToFTP.change to destination Dir Success: "+changeDirSuccess);
                                    IPELog.trace(IPETraceCategory.NORMAL, TAG,"connectToFTP.current working Dir: "+workDir);

                                    File srcFilePath = new File(destFilePath);

                                    // The packed file is uploaded under its "_temp" name first, so
                                    // a failed upload leaves the existing remote IAW untouched.
                                    status = ftpClientFunctions.ftpUploadFile(srcFilePath.getAbsolutePath(), srcFilePath.getName(), workDir);
                                    if (status) {

                                        IPELog.trace(IPETraceCategory.NORMAL,TAG,"connectToFTP.isPositiveCompletion.IsUpload: true");
                                        // The delete and the rename use bare names, so they act in
                                        // the folder just entered. If either fails, the "_temp"
                                        // upload stays on the server and the result stays -1; the
                                        // next scan of that folder deletes it.
                                        boolean isDelete = ftpClientFunctions.ftpRemoveFile(fileName);
                                        if (isDelete) {
                                            IPELog.trace(IPETraceCategory.NORMAL,TAG,"connectToFTP.isPositiveCompletion.isDelete: true");
                                            boolean IsRename = ftpClientFunctions.ftpRenameFile(srcFilePath.getName(), fileName);
                                            if (IsRename) {

                                                // The packed copy replaces the local IAW so the
                                                // phone and the device hold the same content.
                                                srcFilePath.renameTo(currentUsedIAWFile);

                                                IPELog.trace(IPETraceCategory.NORMAL,TAG,"connectToFTP.isPositiveCompletion.isRename: true");

                                                returnValue = 2;

                                            } else {
                                                IPELog.trace(IPETraceCategory.NORMAL,TAG,"connectToFTP.isPositiveCompletion.isRename: false");
                                            }

                                        } else {
                                            IPELog.trace(IPETraceCategory.NORMAL,TAG,"connectToFTP.isPositiveCompletion.isDelete: false");
                                        }
                                    } else {
                                        IPELog.trace(IPETraceCategory.NORMAL,TAG,"connectToFTP.isPositiveCompletion.IsUpload: false");
                                        returnValue = -1;
                                    }
                                }else{
                                    returnValue = -1;
                                }


                                // Reached only when packing succeeded, since the connection is
                                // opened only in that case.
                                if (ftpClientFunctions != null){
                                    ftpClientFunctions.disconnectFromFTP();
                                }
                            }
                        }
                    }
                }
            }

            return returnValue;
        }catch(Exception e){
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            return -1;
        }

    }

    /**
     * This file filter is used to filter iaw file from config folder
     * @return
     */
    private FileFilter getIAWFileFilter() {
        // Directories are accepted, because isIaw starts true. A file is accepted when the text
        // after its last dot equals "iaw" in any case: "a.IAW" passes, "a.iaw_temp" does not, and
        // a name with no dot passes only if it is "iaw" itself.
        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                boolean isIaw = true;

                if (!pathname.isDirectory()) {
                    String fileEnd[] = pathname.getName().split("\\.");
                    if (fileEnd.length > 0) {
                        isIaw = fileEnd[fileEnd.length - 1]
                                .equalsIgnoreCase("iaw");
                    } else {
                        // A name made only of dots splits into an empty array and is rejected
                        // here.
                        isIaw = false;
                    }
                }
                return isIaw;
            }
        };

        return fileFilter;
    }

    /**
     * Checks that a name received from the FTP server denotes a single file inside a folder
     * @param name
     * @return
     */
    private static boolean isPlainFileName(String name) {
        // File.getName returns the last path component, so only a name without a path part equals
        // it: "x.iaw" passes, while "sub/x.iaw" and "../x.iaw" fail, as do "." and "..".
        return name != null && !name.isEmpty()
                && !name.equals(".") && !name.equals("..")
                && name.equals(new File(name).getName());
    }


    /**
     * This method is used to set the IPE Config Utils.
     * @param ipeConfigUtils
     */
    public  void setIPEConfigUtils(IPEConfigUtils ipeConfigUtils)
    {
        this.mIPEConfigUtils = ipeConfigUtils;
    }

    /**
     * Method returns the IPEConfigUtils object
     * @return
     */
    public  IPEConfigUtils getIPEConfigUtils()
    {
        return this.mIPEConfigUtils;
    }


    /**
     * Method used to download the log files from IPE hub2.
     * @return
     */
    public int downloadIPEHub2LogFile() {
        // Returns 2 when the top log folder's listing was not empty, and -1 when the login or the
        // folder change fails or nothing was listed.
        int returnValue = -1;


        if (ftpClientFunctions == null) {
            ftpClientFunctions = new IPEFTPClientFunctions();
        }

        boolean status = ftpClientFunctions.connectToFtp(false);
        if (status) {

            boolean successInDirChange = ftpClientFunctions.changeWorkingDirectory(REMOTE_LOG_DIR_PATH);
            String workDir = ftpClientFunctions.getCurrentWorkingDirectory();
            if (successInDirChange) {

                // Create the local log directory
                File local_LOG_Dir_Path = new File(LOCAL_LOG_DIR_PATH);
                // Creates the local log folder and its parents before any file is written into it.
                local_LOG_Dir_Path.mkdirs();

                boolean success = downloadFilesFromDirectory(workDir, LOCAL_LOG_DIR_PATH);

                if(success){
                    returnValue = 2;
                }

            }

        }
        if (ftpClientFunctions != null) {
            ftpClientFunctions.disconnectFromFTP();
        }

        return returnValue;
    }

    /**
     * Recursively downloads the log files in a specified remote directory to a local
     * destination directory on the file system.
     * @param remoteDirectory Path of the remote directory to recursively download files from
     * @param destinationDirectory Destination path on the file system to download the files
     */
    private boolean downloadFilesFromDirectory(String remoteDirectory, String destinationDirectory) {

        boolean success = false;

        try {
            IPELog.trace(IPETraceCategory.EXTENDED,TAG,"downloadFilesFromDirectory remoteDirectory: "+remoteDirectory +" destinationDirectory: "+destinationDirectory);
            // Entries reported as directories are walked with the same local destination, so files
            // from subfolders are stored flat in one folder, and two files with the same name in
            // different subfolders map to the same local path.
            FTPFile[] fileNames = ftpClientFunctions.getFTPFilesFromDir(remoteDirectory, ftpClientFunctions.getFTPFileFilter(".log"));

            if (fileNames != null && fileNames.length > 0) {
                for (int i = 0; i < fileNames.length; i++) {
                    IPELog.trace(IPETraceCategory.EXTENDED, TAG, "downloadFilesFromDirectory FileName: " + fileNames[i]);
                    if (fileNames[i].isDirectory()) {
                        // The result of the nested call is not used, so a failure inside a
                        // subfolder does not change this level's result.
                        downloadFilesFromDirectory(remoteDirectory + "/" + fileNames[i].getName(), destinationDirectory);
                    } else {
                        String fileName = fileNames[i].getName();
                        if (!isPlainFileName(fileName)) {
                            IPELog.trace(IPETraceCategory.EXTENDED, TAG, "downloadFilesFromDirectory skipped: " + fileName);
                            continue;
                        }

                        // Now make a local file with this name
                        File destDir = new File(destinationDirectory, fileName);
                        destDir.getParentFile().mkdirs();

                        boolean isDownloaded = ftpClientFunctions.ftpDownloadFile(remoteDirectory + "/" + fileName, destDir.getAbsolutePath());
                    }
                }
                // Set once the listing is non-empty, whatever the result of each individual
                // transfer; an exception before this point leaves it false.
                success = true;
            }



        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

        return success;

    }

}
