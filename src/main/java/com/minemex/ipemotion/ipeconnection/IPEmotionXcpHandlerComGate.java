package com.minemex.ipemotion.ipeconnection;

import com.minemex.ipemotion.logging.IPELog;
import com.minemex.ipemotion.logging.IPETraceCategory;
import com.minemex.ipemotion.repo.IPEAppRepo;
import com.minemex.ipemotion.utils.IPEUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * XCP handler that reaches the device over UDP and splits incoming DAQ packets into channel
 * values. Up to three DAQ lists are handled, matching the three-slot arrays below.
 */
public class IPEmotionXcpHandlerComGate extends IPEmotionXcpHandler {

	private final String TAG = "IPEmotionXcpHandlerComGate";

	private static IPEmotionXcpHandlerComGate mIPEmotionXcpHandlerComGate = null;
	private IPEmotionUdpChannel udpChannel = null;
	private Object lockStart = new Object();

	/**
	 * These three fields are the only packet state kept between calls. A pid 1 packet is accepted
	 * only if the previous pid 0 packet of the same DAQ list overflowed and set them.
	 */
	private int DTO_SUB_START_INDEX=-1; //which index (channel) to start from, if we get the message in seperate messages
	private int DTO_EXPECTED_PID = 0; //which pid we expect to receive in the seperate message
	private int DTO_EXPECTED_DAQ =-1; //which daqList we expect to receive in the seperate message

	private int daqNum=0, length = 0, pid=0, index = 0, strPtr = 0, endPtr = 0;
	/**
	 * Indexed by DAQ list number. The range check in onReceiveDaqCanData keeps data[1] within
	 * these three slots.
	 */
	private long daqTime[] = new long[3];
	private boolean dismissDaqPackage[] = new boolean[3];


	@Override
	public IPEmotionCommunicationChannel createSocketChannel() {
		if (udpChannel == null){
			udpChannel = new IPEmotionUdpChannel();
		}
		return udpChannel;
	}

	@Override
	protected String getHostIp(){
		String ipeWifiIp = "";

		// WiFi mode falls back to a fixed device address if the lookup comes back empty. Hotspot
		// mode always uses that fixed address, and any other mode uses the configured XCP address
		// or a default.
		if(isIPEWifiMode())
		{
			ipeWifiIp = IPEUtils.getInstance().getIPEwifiXcpIPEAddress();
			if(!IPEUtils.getInstance().isStringEmpty(ipeWifiIp)){
				IPELog.trace(IPETraceCategory.NORMAL,TAG,  "getIPEWiFI_IP FOUND: "+ipeWifiIp);
			}
			else{
				IPELog.trace(IPETraceCategory.NORMAL,TAG,  "getIPEWiFI_IP NOT FOUND using IPEConnect IP: "+ipeWifiIp);
				ipeWifiIp = IPEAppRepo.getDeviceAddress("192.168.233.9"); //fixed IP address from IPE (instead of wifi IP address)
			}
		}
		else if (isIPEhub2HotspotMode())
		{
			ipeWifiIp = IPEAppRepo.getDeviceAddress("192.168.233.9"); // fixed IP address from IPE (instead of wifi IP address)
		}
		else{
			if(IPEUtils.getInstance().isStringEmpty(getXCPIPAddress()))
				ipeWifiIp = IPEAppRepo.getDeviceAddress("192.168.100.200"); //connection to IPE
			else
				ipeWifiIp = getXCPIPAddress();
		}
		return ipeWifiIp;
	}

	@Override
	protected int getHostPort(){
		int port =11000;

		// Hotspot and WiFi modes use port 11001; every other mode uses 11000.
		if(isIPEhub2HotspotMode() || isIPEWifiMode())
		{
			port = 11001;
		}

		return port;
	}

