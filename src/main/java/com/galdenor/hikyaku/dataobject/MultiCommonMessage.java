package com.galdenor.hikyaku.dataobject;

import com.galdenor.hikyaku.util.ComUtils;

import java.io.ByteArrayInputStream;

/**
 * <p>
 * Title: MultiCommonMessage
 * Description: File upload Message
 * </p>
 *
 */
public class MultiCommonMessage extends CommonMessage {

    private String _fileName = null;
    private String _contentType = null;
    private long _fileSize = 0L;
    /**
     * The uploaded content is held in memory as a byte stream.
     */
    private ByteArrayInputStream _input = null;
    private boolean _isFile = false;
    private String _tempFileUrl = null;
    private String _maxSize = null;

    /**
     *
     * @return InPut to File Name
     */
    public final String getFileName() {
        return _fileName;
    }

    /**
     *
     * @return InPut to object ByteArrayInputStream
     */
    public final ByteArrayInputStream getInput() {
        return _input;
    }

    /**
     *
     * @return Is File
     */
    public final boolean isFile() {
        return _isFile;
    }

    /**
     *
     * @return Temp File Url
     */
    public final String getTempFileUrl() {
        return _tempFileUrl;
    }

    /**
     *
     * @param in File Name
     */
    public final void setFileName(String in) {
        this._fileName = in;
    }

    /**
     *
     * @param in ByteArrayInputStream(InPut Data[file])
     */
    public final void setInput(ByteArrayInputStream in) {
        this._input = in;
    }

    /**
     *
     * @param is Is File
     */
    public final void setFile(boolean is) {
        this._isFile = is;
    }

    /**
     *
     * @param url Temp File Url
     */
    public final void setTempFileUrl(String url) {
        this._tempFileUrl = url;
    }

    /**
     *
     * @return Returns the fileSize.
     */
    public final long getFileSize() {
        return _fileSize;
    }

    /**
     * @param fileSize The fileSize to set.
     */
    public final void setFileSize(long fileSize) {
        this._fileSize = fileSize;
    }

    /**
     * @return Returns the maxSize.
     */
    public final String getMaxSize() {
        return _maxSize;
    }

    /**
     * @param maxSize The maxSize to set.
     */
    public final void setMaxSize(String maxSize) {
        // When ComUtils.checkFIleSize returns true the limit becomes "1M"; otherwise the value is
        // stored as given.
        if (ComUtils.checkFIleSize(maxSize)) {
            this._maxSize = "1M";
        } else {
            this._maxSize = maxSize;
        }
    }

    /**
     * @return Returns the contentType.
     */
    public final String getContentType() {
        return _contentType;
    }

    /**
     * @param contentType The contentType to set.
     */
    public final void setContentType(String contentType) {
        this._contentType = contentType;
    }

    /**
     * SizeOver のチェック
     *
     * @return True OR False
     */
    public final boolean isSizeOver() {
        // The limit is converted by ComUtils.convertFileSize on each call. A size equal to the
        // limit is not over. _maxSize is still null if setMaxSize was never called.
        if (_fileSize > ComUtils.convertFileSize(_maxSize)) {
            return true;
        } else {
            return false;
        }
    }
}
