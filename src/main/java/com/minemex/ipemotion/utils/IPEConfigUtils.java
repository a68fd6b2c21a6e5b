package com.minemex.ipemotion.utils;

import com.gardenia.androidabk.abkAdapter.AbkCommunicator;
import com.gardenia.androidabk.abkAdapter.Callback;
import com.minemex.ipemotion.application.IPEAppConstants;
import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAbkForm;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.repo.IPEAppRepoInteractor;
import com.minemex.ipemotion.repo.IPEChannelData;
import com.minemex.ipemotion.repo.IPEPageData;
import com.minemex.ipemotion.repo.IPESignalValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains helper methods required during various scenarios while loading or creating
 * IAW configuration file.
 */
public class IPEConfigUtils implements IPESAXParser.IPESAXParserListener {

    /**
     * This class is registered as the SAX parser's listener in getSAXParser, and most parser
     * events are passed on to the repo interactor.
     */
    private static final String TAG = "IPEConfigUtils";

    // Used to know whether the currently parsed config(.iaw) file has IPE HUB2's header file or not.
    // If it has, we will be using it, else we will not.
    private boolean hasAppImportHeaderFile = false;


    private String unPackedEncryptedConfigFolderPath;


    private String unPAckedConfigFolderPath;
    private IPESAXParser mIPESAXParser;
    private IPEAppRepoInteractor repoInteractor;
    // To save previously locally loaded IPEHUB2 config file like Config1.iaw, Config2.iaw.
    private String PreviousLocalFileName;
    private String unPAckedOpenABKConfigFolderPath;

    /**
     * Filled by the AbkCommunicator.loadState callback in checkIfOpenABkConfigToBeUsed and passed
     * to downloadOpenAbkSavedView.
     */
    byte[] savedviewFileBytes;

    public void setIPEConfigUtilsListener(IPEConfigUtilsListener listener) {
        mIPEConfigUtilsCallBack = listener;
    }

    private IPEConfigUtilsListener mIPEConfigUtilsCallBack;

    private String channelListMD5;
    private String customViewFilePath;
    private String customViewMD5;

    /**
     * onError is raised by loadDemoConfig when the demo folder is missing or loading it throws.
     */
    public interface IPEConfigUtilsListener {
        void onError();
    };