	@Override
	public void startMeasurement() {
		for(int i = 0; i < daqTime.length; i++)
			daqTime[i] = 0;
		//IMPORTANT: set correct DAQ_LIST_COUNT
		//important: depending on the current subphase of initialisation:
		IPEConnectionConstants.DAQ_LIST_COUNT =getIPEXCPCallback().getDAQListCount();

		// These counts set where each DAQ list starts in the channel index. With 10 slow and 5
		// medium channels, list 1 starts at 10 and list 2 at 15.
		IPEConnectionConstants.SLOW_DAQ_CHANNEL_COUNT = getIPEXCPCallback().getSlowDAQChannelCount();
		IPELog.trace(IPETraceCategory.EXTENDED,TAG,"IPEmotionXcpHandlerComGate.StartMeasurement():SLOW_DAQ_CHANNEL_COUNT: "+ IPEConnectionConstants.SLOW_DAQ_CHANNEL_COUNT);

		IPEConnectionConstants.MEDIUM_DAQ_CHANNEL_COUNT= getIPEXCPCallback().getMediumDAQChannelCount();
		IPELog.trace(IPETraceCategory.EXTENDED,TAG,"IPEmotionXcpHandlerComGate.StartMeasurement():MEDIUM_DAQ_CHANNEL_COUNT: " + IPEConnectionConstants.MEDIUM_DAQ_CHANNEL_COUNT);

		// Each step runs only if the one before it succeeded. Any failure sets status 123 and
		// schedules a reconnect.
		synchronized (lockStart) {
			IPELog.trace(IPETraceCategory.NORMAL,TAG,  "IPEmotionXcpHandlerComGate.StartMeasurement(): enter");

			if(!isPreferredXCPConnection())
			{
				setMeasurementStatus(123);
				ScheduleDelayedReconnect();
			}
			else
			{

				if(!connect()){
					setMeasurementStatus(123);
					ScheduleDelayedReconnect();
				}
				else
				{
					if(!ExecuteCommandXcpConnect()){
						setMeasurementStatus(123);
						ScheduleDelayedReconnect();
					}
					else
					{
						// This is reported as soon as the XCP connect succeeds, even if a later
						// DAQ step fails.
						OnXCPConnectionStateChanged(true);

						if(!ExecuteCommandGetDaqListInfo()){
							setMeasurementStatus(123);
							ScheduleDelayedReconnect();
						}
						else
						{
							if(!ExecuteCommandStartDaqListMode()){
								setMeasurementStatus(123);
								ScheduleDelayedReconnect();
							}
							else
							{
								if(!ExecuteCommandStartSyncMode()){
									setMeasurementStatus(123);
									ScheduleDelayedReconnect();
								}
								else {
									setMeasurementStatus(128);
									OnConnectionStateChanged(true);
								}
							}
						}
					}
				}
			}
		}
		//leave lockStart here
	}

	@Override
	public void stopMeasurement() {

		IPELog.trace(IPETraceCategory.NORMAL,TAG, "IPEmotionXcpHandlerComGate.StopMeasurement(): enter");

		// The status is set first because the receive loop stops once it sees 127. The reconnect
		// is cancelled before disconnecting so it cannot reopen the link. Every stop command is
		// sent whatever the earlier ones return.
		setMeasurementStatus(127);
		CancelScheduledReconnect();
		ExecuteCommandStopDaqListMode();
		ExecuteCommandStopSyncMode();
		ExecuteCommandXcpDisconnect();
		disconnect();
		// Clearing the singleton makes getNewInstance build a fresh handler next time.
		mIPEmotionXcpHandlerComGate =null;
	}

