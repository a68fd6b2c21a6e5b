/*
 * Holds one entry of a file list: name, data, path, size, last-modified text, a selection flag and
 * a File_TYPE. The full constructor makes a real file entry of type IPE, while the File_TYPE
 * constructor makes a placeholder entry with a fixed name and size 0.
 */
package com.minemex.ipemotion.repo;

public class IPEFileOption implements Comparable<IPEFileOption> {
    public boolean isSelected;
    private String mFileName = "";
    private String mFileData = "";
    private String mFilePath = "";
    private String mFileLastModified = "";
    private Long mFileSize;
    private File_TYPE file_type;

    public IPEFileOption(String name, String data, String path, Long size, String lastmodified) {
        isSelected=false;
        file_type = File_TYPE.IPE;
        this.mFileName = name;
        this.mFileData = data;
        this.mFilePath = path;
        this.mFileSize = size;
        this.mFileLastModified = lastmodified;
    }

    public IPEFileOption(File_TYPE file_Type) {
        isSelected=false;
        file_type = File_TYPE.IPE;
        // A null argument throws NullPointerException here; NO_FILE_FOUND, DEMO and OPENABK get
        // their own label, while COMGATE, OBD or IPE fall through as an IPE entry with empty
        // strings and a null size.
        if(file_Type.equals(File_TYPE.NO_FILE_FOUND)) {
            mFileName = "No file found";
            mFileSize = 0L;
            file_type = file_Type;
        }
        else if(file_Type.equals(File_TYPE.DEMO))
        {
            mFileName = "DEMO";
            mFileSize = 0L;
            file_type = file_Type;
        }
        else if(file_Type.equals(File_TYPE.OPENABK))
        {
            mFileName = "OPENABK";
            mFileSize = 0L;
            file_type = file_Type;
        }

    }

    public String getName() {
        return mFileName;
    }

    public String getData() {
        return mFileData;
    }

    public String getPath() {
        return mFilePath;
    }

    public Long getSize() {
        return mFileSize;
    }

    public String getLastModified() {
        return mFileLastModified;
    }

    public File_TYPE getFileType() {
        return file_type;
    }

    /**
     * Changes only the type; name, size and path stay as the constructor set them.
     */
    public void setFileType(File_TYPE file_Type) {
        file_type = file_Type;
    }

    @Override
    public int compareTo(IPEFileOption compareFile) {
        // Every pair compares equal, so a stable sort such as Collections.sort keeps the list
        // order unchanged.
        return 0;
    }

    /**
     * define File Type, whether it's a configuration file or
     * a demo file
     */
    public enum File_TYPE {
        IPE,
        COMGATE,
        DEMO,
        OBD,
        OPENABK,
        NO_FILE_FOUND
    }

}
