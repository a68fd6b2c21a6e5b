package com.gardenia.androidabk.abkAdapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.EnumSet;

/**
 * AbkManager<br><br>
 * 
 * Takes care of UDP broadcasting, creating HTTP requests and managing ABK devices.
 */
public class AbkManager {
	
	/**
	 * When both apply, AUTO_CONNECT is checked before USE_PREFERRED. Without CREATE_SESSION, the
	 * linked communicator gets no session.
	 */
	public static enum AbkOption {
		USE_PREFERRED,
		CREATE_SESSION,
		AUTO_CONNECT
	}
	
	private com.gardenia.androidabk.abkAdapter.Callback _temp_cb;
	
	// TODO: Should I build an interface for that?
	private UdpAsyncTaskFactory mUdpAsyncTaskFactory;
	private com.gardenia.androidabk.abkAdapter.Callback mUDPAsyncTaskCallback;
	private Handler mUDPTimeoutHandler;
	
	/**
	 * ArrayList of currently held Device instances.
	 */
	private final ArrayList<Device> connectedDevices = new ArrayList<Device>();
	
	private NetWorkerThread httpThread;
	private final RedetectHandler redetectHandler;
	
	/**
	 * Only one instance will be held, no need to create multiple instances.
	 */
	private AbkManager () {
		// HTTP responses are handed to the main looper, so request callbacks run on the UI thread.
		Handler httpToApp = new HttpResponseHandler(Looper.getMainLooper());
		httpThread = new NetWorkerThread(httpToApp);
		httpThread.start();
		redetectHandler = new RedetectHandler();
		redetectHandler.start();
	}
	
	/**
	 * Drives periodic rediscovery. It is built without a looper, so it binds to the looper of the
	 * thread that first loads AbkManager.
	 */
	private class RedetectHandler extends Handler {
		/**
		 * This acts as a generation tag rather than a constant. stop() bumps it, so the message
		 * already queued no longer matches and the loop ends. A later start() posts with the new
		 * value.
		 */
		private int DELAYED_MESSAGE = 0;
		private boolean running;
		
		public void start () {
			this.running = true;
			this.sendEmptyMessageDelayed(DELAYED_MESSAGE, 10000);
		}
		
		public void stop () {
			this.running = false;
			DELAYED_MESSAGE++;
		}
		
		public boolean running () {
			return this.running;
		}
		
		@Override
		public void handleMessage (Message msg) {
			if (msg.what == DELAYED_MESSAGE) {
				AbkManager.this.rebuildDeviceList();
				// Retries every 2.5 s while no device is known, otherwise every 10 s.
				this.sendEmptyMessageDelayed(DELAYED_MESSAGE, AbkManager.this.connectedDevices.size() == 0 ? 2500 : 10000);
			}
		}
	}
	
	/**
	 * Returns an AbkManager instance.
	 * @return AbkManager instance.
	 */
	private static AbkManager ourInstance = new AbkManager();
	/**
	 * The instance exists from class load. Each call overwrites the stored context, so the last
	 * caller's context wins.
	 */
	public static AbkManager getInstance (Context ctx) {
		applicationContext = ctx;
		return ourInstance;
	}
	
	public void clearDevices () {
		if (connectedDevices != null) {
			connectedDevices.clear();
		}
	}
	
	/* If you use a Service or some other approach which doesn't trap an Activity instance,
	 * use this to return the applicationContext. 
	 */
	private static Context applicationContext;
	public static Context getApplicationContext () {
		return applicationContext;	
	}
	
	/**
	 * Call this only on Activitys which implement the AbkActivityInterface.
	 * @param String devIdent Device Identity you want to link.
	 * @return AbkCommunicator instance to call an ABK device with doSomething().
	 * @throws DeviceUnsetException when the specified device was not found within the connected devices.
	 */
	public AbkCommunicator linkDevice (final String devIdent) throws DeviceUnsetException {
		return linkDevice(getDevice(devIdent), false, null);
	}
	
	public AbkCommunicator linkDevice (final Device device) {
		return linkDevice(device, false, null);
	}
	
	public AbkCommunicator linkDevice (final String devIdent, final boolean createSession, final AbkActivityInterface activity) throws DeviceUnsetException {
		return linkDevice(getDevice(devIdent), createSession, activity);
	}
	
	public AbkCommunicator linkDevice (final Device device, final boolean createSession, final AbkActivityInterface activity) {
		// With createSession, the session comes from device.addSession(activity). The short
		// overloads pass a null activity and never create one.
		return createSession ? new AbkCommunicator(this, device, device.addSession(activity)) : new AbkCommunicator(this, device);
	}
	
	/**
	 * Loads a current device list.
	 * @param cb This Callback will return the devices detected via UDP.
	 */
	public void loadDeviceList (final com.gardenia.androidabk.abkAdapter.Callback cb) {
		loadDeviceList(EnumSet.of(AbkOption.AUTO_CONNECT), null, cb);
	}
	