	@Override
	public void onReceiveDaqCanData(byte[] data,int bytesRead) {

		//check format of message
		if(data != null)
		{
			// The loop limit comes from data.length; bytesRead is not used.
			length = data.length;
			if (length < 2) {
				IPELog.trace(IPETraceCategory.NORMAL,TAG, "IPEmotionXcpHandlerComGate.onReceiveDaqCanData(): message too short: dismiss");
				return;
			}

			// A signed byte of 0x80 or above gives a negative pid. That matches no branch below,
			// and the data loop then never runs because DTO_EXPECTED_PID is only ever 0 or 1.
			pid=data[0];
			daqNum=data[1];
			if (daqNum < 0 || daqNum >= daqTime.length || daqNum >= dismissDaqPackage.length) {
				IPELog.trace(IPETraceCategory.NORMAL,TAG, "IPEmotionXcpHandlerComGate.onReceiveDaqCanData(): unknown DAQ list " + daqNum + ": dismiss");
				return;
			}
			switch (daqNum) {
				case 0:
					index = 0;
					break;
				case 1:
					index = IPEConnectionConstants.SLOW_DAQ_CHANNEL_COUNT;
					break;
				case 2:
					index = IPEConnectionConstants.SLOW_DAQ_CHANNEL_COUNT + IPEConnectionConstants.MEDIUM_DAQ_CHANNEL_COUNT;
					break;
			}
			// In a pid 0 packet, bytes 3 to 6 hold the timestamp, so channel data starts at byte
			// 7. A pid 1 continuation has no timestamp and its data starts at byte 3.
			strPtr = 7;

			//take a look at the dto pid
			if(pid==0){
				DTO_EXPECTED_PID = 0;
				DTO_SUB_START_INDEX = -1;
				DTO_EXPECTED_DAQ = -1;
			}
			else if(pid == 1){
				if (pid != DTO_EXPECTED_PID || DTO_SUB_START_INDEX < 0 || DTO_EXPECTED_DAQ != daqNum){
					DTO_EXPECTED_PID = 0;
					DTO_SUB_START_INDEX = -1;
					DTO_EXPECTED_DAQ = -1;
					//it should not happen, that we get pid=1 , without any pid=0 message
					IPELog.trace(IPETraceCategory.NORMAL,TAG, "IPEmotionXcpHandlerComGate.onReceiveDaqCanData(): ODT 1 was received, but not expected: dismiss");
					return;
				}
				else{
					strPtr = 3;
					index = DTO_SUB_START_INDEX;
				}
			}
			else if(pid>1){
				DTO_EXPECTED_PID = 0;
				DTO_SUB_START_INDEX = -1;
				DTO_EXPECTED_DAQ = -1;
				IPELog.trace(IPETraceCategory.EXTENDED,TAG, "IPEmotionXcpHandlerComGate.onReceiveDaqCanData(): ODT > 1 was received");
				return;
			}

			endPtr = 0;

			// This is only reached for pid 0 with at least 8 bytes, so getInt(3) stays in bounds.
			// A pid 1 packet keeps the dismiss decision of its pid 0 packet. A dismissed pid 0
			// packet never sets up a continuation, so its pid 1 packet is rejected above.
			if(strPtr == 7 && strPtr < length) { // not 7 in case the rest of 3 points is in the next package
				ByteBuffer DAQ_TIME = ByteBuffer.wrap(data);
				DAQ_TIME.order(ByteOrder.LITTLE_ENDIAN);
				long actDaqTime = DAQ_TIME.getInt(3);

				// check if this package should be dismissed or not
				long lastDaqTime = daqTime[daqNum];

				if (lastDaqTime == 0) {
					// we get the first package, never dismiss a first package
					daqTime[daqNum] = actDaqTime;
					dismissDaqPackage[daqNum] = false;
				} else {
					long timeDiff = actDaqTime - lastDaqTime;
					// a package whose timestamp is less than 90 after the last accepted one is dismissed
					if (timeDiff < 90) {
						// dismiss this package, it follows the previous one too closely
						dismissDaqPackage[daqNum] = true;
					} else {
						daqTime[daqNum] = actDaqTime;
						dismissDaqPackage[daqNum] = false;
					}
				}
			}

			if(!dismissDaqPackage[daqNum]) {
				byte outputBuffer[] = new byte[8];
				ByteBuffer byteOutputBuffer = ByteBuffer.wrap(outputBuffer);
				byteOutputBuffer.order(ByteOrder.LITTLE_ENDIAN);

				getIPEXCPCallback().onXCPDAQLoopStart();	
				// Once a pid 0 packet overflows, DTO_EXPECTED_PID becomes 1 and this condition
				// ends the loop.
				while ((endPtr < length) && (pid == DTO_EXPECTED_PID) && (getMeasurementStatus() != 127)) {
					//break loop if channelCount of daq list is reached -> compare with XCPDAQListCount
					if (index >= 0 && index < getIPEXCPCallback().getXCPMaxIndex()) {
						// The stored timestamp is multiplied by 1000 before it is passed on.
						endPtr = getIPEXCPCallback().onXCPDataRead(index, length, strPtr, endPtr, data, daqTime[daqNum] * 1000);
						strPtr = endPtr; //just taking endPtr as the new strPtr for the next loop
						index++;

						//this means this message is too big an will be continued as 2 messages on the XCP (only for ODT 0)
						if (endPtr >= length && pid == 0) {
							DTO_SUB_START_INDEX = index;
							DTO_EXPECTED_PID = 1;
							DTO_EXPECTED_DAQ = daqNum;
						}
					} else {
						//ignore incomming data when we are out of range...
						if (pid == 0 && index < 250) {
							// The continuation resumes at this index, but only while the index is
							// below 250.
							DTO_SUB_START_INDEX = index;
							DTO_EXPECTED_PID = 1;
							DTO_EXPECTED_DAQ = daqNum;
						}
						break;
					}
				}
				getIPEXCPCallback().onXCPDAQLoopFinished();
			}
		}
	}

	@Override
	public void onReceiveUserEvent(byte[] data) {
	}

	// ----------------------------------------------------------------------
	// Private functions
	// ----------------------------------------------------------------------

