/*
 * Wraps an Apache Commons Net FTPClient for one of two devices. connectToFtp picks the address and
 * credentials for the Hub2 or WiFi target, opens a new session in passive binary mode and records
 * its starting directory. Every other public method then works on that shared mFTPClient.
 * connectToFtp must succeed first: before it, mFTPClient is null, and the listing, transfer and
 * directory methods catch the resulting exception, log it and return null or false. Failures reach
 * callers only through return values and the log; nothing is thrown to them.
 */
package com.minemex.ipemotion.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAppRepo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.apache.commons.net.ftp.FTPReply;

public class IPEFTPClientFunctions {

    private static final String TAG = "IPEFTPClientFunctions";

    private FTPClient mFTPClient;

    /**
     * Target addresses resolved in the constructor. connectToFtp can replace IP_IPEWiFi with the
     * address the phone's DHCP server reports.
     */
    private String IP_IPEHub2;
    private String IP_IPEWiFi;

    /**
     * Address, user and password actually used by the last connectToFtp call, copied there from
     * one of the two credential pairs.
     */
    private String IP;
    private final int PORT = 21;
    private String homeDirectory;

    /**
     * Credential pairs per device. The setters below change them, and a change takes effect at the
     * next connectToFtp, not on a session already open.
     */
    private String IPEUSERNAME = "ftp";
    private String IPEPASSWORD = "ftp";
    private String IPEWIFIUSERNAME = "admin";
    private String IPEWIFIPASSWORD = "PASS";

    private String USERNAME;
    private String PASSWORD;
    /**
     * Connect timeout in milliseconds passed to setConnectTimeout. It bounds only the socket
     * connect, not login or transfers.
     */
    private final int TIMEOUT_PERIOD = 3000;

    public IPEFTPClientFunctions() {
        IP_IPEHub2 = IPEAppRepo.getDeviceAddress("192.168.233.1");
        IP_IPEWiFi = IPEAppRepo.getDeviceAddress("192.168.1.218");
        // Hub2 is the target until connectToFtp chooses one.
        IP = IP_IPEHub2;



    }

    /**
     * Reads the WiFi network's DHCP server address through the current activity's WifiManager and
     * returns it in dotted form. It returns null if any step throws.
     */
    private static String getApIpAddress() {
        try {
            Context context = IPEUtils.getInstance().getAppCurrentActivity().getApplicationContext();
            IPEUtils.getInstance().getAppCurrentActivity();
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo d = wifiManager.getDhcpInfo();
            // DhcpInfo stores the IPv4 address as an int whose lowest byte is the first octet, so
            // it must be reordered before InetAddress.getByAddress.
            byte[] bytes = convert2Bytes(d.serverAddress);
            InetAddress address = InetAddress.getByAddress(bytes);
            String ipAddress = address.getHostAddress();

            return ipAddress;
        }
        catch (Exception ex)
        {
            IPELog.error(IPETraceCategory.NORMAL, TAG, ex);
            return null;
        }
    }

    /**
     * Splits the int into four bytes, lowest first, so 0x0101A8C0 becomes C0 A8 01 01, which is
     * 192.168.1.1.
     */
    private static byte[] convert2Bytes(int hostAddress) {
        byte[] addressBytes = {(byte) (0xff & hostAddress),
                (byte) (0xff & (hostAddress >> 8)),
                (byte) (0xff & (hostAddress >> 16)),
                (byte) (0xff & (hostAddress >> 24))};

        return addressBytes;
    }