	/**
	 * Loads a current device list. This method give you more options to influence the 
	 * UDP discovery. It is generally important to know that this method assumes that the 
	 * given cb will return an AbkCommunicator. But in order to use them the 
	 * Activity must implement the AbkActivityInterface interface to receive 
	 * importance notifications from an ABK.
	 * 
	 * @param options Enum set that contains options to manage the discovery and control the state of the ABK(s). 
	 * @param activity Reference to the calling activity, we assume it implements the AbkActivityInterface.
	 * @param cb This Callback will return the devices detected via UDP.
	 */
	public void loadDeviceList (EnumSet<AbkOption> options, AbkActivityInterface activity, com.gardenia.androidabk.abkAdapter.Callback cb) {
		// Kept so rebuildDeviceList can still deliver a result to this caller while no device has
		// been found.
		_temp_cb = createUDPAsyncTaskCallback(options, activity, cb);
		final UdpAsyncTask builder = getUDPAsyncTaskFactory(_temp_cb);
		builder.execute(connectedDevices);
								
		// Discovery is cancelled after 1000 ms; 1105 only tags the timeout message. A new Handler
		// needs a looper on the calling thread. Each call replaces the stored timeout handler, but
		// earlier ones still fire.
		Handler stopUDP = new Handler () {
		    @Override
		    public void handleMessage(Message msg) {
		        if (msg.what == 1105)
		        	builder.cancel(true);
		    }
		};
		setUDPTimeoutHandler(stopUDP);
		stopUDP.sendEmptyMessageDelayed(1105, 1000);
		// Restarts periodic rediscovery if destroy() stopped it.
		if (!redetectHandler.running()) {
			redetectHandler.start();
		}
	}
	
	protected com.gardenia.androidabk.abkAdapter.Callback createUDPAsyncTaskCallback (final EnumSet<AbkOption> options, final AbkActivityInterface activity, final com.gardenia.androidabk.abkAdapter.Callback cb) {
		mUDPAsyncTaskCallback = new com.gardenia.androidabk.abkAdapter.Callback () {
			@SuppressWarnings ("unchecked")
			@Override
        	public void call(Object udp_res) {
				// A discovery that never ran (its socket could not be bound, or it was cancelled
				// before it started) delivers null; the devices known so far then stand.
				ArrayList<Device> dev_list = udp_res != null ? (ArrayList<Device>) udp_res : connectedDevices;
				
				// Auto-connect only happens when exactly one device was found and it is connected.
				// Otherwise the first preferred device in list order is linked, else the callback
				// gets the name list.
				if (options.contains(AbkOption.AUTO_CONNECT) && dev_list.size() == 1 && dev_list.get(0).isConnected()) {
						cb.call(linkDevice(dev_list.get(0), options.contains(AbkOption.CREATE_SESSION), activity));
						return;
				} else if (options.contains(AbkOption.USE_PREFERRED)) {
					for (Device dev : dev_list) {
						if (dev.isPreferred()) {
							cb.call(linkDevice(dev, options.contains(AbkOption.CREATE_SESSION), activity));
							return;
						}
					}
				}
				// No connected device yields an empty array, not null.
				cb.call(toActiveNameList(dev_list));
			}
		};
		return mUDPAsyncTaskCallback;
	}
	
	protected com.gardenia.androidabk.abkAdapter.Callback getUDPAsyncTaskCallback () {
		return mUDPAsyncTaskCallback;
	}
	
	/**
	 * Returns a list of device identities of all detected ABK that are connected.
	 * @return Array of Strings that represents the identity of the found devices.
	 */
	public String[] getDeviceList () {
		return toActiveNameList(connectedDevices);
	}
	
	/**
	 * Closes all sessions for every device and shutdown the AbkManager class instance.
	 */
	public void destroy () {
		for (Device dev : connectedDevices)
			dev.quitAllSessions();
		if (httpThread != null)
			httpThread.quit();
		httpThread = null;
		// The HTTP thread is quit here; the next request starts a new one.
		redetectHandler.stop();
	}
	
	/**
	 * This method will try to detect UDP devices and fill the internal connectedDevices
	 * list.
	 */
	void rebuildDeviceList () {
		UdpAsyncTask builder;
		// The stored callback fires only while the list is empty; otherwise the refresh runs
		// silently. The callback is never cleared, so every later empty rebuild calls it again.
		if (_temp_cb != null && connectedDevices.size() == 0) {
			builder = getUDPAsyncTaskFactory(_temp_cb);
		} else {
			builder = getUDPAsyncTaskFactory(null);
		}
						
		final UdpAsyncTask task = builder;
		builder.execute(connectedDevices);
								
		Handler stopUDP = new Handler () {
		    @Override
		    public void handleMessage(Message msg) {
		        if (msg.what == 1105)
		        	task.cancel(true);
		    }
		};
		setUDPTimeoutHandler(stopUDP);
		stopUDP.sendEmptyMessageDelayed(1105, 1000);
	}
	