    /**
     * Used to Unpack the downloaded .IAW file for IPEHUB2 .IAW files.
     * @param downloadedIPEHub2ConfigFilePath Path of the downloaded IPEhub2 .IAW configuration file.
     * @return int status
     */
    public int unPackConfigFile(String downloadedIPEHub2ConfigFilePath, boolean checkForEncryption,
                                boolean deleteExistingFolder, boolean forceUnpack) {

        // Result codes: -1 means failure or an exception, 1 means the file is encrypted and
        // checkForEncryption was set, and 2 means the unpacked folder path has been set.
        int returnValue = -1;

        try {
            File downloadedIPEHub2ConfigFile = new File(downloadedIPEHub2ConfigFilePath);
            PreviousLocalFileName = downloadedIPEHub2ConfigFile.getName();

            // Remove .iaw from the downloaded configuration file's name to get its folder name.
            // Example: Config.iaw is the config file name. Config is the folder where its unzipped data will be present.
            String folderName = PreviousLocalFileName.split("\\.iaw")[0];
            String folderPath = IPEAppConstants.getAppFolderPath() +
                    "/" + folderName;

            // This deletion happens before the encryption check. An encrypted file with
            // deleteExistingFolder set therefore loses its old folder even though 1 is returned
            // and nothing is unpacked.
            if(PreviousLocalFileName != null && deleteExistingFolder)
                IPEUtils.getInstance().deleteFolder(folderPath);

            /** Check for the password, if requested. */
            if (isIAWFileEncrypted(downloadedIPEHub2ConfigFile.getAbsolutePath()) && checkForEncryption) {
                returnValue =  1; // Encryption
            }
            else {
                /**
                 * To ensure that whenever new configuration file is given in SDCard, we will unpack the .IAW file.
                 */
                if(forceUnpack) {
                    /** Unpack the downloaded IPEHUB2 Config file. */
                    if(unpackZip(downloadedIPEHub2ConfigFile.getAbsolutePath(), folderPath + "/")) {
                        /** The folder where all the contents of the downloaded .IAW file will be present after unpacking. */
                        setUnpackedConfigFolderPath(IPEAppConstants.getAppFolderPath() + "/" + folderName + "/");
                        returnValue = 2;
                    }
                } else {
                    /** To the existing .IAW file. Just get the parsed directry. */
                    setUnpackedConfigFolderPath(IPEAppConstants.getAppFolderPath() + "/" + folderName + "/");
                    returnValue = 2;
                }
            }

        } catch(Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return returnValue;
    }

    /**
     * Sets the unpacked folder path
     * @param unpackedConfigFolderPath The unpacked folder path
     */
    public void setUnpackedConfigFolderPath(String unpackedConfigFolderPath){
        // The paths set here end in "/", so file names can be appended directly.
        this.unPAckedConfigFolderPath = unpackedConfigFolderPath;
    }

    /**
     * Gets the unpacked folder path
     * @return
     */
    public String getUnpackedConfigFolderPath(){
        return unPAckedConfigFolderPath;
    }

    public int unPackOpenABKConfigFile(String downloadedOpenABKConfigFilePath, boolean checkForEncryption,
                                       boolean deleteExistingFolder, boolean forceUnpack) {

        // The result codes are the same as in unPackConfigFile: -1 means failure, 1 means
        // encrypted, and 2 means the path is set.
        int returnValue = -1;

        try {
            File downloadedOpenABKConfigFile = new File(downloadedOpenABKConfigFilePath);
            PreviousLocalFileName = downloadedOpenABKConfigFile.getName();
            // Remove .iaw from the downloaded configuration file's name to get its folder name.
            // Example: Config.iaw is the config file name. Config is the folder where its unzipped data will be present.
            String givenOpenABKFNWoExt = PreviousLocalFileName.split("\\.iaw")[0];
            String folderPath = IPEConstants.getLocalOpenABKFolder() + "/" + givenOpenABKFNWoExt;
            String folderName = IPEConstants.getLocalOpenABKFolder() + "/" + PreviousLocalFileName;

            if(PreviousLocalFileName != null && deleteExistingFolder) {
            }

            /** Check for the password, if requested. */
            if (isIAWFileEncrypted(downloadedOpenABKConfigFile.getAbsolutePath()) && checkForEncryption) {

                IPELog.trace(IPETraceCategory.NORMAL, TAG, "Unpack is not done");
                returnValue =  1; // Encryption
            }
            else {
                /**
                 * To ensure that whenever new configuration file is given in SDCard, we will unpack the .IAW file.
                 */
                if(forceUnpack) {
                    /** Unpack the downloaded OpenABK Config file. */
                    if(unpackZip(downloadedOpenABKConfigFile.getAbsolutePath(), IPEConstants.getLocalOpenABKFolder() + "/")) {
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "Unpack is success");
                        /** The folder where all the contents of the downloaded .IAW file will be present after unpacking. */
                        setUnpackedOpenABKConfigFolderPath(IPEConstants.getLocalOpenABKFolder() + "/");
                        returnValue = 2;
                    }
                } else {
                    /** To the existing .IAW file. Just get the parsed directry. */
                    setUnpackedOpenABKConfigFolderPath(IPEConstants.getLocalOpenABKFolder() + "/");
                    returnValue = 2;
                }
            }

        } catch(Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return returnValue;
    }

    /**
     * Sets the unpacked openABKfolder path
     * @param unpackedConfigFolderPath The unpacked folder path
     */
    public void setUnpackedOpenABKConfigFolderPath(String unpackedConfigFolderPath){
        this.unPAckedOpenABKConfigFolderPath = unpackedConfigFolderPath;
    }

    /**
     * Gets the unpacked folder path
     * @return unPAckedOpenABKConfigFolderPath
     */
    public String getUnpackedOpenABKConfigFolderPath(){
        return unPAckedOpenABKConfigFolderPath;
    }

    /**
     * Unpack the encrypted zip file
     * @param unPackEncryptedConfigFilePath The unpack encrypted zip file path
     * @param password The password to unpack
     * @param deleteExistingFolder Flag to delete the existing folder
     * @param forceUnpack Flag to force unpack
     * @return
     */
    public int unPackEncryptedConfigFile(String unPackEncryptedConfigFilePath, String
            password, boolean deleteExistingFolder, boolean forceUnpack) {

        // Result codes: 3 means unpacked or forceUnpack not set, 2 means wrong password, 1 means a
        // password is needed, and -1 means any other failure.
        int returnValue = -1;
        File unpack_EncryptedFile = new File(unPackEncryptedConfigFilePath);

        if (unpack_EncryptedFile != null) {
            String fileName = unpack_EncryptedFile.getName();
            // Only the last extension is cut off. Example: "Config.iaw" gives "Config" and
            // "a.b.iaw" gives "a.b". The check pos > 0 keeps a name like ".iaw" whole.
            int pos = fileName.lastIndexOf(".");
            if (pos > 0) {
                fileName = fileName.substring(0, pos);
            }

            String folderPath = IPEAppConstants.getAppFolderPath() +
                    "/" + fileName + "/";

            if(deleteExistingFolder) {
                File folderPathFile = new File(folderPath);
                if (folderPathFile != null && folderPathFile.exists()) {
                    IPEUtils.getInstance().deleteFolder(folderPath);
                }
            }

            int statusAESZip = 0;
            if(forceUnpack) {
                statusAESZip = unPackAESEncryptedZipFile(unpack_EncryptedFile.getAbsolutePath(), folderPath, password);
            } else {
                // Without forceUnpack, the existing folder is taken as already unpacked, and the
                // archive and password are not checked.
                statusAESZip = 3; // Success status
            }

            if (statusAESZip == 3) {
                /** Unpack was successfull. */
                setEncryptedUnpackedConfigFolderPath(IPEAppConstants.getAppFolderPath() + "/" + fileName + "/");
                returnValue = 3;
            } else if (statusAESZip == 2) {
                /** Invalid password */
                returnValue = 2;
            } else if(statusAESZip == 1) {
                /** Unpack not done. Show the password dialog. */
                returnValue = 1;
            }
        }
        return returnValue;
    }

    /**
     * Checks whether the password entered id correct
     * @param unPackEncryptedConfigFilePath Encrypted zip file path
     * @param password The password that need to be checked
     * @return
     */
    public int checkIfPasswordIsCorrect(String unPackEncryptedConfigFilePath, String
            password) {

        int returnValue = -1;
        File unpack_EncryptedFile = new File(unPackEncryptedConfigFilePath);

        if (unpack_EncryptedFile != null) {
            // The password is tested by a full extraction into this scratch folder. The folder is
            // deleted again afterwards, whatever the outcome.
            File folderPathFile = new File(IPEAppConstants.getAppFolderPath(), "TempEncCheck");
            if (folderPathFile != null) {
                if (folderPathFile.exists()) {
                    IPEUtils.getInstance().deleteFolder(folderPathFile.getAbsolutePath());
                } else {
                    folderPathFile.mkdirs();
                }
            }

            int statusAESZip = 0;
            // Here the archive is always extracted, unlike in unPackEncryptedConfigFile where
            // forceUnpack can skip it.
            statusAESZip = unPackAESEncryptedZipFile(unpack_EncryptedFile.getAbsolutePath(), folderPathFile.getAbsolutePath(), password);

            if (statusAESZip == 3) {
                /** Unpack was successfull. */
                returnValue = 3;
            } else if (statusAESZip == 2) {
                /** Invalid password */
                returnValue = 2;
            } else if(statusAESZip == 1) {
                /** Unpack not done. Show the password dialog. */
                returnValue = 1;
            }
            // Delete the folder
            IPEUtils.getInstance().deleteFolder(folderPathFile.getAbsolutePath());
        }
        return returnValue;
    }

    /**
     * Sets the unpacked encrypted folder path
     * @param unpackedConfigFolderPath The unpacked encrypted folder path
     */
    public void setEncryptedUnpackedConfigFolderPath(String unpackedConfigFolderPath){
        this.unPackedEncryptedConfigFolderPath = unpackedConfigFolderPath;
    }

    /**
     * Gets the unpacked encrypted folder path
     * @return
     */
    public String getEncryptedUnpackedConfigFolderPath(){
        return unPackedEncryptedConfigFolderPath;
    }

    /**
     * A single file becomes one entry named after the file alone; a folder is packed with entry
     * names relative to it. False when any file could not be packed.
     */
    public boolean packZipFolder(String folderpath,String targerZipPath){
        return IPEUtils.getInstance().packZipFolder(folderpath, targerZipPath);
    }

    public boolean packAESEncryptedZipFolder(String folderPath,String targetFolderPath,String password){

        boolean returnValue = false;

        List<File> filesToAdd = null;
        String[] files = null;

        File folder = new File(folderPath);
        // If folderPath is not a directory, nothing is written and false is returned.
        if (folder.isDirectory()) {
            files = folder.list();
        }

        if(files != null) {

            net.lingala.zip4j.io.ZipOutputStream zos = null;
            InputStream inputStream = null;
            try {
                filesToAdd = new ArrayList<File>();
                for (int i = 0; i < files.length; i++) {
                    // Only the direct children of the folder are added. Each child is stored under
                    // its own name with AES-256 and the given password.
                    filesToAdd.add(new File(folder.getAbsolutePath() + "/" + files[i]));
                }

                zos = new net.lingala.zip4j.io.ZipOutputStream(new FileOutputStream(new File(targetFolderPath)));

                ZipParameters parameters = new ZipParameters();
                parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
                parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
                parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);

                parameters.setPassword(password);

                for (int i = 0; i < filesToAdd.size(); i++) {
                    File f = filesToAdd.get(i);
                    zos.putNextEntry(f, parameters);

                    if (!f.isDirectory()) {
                        inputStream = new FileInputStream(f);

                        byte[] readBuff = new byte[4096];

                        int readLen = -1;

                        while ((readLen = inputStream.read(readBuff)) != -1) {
                            zos.write(readBuff, 0, readLen);
                        }

                        zos.closeEntry();
                        inputStream.close();
                    } else {
                        zos.closeEntry();
                    }
                }

                // finish() writes the archive's closing records. The file counts as packed only
                // after this call returns, which is when returnValue becomes true.
                zos.finish();

                // Update the file system as the packed file is kept in SDCard and Media Scanner won't talk about it.
                IPEUtils.getInstance().updateFileSystemOnSDCard(new String[]{targetFolderPath});
                returnValue = true;

            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);

            } finally {
                if (zos != null) {
                    try {
                        zos.close();
                    } catch (IOException e) {
                        IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                        returnValue = false;
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                        returnValue = false;
                    }
                }
            }
        }