	private boolean ExecuteCommandGetDaqListInfo(){
		boolean ok=false;


		IPELog.trace(IPETraceCategory.NORMAL,TAG,  "IPEmotionXcpHandlerComGate.ExecuteCommandGetDaqListInfo(): enter");

		//CmdGetDaqListInfo COMMAND!!!
		final int daq_list_count =IPEConnectionConstants.DAQ_LIST_COUNT;
		// Up to three requests are sent, with byte 3 selecting the list number. A DAQ_LIST_COUNT
		// of 1 or 2 stops early; any other value sends all three.
		byte[] dataArray= IPEmotionXcpCommandFactory.XCP_GET_DAQ_LIST_INFO;
		dataArray[3]=0; // the shared frame still names the last list of the session before
		byte[] answerBuffer=SendAndReceiveXcpData(dataArray,2000);

		//FIRST message
		if(answerBuffer!=null){
			// Only a first byte of 0xff counts as success.
			if (answerBuffer.length >= 1 && (answerBuffer[0] & 0xff) == 0xff)
			{
				IPELog.trace(IPETraceCategory.NORMAL,TAG,  "IPEmotionXcpHandlerComGate.ExecuteCommandGetDaqListInfo(): 1st list info received");

				if(daq_list_count==1){
					ok=true;
				}
				else
				{
					//Set byte 3 (number 1)
					dataArray=IPEmotionXcpCommandFactory.XCP_GET_DAQ_LIST_INFO;
					dataArray[3]=1;
					answerBuffer=SendAndReceiveXcpData(dataArray,2000);

					//SECOND message
					if(answerBuffer!=null){
						if (answerBuffer.length >= 1 && (answerBuffer[0] & 0xff) == 0xff)
						{
							IPELog.trace(IPETraceCategory.NORMAL,TAG,  "IPEmotionXcpHandlerComGate.ExecuteCommandGetDaqListInfo(): 2nd list info received");

							if(daq_list_count==2){
								ok=true;
							}
							else
							{
								//Set byte 3 (number 2)
								dataArray=IPEmotionXcpCommandFactory.XCP_GET_DAQ_LIST_INFO;
								dataArray[3]=2;
								answerBuffer=SendAndReceiveXcpData(dataArray,2000);

								//THIRD message
								if(answerBuffer!=null){
									if (answerBuffer.length >= 1 && (answerBuffer[0] & 0xff) == 0xff)
									{
										IPELog.trace(IPETraceCategory.NORMAL,TAG,  "IPEmotionXcpHandlerComGate.ExecuteCommandGetDaqListInfo(): 3rd list info received");
										ok=true;
									}
								}
							}
						}
					}
				}
			}
		}
		if(!ok){
			IPELog.trace(IPETraceCategory.NORMAL,TAG,  "IPEmotionXcpHandlerComGate.ExecuteCommandGetDaqListInfo(): command failed");
			return false;
		}

		return true;
	}


	private boolean ExecuteCommandStartDaqListMode(){
		boolean ok=false;

		IPELog.trace(IPETraceCategory.NORMAL,TAG,  "IPEmotionXcpHandlerComGate.ExecuteCommandStartDaqListMode(): enter");

		//CmdStartDaqListMode COMMAND!!!
		final int daq_list_count =IPEConnectionConstants.DAQ_LIST_COUNT;
		byte[] dataArray=IPEmotionXcpCommandFactory.XCP_START_STOP_DAQ_LIST_MODE_START;
		dataArray[3]=0; // the shared frame still names the last list of the session before

		byte[] answerBuffer=SendAndReceiveXcpData(dataArray,2000);

		//FIRST message
		if(answerBuffer!=null){

			if (answerBuffer.length >= 1 && (answerBuffer[0] & 0xff) == 0xff)
			{
				IPELog.trace(IPETraceCategory.NORMAL,TAG,  "IPEmotionXcpHandlerComGate.ExecuteCommandStartDaqListMode(): 1st list mode started");

				if(daq_list_count==1){
					ok=true;
				}
				else
				{

					//Set byte 3 (number 1)
					dataArray=IPEmotionXcpCommandFactory.XCP_START_STOP_DAQ_LIST_MODE_START;
					dataArray[3]=1;
					answerBuffer=SendAndReceiveXcpData(dataArray,2000);

					//SECOND message
					if(answerBuffer!=null){
						if (answerBuffer.length >= 1 && (answerBuffer[0] & 0xff) == 0xff)
						{
							IPELog.trace(IPETraceCategory.NORMAL,TAG,  "IPEmotionXcpHandlerComGate.ExecuteCommandStartDaqListMode(): 2nd list mode started");

							if(daq_list_count==2){
								ok=true;
							}
							else
							{

								//Set byte 3 (number 2)
								dataArray=IPEmotionXcpCommandFactory.XCP_START_STOP_DAQ_LIST_MODE_START;
								dataArray[3]=2;
								answerBuffer=SendAndReceiveXcpData(dataArray,2000);

								//THIRD message
								if(answerBuffer!=null){
									if (answerBuffer.length >= 1 && (answerBuffer[0] & 0xff) == 0xff)
									{
										IPELog.trace(IPETraceCategory.NORMAL,TAG,  "IPEmotionXcpHandlerComGate.ExecuteCommandStartDaqListMode(): 3rd list mode started");
										ok=true;
									}
								}
							}
						}
					}
				}
			}
		}

		if(!ok){
			IPELog.trace(IPETraceCategory.NORMAL,TAG,  "IPEmotionXcpHandlerComGate.ExecuteCommandStartDaqListMode(): command failed");
			return false;
		}

		return true;
	}

