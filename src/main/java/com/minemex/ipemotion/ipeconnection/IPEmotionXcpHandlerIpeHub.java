package com.minemex.ipemotion.ipeconnection;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAppRepo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 *         Handles the communication with the IPEHub and the trigger of send XCP commands
 *         Handles the Response frame, that returned of the IPEHub
 */
public class IPEmotionXcpHandlerIpeHub extends IPEmotionXcpHandlerIpeHubBase {
    private final String TAG = "IPEmotionXcpHandlerIpeHub";
    /**
     * Interval to check the status
     */
    public static final int STATUS_SCHEDULE_TIME_INTERVAL = 60000;
    private int startTime = STATUS_SCHEDULE_TIME_INTERVAL;

    private static IPEmotionXcpHandlerIpeHub mIPEmotionXcpHandlerIpeHub = null;
    private IPEmotionCommunicationChannel tcpChannel = null;

    @Override
    public IPEmotionCommunicationChannel createSocketChannel() {
        // The TCP channel is created lazily, unless one was injected earlier through
        // setTCPChannel.
        if(tcpChannel == null)
            tcpChannel = new IPEmotionTcpChannel();
        return tcpChannel;
    }

    public void setTCPChannel(IPEmotionCommunicationChannel socketChannel){
        this.tcpChannel = socketChannel;
    }

    @Override
    protected String getHostIp() {
        return IPEAppRepo.getDeviceAddress("192.168.233.1");
    }

    @Override
    protected int getHostPort() {
        return 5555;
    }