    /**
     * Returns true only when login succeeded and the last reply code was a positive completion. In
     * every other case, including exceptions, the partial connection is closed and false is
     * returned.
     */
    public boolean connectToFtp(boolean IPEWiFi) {
        boolean status = false;

        try
        {
            if(IPEWiFi)
            {
                String apIPAddress = getApIpAddress();
                // A null or empty lookup keeps the previous WiFi address, so the constructor value
                // or an earlier DHCP result is used.
                if(!IPEUtils.getInstance().isStringEmpty(apIPAddress))
                    IP_IPEWiFi = apIPAddress;
                IP = IP_IPEWiFi;
                USERNAME = IPEWIFIUSERNAME;
                PASSWORD = IPEWIFIPASSWORD;
            }
            else
            {
                IP = IP_IPEHub2;
                USERNAME = IPEUSERNAME;
                PASSWORD = IPEPASSWORD;
            }

            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IP: " + IP + " PORT: " + PORT);
            // Closes any earlier session first, because the field is about to be replaced by a
            // fresh client and the old socket would otherwise stay open.
            disconnectQuietly();
            mFTPClient = new FTPClient();
            // connecting to the host
            mFTPClient.setConnectTimeout(TIMEOUT_PERIOD);
            mFTPClient.connect(InetAddress.getByName(IP), PORT);

            // now check the reply code, if positive mean connection success
            status = mFTPClient.login(USERNAME, PASSWORD);
            // The reply code checked here is the one from the login command just sent.
            if (FTPReply.isPositiveCompletion(mFTPClient.getReplyCode())) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "connectToFTP.status: " + status);
                // Passive mode and binary type are set only after a successful login. Binary type
                // keeps transferred files byte-for-byte unchanged.
                mFTPClient.enterLocalPassiveMode();

                // set the file type to be read as a binary file
                mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
                // The directory the server starts the session in is saved so callers can return to
                // it through getHomeDirectory.
                setHomeDirectory(getCurrentWorkingDirectory());
                return status;
            }
        }
        catch (Exception ex)
        {
            IPELog.error(IPETraceCategory.NORMAL, TAG, "connectToFtp", ex);
        }
        // Reached after a rejected login or an exception. The socket is dropped without sending
        // QUIT.
        disconnectQuietly();
        return false;

    }

    /**
     * Drops the socket without logging out and swallows errors, so it can run on a client that was
     * never connected.
     */
    private void disconnectQuietly() {
        try {
            if (mFTPClient != null && mFTPClient.isConnected())
                mFTPClient.disconnect();
        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, "disconnectQuietly", ex);
        }
    }

    /**
     * Sends QUIT, then closes the socket. Returns true also when there is no client, and false
     * only if either step throws.
     */
    public boolean disconnectFromFTP() {

        try {

            // log out from the FTP server
            if(mFTPClient != null)
            {
                mFTPClient.logout();
                mFTPClient.disconnect();
            }
        } catch (Exception ex)
        {
            IPELog.error(IPETraceCategory.NORMAL, TAG, "disconnectFromFTP", ex);
            return false;
        }

        return true;

    }

    /**
     * Returns the server's PWD answer, or null when the call fails or no session exists.
     */
    public String getCurrentWorkingDirectory() {
        String workingDir = null;
        try
        {
            workingDir = mFTPClient.printWorkingDirectory();
        }
        catch (Exception ex)
        {
            IPELog.error(IPETraceCategory.NORMAL, TAG, "getCurrentWorkingDirectory", ex);
            return null;
        }
        return workingDir;
    }

    public boolean changeWorkingDirectory(String destDir) {
        try {
            return mFTPClient.changeWorkingDirectory(destDir);
        } catch (Exception ex)
        {
            IPELog.error(IPETraceCategory.NORMAL, TAG, "changeWorkingDirectory", ex);
            return false;
        }
    }

    /**
     * The result has one slot per listed entry, and slots for directories and other non-file
     * entries stay null, so callers must skip nulls. Null is returned if the listing throws.
     */
    public String[] getFTPFileListFromDir(String dirName) {
        String[] fileList = null;
        try {
            FTPFile[] ftpFiles;
            ftpFiles = mFTPClient.listFiles(dirName);

            int length = ftpFiles.length;
            fileList = new String[length];
            for (int i = 0; i < length; i++) {
                String name = ftpFiles[i].getName();
                boolean isFile = ftpFiles[i].isFile();
                if (isFile) {
                    fileList[i] = name;

                }
            }
        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, "getFTPFileListFromDir", ex);

        }
        return fileList;
    }

    /**
     * Unlike the overload above, this collects only regular files into a compact array. It returns
     * null, never an empty array, when nothing matches or listing fails.
     */
    public String[] getFTPFileListFromDir(String directoryPath, FTPFileFilter filter) {
        String[] fileList = null;
        ArrayList<String> alList = null;
        try {
            FTPFile[] ftpFiles;
            // Directories can pass getFTPFileFilter's filter but are dropped by the isFile check
            // below.
            ftpFiles = mFTPClient.listFiles(directoryPath, filter);
            if (ftpFiles != null && ftpFiles.length > 0) {
                int length = ftpFiles.length;
                for (int i = 0; i < length; i++) {
                    String name = ftpFiles[i].getName();
                    boolean isFile = ftpFiles[i].isFile();
                    if (isFile) {
                        if (alList == null)
                            alList = new ArrayList<String>();
                        alList.add(name);
                    }
                }
            }
        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, "getFTPFileListFromDir", ex);

        }
        if (alList != null && alList.size() > 0) {
            fileList = new String[alList.size()];
            alList.toArray(fileList);
        }
        return fileList;
    }

    /**
     * Returns the raw FTPFile entries, directories included, or null if listing throws.
     */
    public FTPFile[] getFTPFilesFromDir(String directoryPath, FTPFileFilter filter) {
        FTPFile[] ftpFiles = null;
        try {

            ftpFiles = mFTPClient.listFiles(directoryPath, filter);

        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, "getFTPFilesFromDir", ex);

        }
        return ftpFiles;
    }

    /**
     * Same null-slot layout as getFTPFileListFromDir, applied to the server's current working
     * directory.
     */
    public String[] getFTPFileListFromCurrentWorkingDir() {
        String[] fileList = null;
        try {
            FTPFile[] ftpFiles;
            ftpFiles = mFTPClient.listFiles();

            int length = ftpFiles.length;
            fileList = new String[length];
            for (int i = 0; i < length; i++) {
                String name = ftpFiles[i].getName();
                boolean isFile = ftpFiles[i].isFile();
                if (isFile) {
                    fileList[i] = name;

                }
            }
        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, "getFTPFileListFromCurrentWorkingDir", ex);
        }
        return fileList;
    }

    /**
     * Returns false both when the server refuses the delete and when the call throws.
     */
    public boolean ftpRemoveFile(String filePath) {

        try {
            return mFTPClient.deleteFile(filePath);

        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, "ftpRemoveFile", ex);
            return false;

        }
    }

    /**
     * Both arguments are server paths. False covers refusal and exceptions alike.
     */
    public boolean ftpRenameFile(String from, String to) {
        try {
            return mFTPClient.rename(from, to);
        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, "ftpRenameFile", ex);
            return false;

        }
    }

    // Method to download a file from FTP server
    /**
     * ftp download file boolean.
     *
     * @param srcYearFilePath
     *            the src year file path
     * @param desFilePath
     *            the des file path
     * @return the boolean
     */
    public boolean ftpDownloadFile(String srcYearFilePath, String desFilePath) {
        // The local file is created or truncated before the transfer starts, so a failed download
        // can leave an empty or partial file at desFilePath.
        boolean status = false;
        try {
            FileOutputStream desFileStream = new FileOutputStream(desFilePath);
            try {
                status = mFTPClient.retrieveFile(srcYearFilePath, desFileStream);
            } finally {
                // Closing in finally releases the local file even if retrieveFile throws.
                desFileStream.close();
            }

        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, "ftpDownloadFile", ex);

        }
        return status;
    }

    /**
     * Method to upload the File to FTPServer from the Local machine
     *
     * @param sourceFileNameWithPath
     *            - local file path
     * @param desFileNameWithPath
     *            - file name in FTP server
     * @param desDirectory
     *            - directory to store file, in case of root directory
     *            desDirectory = "/"
     * @return status As true or false
     */
    public boolean ftpUploadFile(String sourceFileNameWithPath,
                                 String desFileNameWithPath, String desDirectory) {
        boolean status = false;
        try {
            FileInputStream srcFileStream = new FileInputStream(
                    sourceFileNameWithPath);

            // The working directory change is a side effect that persists after the upload. A
            // relative desFileNameWithPath is stored under desDirectory, and later relative calls
            // also resolve there. If the change fails, nothing is stored and false is returned.
            try {
                // change working directory to the destination directory
                if (changeWorkingDirectory(desDirectory)) {
                    status = mFTPClient.storeFile(desFileNameWithPath,
                            srcFileStream);
                }
            } finally {
                srcFileStream.close();
            }
        } catch (Exception ex) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, "ftpUploadFile", ex);

        }
        return status;
    }

    /**
     * Filter the files from FTP list files.
     *
     * @param filter
     *            the filter extension
     * @return the FTP file filter
     */
    public FTPFileFilter getFTPFileFilter(final String filter) {
        // A null suffix yields a null filter. Otherwise every directory is accepted, plus names
        // ending with the suffix: with ".csv", both "run.csv" and any folder pass, while "run.txt"
        // does not.
        FTPFileFilter ftpFileFilter = null;
        if (filter != null) {
            ftpFileFilter = new FTPFileFilter() {
                @Override
                public boolean accept(FTPFile file) {
                    return ((file.isDirectory()) || (file.getName().endsWith(filter)));
                }
            };
        }
        return ftpFileFilter;
    }


    private void setHomeDirectory(String homeDir)
    {
        homeDirectory = homeDir;
    }

    public String getHomeDirectory()
    {
        return homeDirectory;
    }

    public void setIPEHub2UserName(String userName)
    {
        IPEUSERNAME = userName;
    }

    public void setIPEHub2Password(String password)
    {
        IPEPASSWORD = password;
    }

    public void setIPEWiFiUserName(String userName)
    {
        IPEWIFIUSERNAME = userName;
    }

    public void setIPEWiFiPassword(String password)
    {
        IPEWIFIPASSWORD = password;
    }
}