        return returnValue;
    }

    /**
     * Used to check whether the downloaded IAW file is encrypted or not.
     * @param downloadedIAWFilePath Downloaded IAW file path
     * @return true if the file is encrypted, false otherwise
     */
    public boolean isIAWFileEncrypted(String downloadedIAWFilePath) {
        boolean returnValue = false;
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "isIAWFileEncrypted called");
            // Opening or reading the archive can fail with a ZipException. The file is then
            // reported as not encrypted.
            ZipFile zipFile = new ZipFile(downloadedIAWFilePath);
            if (zipFile.isEncrypted()) {
                returnValue =  true;
            }
        } catch(ZipException e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "isIAWFileEncrypted: " + returnValue);
        return returnValue;
    }

    /**
     * Used to Unpack a password protected AES encrypted ZIP file
     * @param zipFilePath Zip file path
     * @param destinationFolderPath respective zip file
     * @param password
     * @return int code errors
     * Will give error when 1. No password is given, 2. When wrong password is used.
     */
    private int unPackAESEncryptedZipFile(String zipFilePath, String destinationFolderPath, String password) {
        // Result codes: 3 means extracted, 2 means wrong password, 1 means no password or password
        // needed, and -1 means another failure. Callers map these codes one to one.
        int returnVal = -1;
        // A null password skips opening the archive altogether and reports 1, so the caller can
        // ask for a password.
        if (password != null) {
            try {
                ZipFile zipFile = new ZipFile(zipFilePath);
                if (zipFile.isEncrypted()) {
                    zipFile.setPassword(password);
                }
                zipFile.extractAll(destinationFolderPath);
                returnVal = 3;
            } catch (ZipException zipException) {
                // A ZipException with code -1 is treated as a wrong password (2). Any other
                // ZipException, or a NullPointerException, is treated as "password needed" (1).
                // Other exceptions leave -1.
                if (zipException.getCode() == -1) { // Incorrect password.
                    returnVal = 2;
                } else { //Password is needed
                    returnVal = 1;
                }
            } catch (NullPointerException e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
                returnVal = 1;
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }
        } else {
            // No password is given simply return the status. LikeNo password is needed.
            returnVal = 1;
        }
        return returnVal;
    }

    /**
     * Used to extract the given ZIP file to the respective folder.
     *
     * @param zipFilePath  Zip file path
     * @param unzipFilePath respective zip file will be extracted to this folder
     * @return boolean flag
     */
    private boolean unpackZip(String zipFilePath, String unzipFilePath) {
        boolean returnValue = true;
        // Read and write streams required for unzipping of .IAW file.
        InputStream is = null;
        ZipInputStream zis = null;
        try {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "unpackZip 22222222");
            is = new FileInputStream(zipFilePath);
            zis = new ZipInputStream(is);
            ZipEntry ze = null;
            FileOutputStream fout = null;
            File dirpath = new File(unzipFilePath);
            if(!dirpath.exists())
                dirpath.mkdirs();

            ArrayList<String> filePathsofUnzippedFiles = new ArrayList<String> ();

            while ((ze = zis.getNextEntry()) != null) {
                // Each entry is checked before anything is written for it. An entry that resolves
                // outside the target folder throws, and the whole unpack returns false. Entries
                // written before that point stay on disk.
                checkZipEntryInsideFolder(dirpath, ze.getName());
                // The entry name is appended directly to unzipFilePath, so callers must pass a
                // path ending in "/".
                File outFile = new File(unzipFilePath + ze.getName());
                if (ze.isDirectory()) {
                    outFile.mkdirs();
                    continue;
                }
                outFile.getParentFile().mkdirs();
                fout = new FileOutputStream(outFile);
                try {
                    byte[] buffer = new byte[1024];
                    int count;
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                    fout.flush();
                } finally {
                    fout.close();
                }

                filePathsofUnzippedFiles.add(unzipFilePath + ze.getName());
            }

            is.close();
            if (filePathsofUnzippedFiles.isEmpty())
                returnValue = false;

            zis.close();

            // Update the file system as the unpacked files are kept in SDCard and Media Scanner won't talk about it.
            String[] strArr = new String[filePathsofUnzippedFiles.size()];
            IPEUtils.getInstance().updateFileSystemOnSDCard(filePathsofUnzippedFiles.toArray(strArr));
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            returnValue = false;
        } finally {
            try {
                if (zis != null) {
                    zis.close();
                } else if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }
        }
        return returnValue;
    }

    /**
     * Ensures that the given zip entry resolves to a location inside the given folder.
     * @param folder The folder the entry is extracted to
     * @param entryName The name of the zip entry
     * @throws IOException if the entry would be written outside the folder
     */
    private void checkZipEntryInsideFolder(File folder, String entryName) throws IOException {
        String folderPath = folder.getCanonicalPath() + File.separator;
        String entryPath = new File(folder, entryName).getCanonicalPath();
        // The folder path carries a trailing separator, so a sibling with the same prefix does not
        // pass. Example: with folder /app/Config, the entry "../Config2/x.xml" resolves to
        // /app/Config2/x.xml. That path fails the check against "/app/Config/", although it would
        // pass against "/app/Config".
        if (!entryPath.startsWith(folderPath)) {
            throw new IOException("Zip entry is outside of the target folder: " + entryName);
        }
    }

    /**
     * Sets the repoInteractor_
     * @param repoInteractor The repoInteractor_
     */
    public void setRepoInteractor(IPEAppRepoInteractor repoInteractor) {
        this.repoInteractor = repoInteractor;
    }

    /**
     * Gets the repoInteractor
     * @return The repoInteractor
     */
    private IPEAppRepoInteractor getRepoInteractor() {
        return repoInteractor;
    }

    public IPESAXParser getSAXParser(){

        // One parser is created lazily and reused. This object registers as its listener on every
        // call, so the parser's callbacks always come back here.
        if(mIPESAXParser == null)
            mIPESAXParser = new IPESAXParser();

        mIPESAXParser.setIPESAXParserListener(this);
        return mIPESAXParser;
    }

    /**
     * Parses the .IAW file's unzipped content, i.e Header.xml file.
     * @param downloadedIPEHub2ConfigFilePath Path of the downloaded .IAW file.
     * @param unpackedFolderPath Path where the contents .IAW file is unzipped.
     */
    public void parseUnpackedIPEHub2ConfigFiles(String downloadedIPEHub2ConfigFilePath, String unpackedFolderPath, boolean showProgressDialog) {
        try {

            IPELog.trace(IPETraceCategory.NORMAL, TAG, "parseUnpackedIPEHub2ConfigFiles is running" + unpackedFolderPath);
            repoInteractor.isIPEWifiDevice();
            IPESAXParser mParser = getSAXParser();
            mParser.setRepoInteractor(getRepoInteractor());
            File appImportHeaderFile = new File(unpackedFolderPath, "AppImportHeader.xml");
            if(appImportHeaderFile.exists()) {//IPE Hub2 Config has Header File
                hasAppImportHeaderFile = mParser.parseHeaderXml(appImportHeaderFile.getAbsolutePath());
            }
            else {
                hasAppImportHeaderFile = false;
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "parseUnpackedIPEHub2ConfigFiles failed :" + unpackedFolderPath);
            }
            if(hasAppImportHeaderFile) {
                mParser.setLoadDefaultView(showProgressDialog);
                // The parser reports back through applyIPEXMLFileSuccess, which decides which file
                // path the repo records as current.
                boolean isViewSettingApplied = mParser.applyIPEXMLFile(downloadedIPEHub2ConfigFilePath, getRepoInteractor().isIPEhotSpotDevice(), getRepoInteractor().isIPEWifiDevice());
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "saxparser" + "###" + getRepoInteractor().isIPEWifiDevice() + "$$" + isViewSettingApplied);
                getRepoInteractor().setIsViewSettingImported(isViewSettingApplied);
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    @Override
    public void onChannelLimitExceeded() {
        getRepoInteractor().onChannelLimitExceededDuringParse();
    }

    @Override
    public void onYTChartLimitExceeded() {
        getRepoInteractor().onYTChartLimitExceededDuringParse();
    }

    @Override
    public void onXYChartLimitExceeded() {

    }

    @Override
    public void onPageLimitExceeded() {
        getRepoInteractor().onPageLimitExceededDuringParse();
    }

    @Override
    public void onSAXParserError() {
        getRepoInteractor().onSAXParserError();
    }

    @Override
    public void applyIPEXMLFileSuccess(String configFilePath, boolean isXCPFile, boolean isHotspotDevice, boolean isIpeWifiDevice) {

        try {
            getRepoInteractor().setIsXCPFile(isXCPFile);

            LinkedHashMap<Integer, IPEChannelData> channelDataObjectMap = getSAXParser().getChannelData();
            LinkedHashMap<Integer, IPEChannelData> channelOpenABKDataObjectMap = getSAXParser().getAbkChannelData();

            LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> channelDataObjectOrderWithCANIds = getSAXParser().getChannelDataObjectWithCANIndexKey();
            LinkedHashMap<Integer, LinkedHashMap<Long, ArrayList<Integer>>> channelDataObjectOrderWithOpenABCANIds = getSAXParser().getAbkChannelDataObjectWithCANIndexKey();
            LinkedHashMap<Integer, IPEPageData> pageDataObject = getSAXParser().getViewData();
            LinkedHashMap<Integer, IPESignalValue> signalValueDataObject = getSAXParser().getSignalValueObjectMap();
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "applyIPEXMLFileSuccess");

            IPEAppRepo.HardwareOptions deviceOption = getRepoInteractor().getHardwareSetting();

            // COMGATE records the stored Comgate path and ignores configFilePath. OPENABK records
            // configFilePath itself.
            if (deviceOption.equals(IPEAppRepo.HardwareOptions.COMGATE)) {
                // Updating the configuration paths
                getRepoInteractor().setCurrentUsedIAWFilePath(getRepoInteractor().getComgateIAWFilePath());
                getRepoInteractor().setCurrentParsedIawFilePath(getRepoInteractor().getComgateIAWFilePath());
            } else if(deviceOption.equals(IPEAppRepo.HardwareOptions.OPENABK))
            {
                // Updating the configuration paths
                getRepoInteractor().setCurrentUsedIAWFilePath(configFilePath);
                getRepoInteractor().setCurrentParsedIawFilePath(configFilePath);
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "applyOpenAbkXMLFileSuccess 555 @@@configFilePath: " + configFilePath);
            } else {
                // Updating the configuration paths
                if(isXCPFile){

                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "saxparser"+ isIpeWifiDevice);
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "applyIPEXMLFileSuccess  : " + isXCPFile+" isipewifi :"+
                            isIpeWifiDevice +" is hotspot :"+isHotspotDevice+" ###"+ getRepoInteractor().getDownloadedIPEWIFIConfigFilePath()+"##@@" + getRepoInteractor().getDownloadedIPEHotSpotConfigFilePath());
                    // For XCP files, a WiFi device takes precedence over a hotspot device. If it
                    // is neither, configFilePath is recorded.
                    if(isIpeWifiDevice) {
                        getRepoInteractor().setCurrentUsedIAWFilePath(getRepoInteractor().getDownloadedIPEWIFIConfigFilePath());
                        getRepoInteractor().setCurrentParsedIawFilePath(getRepoInteractor().getDownloadedIPEWIFIConfigFilePath());
                    }else if(isHotspotDevice){
                        getRepoInteractor().setCurrentUsedIAWFilePath(getRepoInteractor().getDownloadedIPEHotSpotConfigFilePath());
                        getRepoInteractor().setCurrentParsedIawFilePath(getRepoInteractor().getDownloadedIPEHotSpotConfigFilePath());
                    }else{
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "applyIPEXMLFileSuccess 333 @@@configFilePath: " + configFilePath);
                        getRepoInteractor().setCurrentUsedIAWFilePath(configFilePath);
                        getRepoInteractor().setCurrentParsedIawFilePath(configFilePath);
                    }

                }else {
                    getRepoInteractor().setCurrentUsedIAWFilePath(getRepoInteractor().getDownloadedIPEHub2ConfigFilePath());
                    getRepoInteractor().setCurrentParsedIawFilePath(getRepoInteractor().getDownloadedIPEHub2ConfigFilePath());
                }
            }

            // Updating the view counts
            getRepoInteractor().setCurrentNumberOfYtCharts(getSAXParser().getCurrentTotalYTChartCount());
            getRepoInteractor().setCurrentNumberOfXYCharts(getSAXParser().getCurrentTotalXYChartCount());

            // OpenABK uses the parser's separate ABK channel maps and always marks the view
            // settings as imported. The other devices use the regular channel maps.
            if(deviceOption.equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                // Updating all the channels
                if (channelOpenABKDataObjectMap != null) {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "Total no of channels exported successfully " + channelOpenABKDataObjectMap.size());
                }
                getRepoInteractor().setNewSignalValueObject(signalValueDataObject);
                getRepoInteractor().setNewIPEChannelData(channelOpenABKDataObjectMap, channelDataObjectOrderWithOpenABCANIds);
                getRepoInteractor().setIsViewSettingImported(true);
            } else {
                if (channelDataObjectMap != null) {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "Total no of channels exported successfully " + channelDataObjectMap.size());
                }
                getRepoInteractor().setNewSignalValueObject(signalValueDataObject);
                getRepoInteractor().setNewIPEChannelData(channelDataObjectMap, channelDataObjectOrderWithCANIds);
            }

            // Page data is set in every branch once the channel data has been handed over.
            getRepoInteractor().setNewIPEPageData(pageDataObject);

        } catch (Exception e)
        {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

    }

    @Override
    public void parseOfViewFileError() {
        getRepoInteractor().setIsViewSettingImported(false);
    }

    @Override
    public void noViewFileWarning() {
        getRepoInteractor().callNoViewFileWarning();
    }

    /**
     * Check if the IAW configuration is loaded previously.
     * @param downloadedIAWFilePath The IAW configuration file name
     * @return true if the IAW configuration is already loaded previously, false otherwise.
     */
    public boolean checkIfIAWConfigFolderExists(String downloadedIAWFilePath) {
        boolean returnValue = false;
        try {
            File file = new File(downloadedIAWFilePath);
            String existingIAWFileName = file.getName();

            // Get the configuration folder. Its same as configuration name
            String iawFolderName = existingIAWFileName.split("\\.iaw")[0];
            // To get the absolute path of the configuration folder
            File unpackFolder = new File(IPEAppConstants.getAppFolderPath() + "/" + iawFolderName);
            // Check whether the folder is present
            boolean isFolderPresent = unpackFolder.exists() ?  true : false;
            if(isFolderPresent && unpackFolder.isDirectory()) {
                File[] listFiles = unpackFolder.listFiles();
                // Need to check whether the file is completely unpacked.
                // Ensures that last loaded configuration is not messed up with some other configuration with almost same name
                if(listFiles != null && listFiles.length >= 2) {
                    // IAW folder exists.
                    returnValue = true;
                }
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        return returnValue;
    }

    /**
     * Parse the comgate configuration xml file
     * @param downloadedComgateConfigFilePath The comgate config file path
     */
    public void parseUnpackedComgateConfigFiles(String downloadedComgateConfigFilePath, String unpackedFolderPath, boolean showProgressDialog) {
        try {

            IPESAXParser mParser = getSAXParser();
            mParser.setRepoInteractor(getRepoInteractor());
            File appImportHeaderFile = new File(unpackedFolderPath, "AppImportHeader.xml");
            if(appImportHeaderFile.exists()) {//Config has Header File
                hasAppImportHeaderFile = mParser.parseHeaderXml(appImportHeaderFile.getAbsolutePath());
            } else {
                hasAppImportHeaderFile = false;
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "parseUnpackedComgateConfigFiles");
            }
            if(hasAppImportHeaderFile) {
                mParser.setLoadDefaultView(showProgressDialog);
                // Comgate configurations are always applied with the hotspot flag set to false.
                mParser.applyIPEXMLFile(downloadedComgateConfigFilePath, false, getRepoInteractor().isIPEWifiDevice());
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "saxparser" + getRepoInteractor().isIPEWifiDevice());
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
    }

    /**
     * Load demo configuration (IOCONFILE)
     * It looks for the available IPEConfigFile in demo folder and parses it.
     * We strictly assume that there is only one configuration file.
     */
    public void loadDemoConfig(String unpackedConfigFolderPath, boolean showprogressDialog){
        try {
            File demoDefaultFile = new File(IPEAppConstants.getAppDemoDefaultFolderPath());
            if (demoDefaultFile != null && demoDefaultFile.isDirectory()) {
                File[] arrFiles = demoDefaultFile.listFiles();
                IPESAXParser mParser = getSAXParser();
                mParser.setRepoInteractor(getRepoInteractor());
                // Only the first entry in the demo folder is parsed. File.listFiles gives no
                // order, so the folder must hold exactly one file. An empty folder throws here,
                // and the error is reported through onError.
                demoDefaultFile = arrFiles[0];
                mParser.parseDemoDefaultFile(demoDefaultFile.getAbsolutePath());
            } else {
                // A missing demo folder is reported to the listener the same way as a failure
                // while loading.
                if (mIPEConfigUtilsCallBack != null) {
                    mIPEConfigUtilsCallBack.onError();
                }
            }
        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            if (mIPEConfigUtilsCallBack != null) {
                mIPEConfigUtilsCallBack.onError();
            }
        }
    }

    /**
     * Creates savedViewFile if it is different from original SavedView.
     * Also renames the SavedView1.xml to SavedView.xml
     * @return status code
     */
    public int createSavedViewFile(String currentUsedIAWFilePath) {
        // Result codes: 1 means the view is unchanged and the new file was discarded, 2 means
        // SavedView.xml was written or replaced, and -1 means an error or that the new file could
        // not be created.
        int  returnVal = -1;
        try {
            // For OpenABK, the fixed OpenABK folder is used and currentUsedIAWFilePath is ignored.
            if (getRepoInteractor().getHardwareSetting().equals(IPEAppRepo.HardwareOptions.OPENABK)) {
                // check for the OpenABK
                String originalSavedViewfilePath = IPEConstants.getLocalOpenABKFolder() + "/SavedView.xml";

                String newSavedViewfilePath = IPEConstants.getLocalOpenABKFolder() + "/SavedView1.xml";
                returnVal = createSavedViewFile(originalSavedViewfilePath, newSavedViewfilePath);
            } else {
                File currentUsedFile = new File(currentUsedIAWFilePath);
                String removedSuffixFileName = currentUsedFile.getName().split("\\.iaw")[0];

                if (removedSuffixFileName != null) {

                    String originalSavedViewfilePath = IPEAppConstants.getAppFolderPath() +
                            "/" + removedSuffixFileName + "/SavedView.xml";

                    String newSavedViewfilePath = IPEAppConstants.getAppFolderPath() +
                            "/" + removedSuffixFileName + "/SavedView1.xml";
                    returnVal = createSavedViewFile(originalSavedViewfilePath, newSavedViewfilePath);
                }
            }

        } catch (Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            returnVal = -1;
        }
        return returnVal;
    }

    /**
     * Creates savedViewFile if it is different from original SavedView.
     * Also renames the SavedView1.xml to SavedView.xml
     * @param originalSavedViewfilePath
     * @param newSavedViewfilePath
     * @return
     */
    private int createSavedViewFile(String originalSavedViewfilePath, String newSavedViewfilePath) {
        int returnVal = -1;
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "createSavedViewFile().originalSavedViewfilePath: " + originalSavedViewfilePath);
        if (originalSavedViewfilePath != null) {
            File originalXMLFile = new File(originalSavedViewfilePath);
            if (originalXMLFile.exists()) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "createSavedViewFile().originalSavedViewfilePath exists ");
                // The original xml file exists.
                // Create new XML file with the data in corresponding POJO Parsed Java classes
                File newXMLFile = new File(newSavedViewfilePath);
                if (newXMLFile.exists()) {
                    newXMLFile.delete();
                }

                newXMLFile = new File(newSavedViewfilePath);
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "createSavedViewFile().newSavedViewfilePath: " + newSavedViewfilePath);
                newXMLFile.getParentFile().mkdirs();

                // The current view is written in full to SavedView1.xml first. Comparing the MD5
                // of that file with the MD5 of SavedView.xml is what decides whether the view
                // changed.
                boolean isCreated = createCustomViewXML(newXMLFile);
                if (isCreated) {
                    // Custom View XML new has been created. Compare the new XML created with original XML one time in memory.
                    String newMD5 = IPEUtils.getInstance().fileToMD5(newXMLFile.getAbsolutePath());
                    String originalMD5 = IPEUtils.getInstance().fileToMD5(originalXMLFile.getAbsolutePath());
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "createSavedViewFile() originalMD5: " + originalMD5 + " newMD5: " + newMD5);
                    if (newMD5.contentEquals(originalMD5)) {
                        // Both the XML's generates same MD5. Its duplicate. Delete the newly created XML
                        IPEUtils.getInstance().deleteFile(newXMLFile.getAbsolutePath());
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "createSavedViewFile().newXMLFile deleted ");
                        returnVal = 1;
                    } else {
                        // Both MD5's don't match. The View data had been modified.
                        // Simply rename the SavedView1.xml
                        newXMLFile.renameTo(originalXMLFile);
                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "createSavedViewFile().newXMLFile rename ");
                        returnVal = 2;
                    }
                }
            } else {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "createSavedViewFile().originalSavedViewfilePath does not exist ");
                // The original xml file doesn't exists.
                // Simply create the XML Data from POJO Classes
                originalXMLFile.getParentFile().mkdirs();
                // With no earlier SavedView.xml there is nothing to compare, so the view is
                // written directly and 2 is returned.
                createCustomViewXML(originalXMLFile);
                returnVal = 2;
            }
        }
        return returnVal;
    }

    /**
     * Creates a new savedView file from the current app state that was loaded
     * @param originalXMLFile
     * @return
     */
    private boolean createCustomViewXML(File originalXMLFile) {

        getSAXParser().setRepoInteractor(getRepoInteractor());
        boolean isCreated = getSAXParser().createSavedViewFile(originalXMLFile);
        return isCreated;
    }


    /**
     * Passes the OpenABK configuration to the parser to obtain its channel data and pages.
     */
    public void setOpenABKConfig(String openABKConfigFileFolder, String customOpenABKConfigFile, boolean isDefaultConfig){
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "setOpenABKConfigisDefaultConfig " + isDefaultConfig);
        IPESAXParser mParser = getSAXParser();
        if (mParser != null) {
            mParser.setRepoInteractor(getRepoInteractor());
            mParser.getOpenABKSignalData(openABKConfigFileFolder, customOpenABKConfigFile, isDefaultConfig);
        }
    }

    /**
     * Parse the "formDescription" to Java Object
     * IPEAbkForm
     * @param description
     */
    public void parseOpenABKFormConfig(String formName, JSONObject description)
    {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "parseOpenABKFormConfig");

        IPEAbkForm abkForm = null;
        try
        {
            /*Check the formDescription*/
            JSONObject formDescriptionObj = description;
            abkForm = new IPEAbkForm();
            abkForm.formName = formName;
            if(formDescriptionObj.has("Caption")){
                abkForm.formCaption = formDescriptionObj.getString("Caption");
            }
            //Parse the control list
            if(formDescriptionObj.has("Controls"))
            {
                if(abkForm.controlList == null){
                    abkForm.controlList = new ArrayList<>();
                }else{
                    abkForm.controlList.clear();
                }

                JSONArray controls = formDescriptionObj.getJSONArray("Controls");
                // A "Controls" array with no entries ends parsing here. The finally block still
                // reports the form, with an empty control list.
                if(controls.length() <= 0)
                    return;


                for(int i = 0; i < controls.length(); i++)
                {
                    JSONObject control = controls.getJSONObject(i);
                    if(control == null) //not a valid control
                        continue;

                    IPEAbkForm.Control mControl = abkForm.new Control();
                    mControl.controlName = control.getString("Name");
                    mControl.controlCaption = control.getString("Caption");

                    // A type string that matches none of the four names leaves the control's type
                    // at its default.
                    if(control.getString("Type").equals("Input"))
                    {
                        mControl.type = IPEAbkForm.TYPE.Input;
                    }
                    else if(control.getString("Type").equals("Checkbox"))
                    {
                        mControl.type = IPEAbkForm.TYPE.CheckBox;
                    }
                    else if(control.getString("Type").equals("List"))
                    {
                        mControl.type = IPEAbkForm.TYPE.List;
                    }
                    else if(control.getString("Type").equals("Button"))
                    {
                        mControl.type = IPEAbkForm.TYPE.Button;
                    }

                    // Get all the Options within type
                    if(control.has("Options"))
                    {
                        JSONArray optionsArray = control.getJSONArray("Options");
                        for(int y=0; y < optionsArray.length(); y++)
                        {
                            // The options array is sized on the first pass from the JSON array's
                            // length. An empty "Options" array leaves options null.
                            if(mControl.options == null){
                                mControl.options = new String[optionsArray.length()];
                            }
                            mControl.options[y] = optionsArray.getString(y);
                        }
                    }

                    // set the initialValues
                    if(control.has("InitialValue"))
                    {
                        mControl.initialValue = control.getInt("InitialValue");
                    }
                    // set the Max Length
                    if(control.has("MaxLen"))
                    {
                        mControl.attr_MaxLen = control.getInt("MaxLen");
                    }

                    if(control.has("ReadOnly"))
                    {
                        mControl.attr_ReadOnly = control.getBoolean("ReadOnly");
                    }

                    if(control.has("Password"))
                    {
                        mControl.attr_Password = control.getBoolean("Password");
                    }

                    if(control.has("Numeric"))
                    {
                        mControl.attr_Numeric = control.getBoolean("Numeric");
                    }

                    if(control.has("Submit"))
                    {
                        mControl.attr_Submit = control.getBoolean("Submit");
                    }
                    //default "Cancel" button as true
                    if(control.has("Cancel"))
                    {
                        mControl.attr_Cancel = control.getBoolean("Cancel");
                        // Whenever the "Cancel" key is present, attr_Cancel ends up true, whatever
                        // its value.
                        if(!mControl.attr_Cancel)
                            mControl.attr_Cancel = true;
                    }

                    abkForm.controlList.add(mControl);
                }
            }
        }
        catch (JSONException e)
        {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }
        finally {
            // The form is always handed to the repo. After a JSONException it holds the caption
            // and the controls parsed before the failure.
            getRepoInteractor().onFormDescriptionParsed(abkForm);
        }
    }

    /**
     * Compares the OpenABK configuration MD5 values of the communicator with the local ones
     * and updates the local custom config and saved view files.
     * @param config The configuration (not used)
     * @param customViewConfigFileData The custom view configuration data
     * @return REDUNDANT if nothing changed, FOUND if a configuration has to be loaded, NONE on error
     */
    public IPEFTP.CONFIG checkIfOpenABkConfigToBeUsed(String config, byte[] customViewConfigFileData) {
        IPEFTP.CONFIG returnVal = IPEFTP.CONFIG.NONE;

        IPELog.trace(IPETraceCategory.NORMAL, TAG, "checkIfOpenABkConfigToBeUsed get called @@@ ");
        AbkCommunicator abkCommunicator = getRepoInteractor().getABKCommunicator();

        File openAbkFolder = new File(IPEConstants.getLocalOpenABKFolder());
        File openAbkConfigFolder = new File(IPEConstants.getLocalFtpOpenAbkFileFolder() );

        IPELog.trace(IPETraceCategory.NORMAL, TAG, "checkIfOpenABkConfigToBeUsed get called @@@ openABKFolder " +
                openAbkFolder.exists());

        boolean isCustomAbkFilePresent = false;
        String abkPrefCustomViewMD5 = null;
        String abkPrefChannelListMD5 = null;

        getRepoInteractor().getLocalSharedCustomViewConfigMD5();
        String sharedPrefChannelListMD5 = getRepoInteractor().getChannelListMD5Value();

        if(abkCommunicator != null) {
            if (abkCommunicator.getCustomViewConfigMD5() != null) {
                abkPrefCustomViewMD5 = abkCommunicator.getCustomViewConfigMD5();
            }
            if (abkCommunicator.getChannelListMD5Value() != null) {
                abkPrefChannelListMD5 = abkCommunicator.getChannelListMD5Value();
            }
        }


        // create folder
        if (!openAbkFolder.exists()) {
            openAbkFolder.mkdirs();
        }
        if (!openAbkConfigFolder.exists()) {
            openAbkConfigFolder.mkdir();
        }

        IPEFTP.CONFIG status = IPEFTP.CONFIG.NONE;
        IPEFTP.CONFIG customStatus = IPEFTP.CONFIG.NONE;

        //Check if the custom view file exist in the folder
        File openAbkCustomConfigFile = new File(openAbkConfigFolder, "OpenABK.iaw");

        if(!openAbkConfigFolder.exists())
        {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "checkIfOpenABkConfigToBeUsed get called @@@ openABKFolder  false crreating folder");
            openAbkConfigFolder.mkdirs();
        }
        else{
            if(openAbkCustomConfigFile.exists())
                isCustomAbkFilePresent = true;
            else
                isCustomAbkFilePresent = false;
        }

        String localOpenAbkFileConfigMD5Value = null;
        if(isCustomAbkFilePresent)
            localOpenAbkFileConfigMD5Value = IPEUtils.getInstance().fileToMD5(openAbkCustomConfigFile.getAbsolutePath());

        getRepoInteractor().setopenABKConfigFolderPath(openAbkConfigFolder.getAbsolutePath());

        try {

            abkCommunicator.loadState(new Callback(){

                @Override
                public void call(Object obj) {
                    // savedViewConfigFileByte is obtained here
                    savedviewFileBytes = (byte[])obj;

                }
            });


            IPELog.trace(IPETraceCategory.NORMAL, TAG, "checkIfOpenABkConfigToBeUsed get called @@@ " + savedviewFileBytes + " customViewConfig " + customViewConfigFileData + " @@ " + isCustomAbkFilePresent);

            // The channel list counts as unchanged only when three things hold: an MD5 was stored
            // earlier, OpenABK.iaw is on disk, and the stored MD5 equals the communicator's. In
            // every other case FOUND is reported.
            if(!IPEUtils.getInstance().isStringEmpty(sharedPrefChannelListMD5) && isCustomAbkFilePresent) {
                if (sharedPrefChannelListMD5.contentEquals(abkPrefChannelListMD5)) {
                    // Same config.
                    status = IPEFTP.CONFIG.REDUNDANT;
                } else {
                    // Provide user an option to load the config file
                    status = IPEFTP.CONFIG.FOUND;
                    // The communicator's MD5 is stored right away. The next call then sees this
                    // channel list as already known.
                    getRepoInteractor().setChannelListMD5Value(abkPrefChannelListMD5);
                }
            }
            else
            {
                // Provide user an option to load the config file
                status = IPEFTP.CONFIG.FOUND;
                status = IPEFTP.CONFIG.FOUND;
            }

            IPELog.trace(IPETraceCategory.NORMAL, TAG, "checkIfOpenABkConfigToBeUsed get called " + abkPrefCustomViewMD5 + " customViewFileMD5 " + localOpenAbkFileConfigMD5Value);

            // The custom view status compares the communicator's MD5 with the MD5 of the local
            // OpenABK.iaw. If the communicator reports no custom view MD5, the local custom file
            // is removed and the saved view is dropped.
            if(abkPrefCustomViewMD5 != null)
            {
                if(localOpenAbkFileConfigMD5Value != null) {
                    if (localOpenAbkFileConfigMD5Value.contentEquals(abkPrefCustomViewMD5)) {
                        customStatus = IPEFTP.CONFIG.REDUNDANT;

                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "checkIfOpenABkConfigToBeUsed same IAW Config found");

                        if(savedviewFileBytes != null && savedviewFileBytes.length > 0) {
                            downloadOpenAbkSavedView(savedviewFileBytes, true);
                        }
                    } else {
                        customStatus = IPEFTP.CONFIG.FOUND;

                        IPELog.trace(IPETraceCategory.NORMAL, TAG, "checkIfOpenABkConfigToBeUsed different IAW Config found");

                        downloadOpenAbkSavedView(savedviewFileBytes, true);
                        if(customViewConfigFileData != null && customViewConfigFileData.length > 0) {
                            // Provide user an option to load the config file

                            FileOutputStream out = new FileOutputStream(openAbkCustomConfigFile, false);
                            out.write(customViewConfigFileData);
                            out.flush();
                            out.close();
                            getRepoInteractor().setLocalCustomConfigMD5Value(IPEUtils.getInstance().fileToMD5(openAbkCustomConfigFile.getAbsolutePath()));
                        }
                    }
                }
                else
                {

                    IPELog.trace(IPETraceCategory.NORMAL, TAG, "checkIfOpenABkConfigToBeUsed new config as no IAW Config on disk");
                    // download config fom server irrespective of the present conditions
                    downloadOpenAbkSavedView(savedviewFileBytes, true);
                    if(customViewConfigFileData != null) {
                        if(customViewConfigFileData.length > 0) {
                            if(!openAbkCustomConfigFile.exists()) {
                                openAbkCustomConfigFile.createNewFile();
                            }

                            FileOutputStream out = new FileOutputStream(openAbkCustomConfigFile);
                            out.write(customViewConfigFileData);
                            out.flush();
                            out.close();
                        }
                        // download config fom server irrespective of the present conditions
                        downloadOpenAbkSavedView(savedviewFileBytes, true);
                    }
                    customStatus = IPEFTP.CONFIG.FOUND;
                }
            }
            else
            {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "checkIfOpenABkConfigToBeUsed no new config from remote : " + localOpenAbkFileConfigMD5Value);
                if(openAbkCustomConfigFile.exists()) // just to be safe and we also to delete the custom saved view file
                    openAbkCustomConfigFile.delete();
                downloadOpenAbkSavedView(savedviewFileBytes, false);
                customStatus = IPEFTP.CONFIG.FOUND;
            }

            // check if custom Iaw file is present update the MD5 values
            IPELog.trace(IPETraceCategory.NORMAL, TAG, " customfilePresent " + openAbkCustomConfigFile.exists() +" customViewFileMD5 " + localOpenAbkFileConfigMD5Value+ " abkPrefCustomViewMD5 :" + abkPrefCustomViewMD5);
            // The file paths in the repo follow what is on disk after the steps above. Both paths
            // are cleared when OpenABK.iaw is absent, so no path points to a deleted file.
            if(openAbkCustomConfigFile.exists()) {
                setABKCustomViewFilePath(openAbkCustomConfigFile.getAbsolutePath());
                getRepoInteractor().setOpenAbkIocConfigFilePath(openAbkCustomConfigFile.getAbsolutePath());
                getRepoInteractor().setDownloadedOpenAbkIAWFilePath(openAbkCustomConfigFile.getAbsolutePath());
            } else {
                setABKCustomViewFilePath(null);
                getRepoInteractor().setOpenAbkIocConfigFilePath(null);
                getRepoInteractor().setDownloadedOpenAbkIAWFilePath(null);
            }

            // The result is REDUNDANT only when neither the channel list nor the custom view came
            // out FOUND. Any FOUND, including the forced ones for missing MD5s or a missing custom
            // file, makes the caller load a configuration. If an exception is thrown before this
            // point, NONE is returned.
            if ((!status.equals(IPEFTP.CONFIG.FOUND)) && (!customStatus.equals(IPEFTP.CONFIG.FOUND))) {
                returnVal = IPEFTP.CONFIG.REDUNDANT;
            } else {
                returnVal = IPEFTP.CONFIG.FOUND;
            }

            // These getters only reflect the communicator values from the last call that got this
            // far without an exception.
            setABKChannelListMD5(abkPrefChannelListMD5);
            setABKCustomViewMD5(abkPrefCustomViewMD5);

        } catch(Exception e) {
            IPELog.error(IPETraceCategory.NORMAL, TAG, e);
        }

        IPELog.trace(IPETraceCategory.NORMAL, TAG, "checkIfOpenABkConfigToBeUsed final status : " + returnVal);
        return returnVal;
    }

    private void downloadOpenAbkSavedView(byte[] savedviewFileBytes, boolean hasSaveView) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, " downloadOpenAbkSavedView get called" + savedviewFileBytes + " hasSavedView " + hasSaveView);
        String saveViewFilePath = IPEConstants.getLocalOpenABKFolder() + "/" + "SavedView.xml";

        File saveViewFile = new File(saveViewFilePath);
        String localSavedViewMD5 = IPEUtils.getInstance().fileToMD5(saveViewFile.getAbsolutePath());
        String savedViewInServerMD5 = IPEUtils.getInstance().byteToMD5(savedviewFileBytes);
        String abkPrefLocalSavedViewMD5 = getRepoInteractor().getSavedViewMD5Value();

        IPELog.trace(IPETraceCategory.NORMAL, TAG, " downloadOpenAbkSavedView get called saveViewFromServerMd5 " + savedViewInServerMD5 +
                " @@## saveViewFileMD5 " + localSavedViewMD5 + "sharedPrefSavedViewMd5" + abkPrefLocalSavedViewMD5);

        IPELog.trace(IPETraceCategory.NORMAL, TAG, " downloadOpenAbkSavedView get called " + savedviewFileBytes + " @@## " +
                localSavedViewMD5);
        int iocFileOK = -1;
        // When hasSaveView is false, the local SavedView.xml is always deleted and no hashes are
        // compared.
        if(hasSaveView) {
            try {

                // Check whether the saved view on disk belongs to the same IOC file.
                if (saveViewFile.exists()) {
                    iocFileOK = getSAXParser().checkIfSavedViewFileBelongsToSameIOCFile(saveViewFilePath);
                }

                // A result of -1 means no SavedView.xml is on disk and 0 means the file on disk
                // belongs to a different IOC file. Only in those two cases are the server bytes
                // compared with the disk copy. Any other result keeps the file on disk as it is.
                if (iocFileOK == 0 || iocFileOK == -1) {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, " downloadOpenAbkSavedView IOC Different or Not Found: " + iocFileOK);
                    if (!IPEUtils.getInstance().isStringEmpty(savedViewInServerMD5)) {
                        if (!IPEUtils.getInstance().isStringEmpty(localSavedViewMD5)) {
                            if (!localSavedViewMD5.contentEquals(savedViewInServerMD5)) {
                                // The server saved view differs from the one on disk
                                if (savedviewFileBytes != null) {
                                    if (savedviewFileBytes.length > 0) {
                                        writeSavedViewFileToDisk(saveViewFile, savedviewFileBytes);
                                    }
                                } else {
                                    // no file available in abk server(both custom and default).
                                    deleteSavedViewFileFromDisk(saveViewFile);
                                }
                            } else {
                                deleteSavedViewFileFromDisk(saveViewFile);
                            }
                        } else {
                            // Just load the savedView file
                            IPELog.trace(IPETraceCategory.NORMAL, TAG, " downloadOpenAbkSavedView no saved View file on Disk");
                            writeSavedViewFileToDisk(saveViewFile, savedviewFileBytes);
                        }
                    } else {
                        deleteSavedViewFileFromDisk(saveViewFile);
                    }
                } else {
                    IPELog.trace(IPETraceCategory.NORMAL, TAG, " downloadOpenAbkSavedView IOC Same: " + iocFileOK);
                    // same IOC file, keep the saved view on disk
                }
            } catch (Exception e) {
                IPELog.error(IPETraceCategory.NORMAL, TAG, e);
            }

        } else{
            deleteSavedViewFileFromDisk(saveViewFile);
        }
    }

    private void writeSavedViewFileToDisk(File saveViewFile, byte[] savedviewFileBytes) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, " writeSavedViewFileToDisk ");
        try {
            if(!saveViewFile.exists()) {
                saveViewFile.createNewFile();
            }
            // Opened with append set to false, so the whole SavedView.xml is replaced. The stored
            // MD5 is updated only after a successful write. On an IOException it keeps its old
            // value.
            FileOutputStream out = new FileOutputStream(saveViewFile, false);
            out.write(savedviewFileBytes);
            out.flush();
            out.close();

            if(saveViewFile.getAbsolutePath() != null)
                getRepoInteractor().setSavedViewMD5Value(IPEUtils.getInstance().fileToMD5(saveViewFile.getAbsolutePath()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void deleteSavedViewFileFromDisk(File saveViewFile) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, " deleteSavedViewFileFromDisk ");
        // A null file or a file that does not exist is ignored, so callers can call this without
        // checking first.
        if(saveViewFile != null && saveViewFile.exists()) {
            saveViewFile.delete();
        }
    }

    private void setABKChannelListMD5(String channelListMD5) {
        this.channelListMD5 = channelListMD5;
    }

    public String getABKChannelListMD5() {
        return channelListMD5;
    }

    private void setABKCustomViewMD5(String customViewConfigMD5) {
        this.customViewMD5 = customViewConfigMD5;
    }

    public String getABKCustomViewMD5() {
        return customViewMD5;
    }

    private void setABKCustomViewFilePath(String filePath) {
        this.customViewFilePath = filePath;
    }

    public String getABKCustomViewFilePath() {
        return customViewFilePath;
    }
}