    @Override
    public void startMeasurement() {
        super.startMeasurement();
        synchronized (lockStart) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.StartMeasurement(): enter");
            // only a primary tablet establishes the tcp and xcp connection
            if (this.getTabletType() != IPEmotionXcpHandler.TABLET_TYPE.PRIMARY) {
                IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.StartMeasurement(): not primary tablet ");
                setMeasurementStatus(123);
            } else {
                if (!connect()) {
                    setMeasurementStatus(123);
                    // A failed TCP connect leaves the measurement status set and retries later.
                    ScheduleDelayedReconnect();
                } else {
                /* connection is established, send xcp connect */
                    if (!this.ExecuteCommandXcpConnect()) {
                        setMeasurementStatus(123);
                        ScheduleDelayedReconnect();
                    } else {
                    /* connection is confirmed */
                        this.OnXCPConnectionStateChanged(true);
                    /* run get storage state */
                        runCommandGetState();
                    /* send start synchronisation */
                        if (!this.ExecuteCommandStartSyncMode()) {
                            setMeasurementStatus(123);
                            ScheduleDelayedReconnect();
                            return;
                        }
                        setMeasurementStatus(128);
                    /* change state of measurement status and notify UI. */
                        setMeasurementStatus(100);
                        this.OnConnectionStateChanged(true);
                    }
                }
            }
        }
    }

    /**
     * Is called to stop the measurement, stops all connection and all threads
     */
    @Override
    public void stopMeasurement() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.StopMeasurement(): enter");
        super.stopMeasurement();
        // The stop sync and XCP disconnect commands go out while the socket is still open.
        // disconnect() must stay after them.
        ExecuteCommandStopSyncMode();
        ExecuteCommandXcpDisconnect();
        disconnect();

        stopCommandGetState();
        setXCPServiceState(IPEmotionXcpHandler.State.INACTIVE);
        // Clearing the static instance makes the next getNewInstance() create a fresh handler.
        mIPEmotionXcpHandlerIpeHub = null;

    }

    /**
     * Requests the actual storage state and starts the cyclic status check
     */
    private void runCommandGetState() {
        this.ExecuteCommandSequenceGetState();
        // Without a callback, only the one-time state request runs and no cyclic check is started.
        if(getIPEHubBaseCallback()!= null) {
            //start checks of the IPEHub2 status
            getIPEHubBaseCallback().startCheckOfIPEHub2Status();
        }
    }

    /**
     * stop the cyclic status check
     */
    private void stopCommandGetState(){
        if(getIPEHubBaseCallback()!= null) {
            //stop checks of the IPEHub2 status
            getIPEHubBaseCallback().stopCheckOfIPEHub2Status();
        }
    }

    public boolean ExecuteCommandSequenceGetState() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExecuteCommandSequenceGetState(): enter");

        if (!isConnected())
            return false;

        // ExecuteCommandGetIdState returns 0 on failure, and ExecuteCommandIpeUploadState then
        // rejects that size.
        int sizeInIpeUpload = ExecuteCommandGetIdState();
        return ExecuteCommandIpeUploadState(sizeInIpeUpload);
    }

    /**
     * Requests the storage state, the card usage in percent and the ring buffer state.
     * The response holds the storage state at byte 9, the card usage at byte 10
     * and the ring buffer state at byte 11.
     *
     * @param sizeOfUploadData size of the data to upload
     * @return true if the command was acknowledged
     */
    public boolean ExecuteCommandIpeUploadState(int sizeOfUploadData) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExcecuteCommandIpeUploadState(): enter");

        if (!isConnected())
            return false;

        // Sizes below 8 are rejected, which includes the 0 that ExecuteCommandGetIdState returns
        // on failure. The stored state then matches the failure path below.
        if (sizeOfUploadData < 8) {
            setStorageState(State.UNKNOWN);
            // 0xFF is stored as card usage whenever the state cannot be read.
            setCardUsageInPercent((byte) 0xFF);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExcecuteCommandIpeUploadState(): data size too short");
            return false;
        }
        // prepare data
        ByteBuffer buffer = ByteBuffer.wrap(IPEmotionXcpCommandFactory.XCP_DEVICE_IPE_UPLOAD);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // ByteBuffer.wrap shares the array, so this writes the size into bytes 4 to 7 of the
        // factory's command array itself. Every call overwrites those bytes before sending.
        buffer.putInt(4, sizeOfUploadData);

        // send
        byte[] returnValue = SendAndReceiveXcpData(buffer.array(), 1000);
        // The device acknowledges with 0xFF in byte 0. Java bytes are signed, so the byte is
        // masked before comparing. Anything shorter than 16 bytes counts as a failure, even though
        // only bytes 9 to 11 are read.
        if (returnValue != null && returnValue.length >= 16 && (returnValue[0] & 0x00FF) == 255) {
            ByteBuffer returnBuffer = ByteBuffer.wrap(returnValue);
            returnBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // get() returns a signed byte, so values 0x80 to 0xFF come out negative here. The cast
            // back to byte below restores the original bits.
            int storageState = returnBuffer.get(9);
            int cardUsage = returnBuffer.get(10);
            ringBufferState = returnBuffer.get(11);

            setStorageState((byte) storageState);
            setCardUsageInPercent((byte) cardUsage);
            return true;
        } else {
            setStorageState(State.UNKNOWN);
            setCardUsageInPercent((byte) 0xFF);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExcecuteCommandIpeUploadState(): command failed");
            return false;

        }
    }

    /**
     * This command is used get last timestamp the primary tablet has received and stores it
     * in lastRequestedTimeStamp, which is set to -1 on failure.
     *
     * @return true if the time stamp was received
     */
    @Override
    public boolean ExecuteCommandGetTimeStamp() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExecuteCommandGetTimeStamp(): enter");
        if (!isConnected())
            return false;

        byte[] returnValue = SendAndReceiveXcpData(IPEmotionXcpCommandFactory.XCP_DEVICE_GET_TIMESTAMP, 1000);
        if (returnValue == null || returnValue.length < 10 || (returnValue[0] & 0x00FF) != 255) {
            lastRequestedTimeStamp = -1;
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExecuteCommandGetTimeStamp(): send command failed");
            return false;
        }
        ByteBuffer returnBuffer = ByteBuffer.wrap(returnValue);
        returnBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // The time stamp is an 8-byte little-endian long at bytes 2 to 9, which is why at least 10
        // bytes are required.
        lastRequestedTimeStamp = returnBuffer.getLong(2);
        OnTimeStampResultNotify(lastRequestedTimeStamp);
        return true;

    }

    /**
     * requests the actual id state
     *
     * @return the size of the data for the following upload, 0 on failure
     */
    public int ExecuteCommandGetIdState() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExecuteCommandGetIdState(): enter");

        if (!isConnected())
            return 0;

        int actualIdState = 0;
        byte[] returnValue = SendAndReceiveXcpData(IPEmotionXcpCommandFactory.XCP_DEVICE_GET_ID, 1000);
        if (returnValue == null || returnValue.length < 8 || (returnValue[0] & 0x00FF) != 255) {
            setStorageState(State.UNKNOWN);
            setCardUsageInPercent((byte) 0xFF);
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExecuteCommandGetIdState(): command failed");
            return actualIdState;
        }
        ByteBuffer returnBuffer = ByteBuffer.wrap(returnValue);
        returnBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // The upload size is a little-endian int at bytes 4 to 7, so at least 8 bytes are
        // required.
        actualIdState = returnBuffer.getInt(4);
        return actualIdState;
    }


    /**
     * toggle actual storage state, e.g. from recording (active) to inactive
     */
    public boolean ExecuteToggleStorageState() {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExecuteToggleStorageState(): enter");
        boolean success = false;
        // An unknown state is refreshed first. If it is still neither ACTIVE nor INACTIVE, no
        // command is sent, response stays null and the state is set to UNKNOWN again.
        if (storageState == State.UNKNOWN) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExecuteToggleStorageState(): actual state unknown, request actual state");
            ExecuteCommandSequenceGetState();
        }

        byte[] response = null;

        if (storageState == State.ACTIVE) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExecuteToggleStorageState():  send command to stop storage");
            response = SendAndReceiveXcpData(IPEmotionXcpCommandFactory.XCP_STORING_MODE_STOP, 1000);
        } else if (storageState == State.INACTIVE) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExecuteToggleStorageState():  send command to start storage");
            response = SendAndReceiveXcpData(IPEmotionXcpCommandFactory.XCP_STORING_MODE_START, 1000);
        }

        // On acknowledgement the local state is flipped without re-reading it from the device.
        if (response != null && response.length >= 1 && (response[0] & 0x000000FF) == 255) {
            if (storageState == State.ACTIVE) {
                setStorageState(State.INACTIVE);
            } else if (storageState == State.INACTIVE) {
                setStorageState(State.ACTIVE);
            }
            success = true;
        } else {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExecuteToggleStorageState():  send command failed");
            setStorageState(State.UNKNOWN);
            success = false;
        }
        return success;
    }

    /**
     * Sends a marker as combination of string and the last requested time stamp.
     *
     * @param markerText text of the marker
     * @return true if the marker was sent
     */
    public boolean ExecuteCommandSequenceSendTextMarker(String markerText) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExecuteCommandSequenceSendTextMarker(): enter");

        boolean success = false;
        // A valid time stamp has to be requested first. A failed ExecuteCommandGetTimeStamp sets
        // it to -1, which blocks markers until a later request succeeds.
        if (lastRequestedTimeStamp < 0) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExecuteCommandSequenceSendTextMarker(): last requested time stamp is invalid");
            success = false;
        } else {
            // A null text sends nothing but still reports a failed result through
            // OnTextMarkerResultNotify.
            if (markerText != null) {
                byte[] stringBytes = markerText.getBytes(Charset.forName("UTF-16LE")); // UTF-16 little endian
                // The block holds the time stamp (8 bytes), the text length (4 bytes) and the
                // UTF-16LE text. For example, "AB" encodes to 4 bytes, giving 4 + 8 + 4 = 16.
                int sizeOfData = stringBytes.length + 8 + 4;
                ByteBuffer dataBlockBuffer = ByteBuffer.allocate(sizeOfData);
                dataBlockBuffer.order(ByteOrder.LITTLE_ENDIAN);
                dataBlockBuffer.putLong(this.lastRequestedTimeStamp);
                dataBlockBuffer.putInt(stringBytes.length);
                dataBlockBuffer.put(stringBytes);
                // SetMta must announce the exact block size before the download. The download is
                // skipped if SetMta was not acknowledged.
                success = ExecuteCommandSetMtaForBlockChannel(sizeOfData);
                if (success)
                    success = ExecuteCommandIpeDownloadBlockChannel(dataBlockBuffer.array());
            }
            OnTextMarkerResultNotify(success);
        }
        return success;
    }

    /**
     * SetMta for block channel.
     * Set size of data that will be transmitted in next data transfer.
     *
     * @param sizeOfData size of the data block
     * @return true if the command was acknowledged
     */

    public boolean ExecuteCommandSetMtaForBlockChannel(int sizeOfData) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExecuteCommandSetMtaForBlockChannel(): enter");
        boolean success = true;
        // prepare data
        ByteBuffer buffer = ByteBuffer.wrap(IPEmotionXcpCommandFactory.XCP_DEVICE_SET_MTA);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(4, sizeOfData);

        // send
        byte[] returnValue = SendAndReceiveXcpData(buffer.array(), 1000);
        if (returnValue == null || returnValue.length < 1 || (returnValue[0] & 0x000000FF) != 255) {
            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExecuteCommandSetMtaForBlockChannel(): command failed");
            success = false;
        }
        return success;
    }

    /**
     * IPE download block channel
     * Downloads data to internal buffer, which will be defined by a preceding SetMta.
     *
     * @param blockChannelData data block to download
     * @return true if the command was acknowledged
     */

    public boolean ExecuteCommandIpeDownloadBlockChannel(byte[] blockChannelData) {
        IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExecuteCommandIpeDownloadBlockChannel(): enter");
        boolean success = true;

        //prepare data block
        ByteBuffer buffer = ByteBuffer.allocate(blockChannelData.length + 8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(IPEmotionXcpCommandFactory.XCP_DEVICE_IPE_DOWNLOAD, 0, 4);
        buffer.putInt(blockChannelData.length);
        buffer.put(blockChannelData);

        //send
        byte[] returnValue = SendAndReceiveXcpData(buffer.array(), 1000);
        if (returnValue == null || returnValue.length < 1 || (returnValue[0] & 0x000000FF) != 255) {

            IPELog.trace(IPETraceCategory.NORMAL, TAG, "IPEmotionXcpHandlerIpeHub.ExecuteCommandIpeDownloadBlockChannel(): command failed");
            success = false;
        }
        return success;

    }

    public void sendStorageCommand() {
        // Each call starts its own thread, so the caller returns before the command completes.
        // Results arrive through the state setters and notify callbacks.
        new Thread() {
            @Override
            public void run() {
                ExecuteToggleStorageState();
            }
        }.start();
    }

    public void sendGetTimestampCommand() {
        new Thread() {
            @Override
            public void run() {
                ExecuteCommandGetTimeStamp();
            }
        }.start();
    }

    public void sendTextMarkerCommand() {
        new Thread() {
            @Override
            public void run() {
                // The marker text is read when the thread runs, not when this method is called.
                ExecuteCommandSequenceSendTextMarker(getMarkerText());
            }
        }.start();
    }

    /**
     * Reuses the existing instance if there is one. It is also registered through setInstance on
     * every call.
     */
    public static IPEmotionXcpHandlerIpeHub getNewInstance() {
        if (mIPEmotionXcpHandlerIpeHub == null) {
            mIPEmotionXcpHandlerIpeHub = new IPEmotionXcpHandlerIpeHub();
        }
        setInstance(mIPEmotionXcpHandlerIpeHub);
        return mIPEmotionXcpHandlerIpeHub;
    }

    public static IPEmotionXcpHandlerIpeHub getIPEmotionXcpHandlerIpeHubInstance(){
        return mIPEmotionXcpHandlerIpeHub;
    }

    public static void clearIPEmotionXcpHandlerIpeHubInstance(){
        mIPEmotionXcpHandlerIpeHub = null;
    }

    public static void setIPEmotionXcpHandlerIpeHubInstance(IPEmotionXcpHandlerIpeHub handler){
        mIPEmotionXcpHandlerIpeHub = handler;
    }

    private String markerText = null;

    public void setMarkerText(String marker) {
        markerText = marker;
    }

    public String getMarkerText() {
        return markerText;
    }


}