	private boolean ExecuteCommandStopDaqListMode(){
		boolean ok=false;


		IPELog.trace(IPETraceCategory.NORMAL,TAG,  "IPEmotionXcpHandlerComGate.ExecuteCommandStopDaqListMode(): enter");

		//CmdStopDaqListMode COMMAND!!!
		final int daq_list_count =IPEConnectionConstants.DAQ_LIST_COUNT;
		byte[] dataArray=IPEmotionXcpCommandFactory.XCP_START_STOP_DAQ_LIST_MODE_STOP;
		dataArray[3]=0; // the shared frame still names the last list of the session before
		byte[] answerBuffer=SendAndReceiveXcpData(dataArray,2000);

		//FIRST message
		if(answerBuffer!=null){
			// The stop variant accepts any non-empty reply, including one whose first byte is not
			// 0xff.
			if (answerBuffer.length >= 1)
			{
				IPELog.trace(IPETraceCategory.NORMAL,TAG,  "IPEmotionXcpHandlerComGate.ExecuteCommandStopDaqListMode(): 1st list mode stopped");

				if(daq_list_count==1){
					ok=true;
				}
				else
				{

					//Set byte 3 (number 1)
					dataArray=IPEmotionXcpCommandFactory.XCP_START_STOP_DAQ_LIST_MODE_STOP;
					dataArray[3]=1;
					answerBuffer=SendAndReceiveXcpData(dataArray,2000);

					//SECOND message
					if(answerBuffer!=null){
						if (answerBuffer.length >= 1)
						{
							IPELog.trace(IPETraceCategory.NORMAL,TAG,  "IPEmotionXcpHandlerComGate.ExecuteCommandStopDaqListMode(): 2nd list mode stopped");

							if(daq_list_count==2){
								ok=true;
							}
							else
							{

								//Set byte 3 (number 2)
								dataArray=IPEmotionXcpCommandFactory.XCP_START_STOP_DAQ_LIST_MODE_STOP;
								dataArray[3]=2;
								answerBuffer=SendAndReceiveXcpData(dataArray,2000);

								//THIRD message
								if(answerBuffer!=null){
									if (answerBuffer.length >= 1)
									{
										IPELog.trace(IPETraceCategory.NORMAL,TAG,  "IPEmotionXcpHandlerComGate.ExecuteCommandStopDaqListMode(): 3rd list mode stopped");
										ok=true;
									}
								}
							}
						}
					}
				}
			}
		}

		if(!ok){
			IPELog.trace(IPETraceCategory.NORMAL,TAG,  "IPEmotionXcpHandlerComGate.ExecuteCommandStopDaqListMode(): command failed");
			return false;
		}

		return true;
	}

	/**
	 * Creates the handler on first use and registers it with setInstance on every call. It returns
	 * the same object until stopMeasurement clears it.
	 */
	public static IPEmotionXcpHandlerComGate getNewInstance() {
		if (mIPEmotionXcpHandlerComGate == null) {
			mIPEmotionXcpHandlerComGate = new IPEmotionXcpHandlerComGate();
		}
		setInstance(mIPEmotionXcpHandlerComGate);
		return mIPEmotionXcpHandlerComGate;
	}

	public static IPEmotionXcpHandlerComGate getIPEmotionXcpHandlerComGateInstance() {
		return mIPEmotionXcpHandlerComGate;
	}
}