	/**
	 * This method creates an HTTP-request to be send to the board. 
	 * @param url Path to route to (e.g.: /abk/data/lists) without any parameters.
	 * @param sessionId SessionId appended to the URL, or -1 for none.
	 * @param body Request body.
	 * @param mthd Specifies the HTTP method to use (see AbkRequest.HttpMethod enumeration).
	 * @param cb Callback after sending the HTTP request. You get passed the AbkRequest instance.
	 */
	void request (final String url, final int sessionId, final String body, final AbkRequest.HttpMethod mthd, final com.gardenia.androidabk.abkAdapter.Callback cb) {
		AbkRequest newRequest = new AbkRequest(url);
		newRequest.setSessionId(sessionId);
		newRequest.setHttpMethod(mthd);
		newRequest.setStringBody(body);
		newRequest.setCallback(cb);
		request(newRequest);
	}
	
	void request (final String url, final int sessionId, final byte[] body, final AbkRequest.HttpMethod mthd, final com.gardenia.androidabk.abkAdapter.Callback cb) {
		AbkRequest newRequest = new AbkRequest(url);
		newRequest.setSessionId(sessionId);
		newRequest.setHttpMethod(mthd);
		newRequest.setBody(body);
		newRequest.setCallback(cb);
		request(newRequest);
	}
	
	AbkManager request(final AbkRequest createdRequest) {
		// Requests sent through the manager are always one-shot; long polling belongs to sessions.
		createdRequest.setLongPolling(false);
		if (httpThread == null) {
			httpThread = new NetWorkerThread(new HttpResponseHandler(Looper.getMainLooper()));
			httpThread.start();
		}
		Message msg = Message.obtain();
		msg.obj = createdRequest;
		try {
			httpThread.postRequest(msg);
		} catch (InvalidClassException ice) {
			ice.printStackTrace();
		}
		return this;
	}
	
	/**
	 * UDP broad cast will return ident only to know which device you like to choose.<br>
	 * This function transforms the ident into the Device instance you need.
	 * @param devIdent The device ident returned by UDP broadcast call.
	 * @return Returns a found device by given device ident.
	 * @throws DeviceUnsetException when no device with the given ident was found.
	 */
	private Device getDevice (final String devIdent) throws DeviceUnsetException {
		// The first device matching the identity wins.
		for (Device dev : connectedDevices)
			if (dev.is(devIdent))
				return dev;
		
		throw new DeviceUnsetException();
	}
	
	/**
	 * Creates a string array of all important Device information for the user. It is pretty
	 * much what you want the user to see. But in case you need more information, you can 
	 * implement this method differently.<br>
	 * 
	 * Only devices whose isConnected() returns true are listed.
	 * @param devList ArrayList of all found devices. Must be filled before calling.
	 * @return String[] containing the identity of the connected devices.
	 */
	public static String[] toActiveNameList (final ArrayList<Device> devList) {
		ArrayList<String> devNameList = new ArrayList<String>();
		if (devList != null) {
			for (Device dev : devList) {
				if (dev.isConnected()) {
					devNameList.add(dev.getIdentity());
				}
			}
		}
		return devNameList.toArray(new String[0]);
	}
	
	public static void setAbkType (final String abk_type) {
		// This is a process-wide static, and it affects every later use of AbkConstants.ABK_TYPE.
		AbkConstants.ABK_TYPE = abk_type;
	}
	
	/**
	 * The factory is created lazily and can be replaced through setUdpAsyncTaskFactory before the
	 * first call.
	 */
	public UdpAsyncTask getUDPAsyncTaskFactory (com.gardenia.androidabk.abkAdapter.Callback call) {
		if (mUdpAsyncTaskFactory == null)
			mUdpAsyncTaskFactory = new UdpAsyncTaskFactory();
		
		return mUdpAsyncTaskFactory.create(call);
	}
	
	public void setUdpAsyncTaskFactory (UdpAsyncTaskFactory factory) {
		mUdpAsyncTaskFactory = factory;
	}
	
	private void setUDPTimeoutHandler (Handler inst) {
		mUDPTimeoutHandler = inst;
	}
	
	protected Handler getUDPTimeoutHandler () {
		return mUDPTimeoutHandler;
	}
	
	/* Handler classes */
	private class HttpResponseHandler extends Handler {
		public HttpResponseHandler (final Looper looper) {
			super(looper);
		}
		
		@Override
        public void handleMessage(Message inputMessage) {
			if (AbkRequest.class.isAssignableFrom(inputMessage.obj.getClass())) {
				AbkRequest request = (AbkRequest) inputMessage.obj;
				// A failed one-shot request arrives without a response; these callbacks parse it.
				if (request.getResponse() != null)
					request.call();
			}
        }
	}
	
}
