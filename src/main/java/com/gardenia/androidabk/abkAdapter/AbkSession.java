package com.gardenia.androidabk.abkAdapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.InvalidClassException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles ABK Sessions. This class should not be instantiated itself. Use 
 * AbkManager.linkDevice with a session to create a new session. This demands a 
 * Activity/Fragment context to pass through the events and datalists received by the ABK. 
 * (If you have multiple sessions, the session will be distinguished by the SessionId returned 
 * by the ABK). This has been implemented as generic as possible.
 */
public class AbkSession {
	private final AbkActivityInterface integrator;
	private final Device device;
	/**
	 * Stays -1 until the ABK answers the create request. Config -1 means unlocked, with no list
	 * set installed.
	 */
	private int sessionId = -1;
	private int config = -1;
	private boolean connectionIsLost = false;
	private boolean terminated = false;
	private AbkCommunicator communicator;
	
	private final NetWorkerThread sessionThread;
	/**
	 * Reused for every poll. Its long-polling flag decides whether SessionHandler parses responses
	 * as events or passes them to the request's callback.
	 */
	private final AbkRequest sessionRequest;
	
	public AbkSession (final AbkActivityInterface inter, final Device dev) {
		this.device = dev;
		this.integrator = inter;
		
		// sessionThread posts the long polling sessionRequest and delivers its responses
		Handler sessionToApp = new SessionHandler(Looper.getMainLooper());
		sessionThread = new NetWorkerThread(sessionToApp);
		sessionThread.start();
		
		sessionRequest = new AbkRequest(device, "/abk/events/server_event");
		
		// Creation is asynchronous, so getSessionId returns -1 until the ABK has replied.
		createNewSessionAndInstallLists();
	}
	
	/**
	 * This method is used after the AbkCommunicator for this session was created to store the 
	 * AbkCommunicator instance in the session too. This is needed to register or unregister written 
	 * signal lists. So the AbkCommunicator can call the ABK and send the updated data.
	 * @param abkCom The AbkCommunicator instance, that was used to create this session.
	 * @return An instance of AbkSession to chain with other AbkSession methods.
	 * @throws AlreadySetException when the AbkCommunicator instance was already set. It is not 
	 * allowed to register the AbkCommunicator instance twice.
	 */
	public AbkSession setAbkCommunicator (final AbkCommunicator abkCom) throws AlreadySetException {
		if (communicator != null) {
			throw new AlreadySetException("You already assigned an AbkCommunicator instance.");
		} else {
			communicator = abkCom;
			return this;
		}
	}
	
	/**
	 * This method is used to find out the SessionId of the AbkSession 
	 * represented by this instance.
	 * @return The SessionId as integer.
	 * @throws SessionExpiredException
	 */
	public int getSessionId () throws SessionExpiredException {
		if(terminated) {
			throw new SessionExpiredException();
		} else {
			return this.sessionId;
		}
	}
	
	/**
	 * You can specify a signal list configuration via number, but only one set of
	 * signal lists can be created. It does not matter whether one uses overloading
	 * or not, a new config number will always create a new one.
	 * 
	 * A session can either be of a normal, alterable state in which the created AbkCommunicator 
	 * instances can add and remove different rx/tx list configurations, or the session 
	 * can be locked to the one specified rx/tx lists configuration.
	 * 
	 * @param configNum
	 * @return AbkSession to chain with other AbkSession methods.
	 * @throws ConfigIsLockedException if this method was called before.
	 * @throws SessionExpiredException if this method is called on an already expired session.
	 */
	public AbkSession useConfig (final int configNum, final Callback cb) throws ConfigIsLockedException, SessionExpiredException {
		if(terminated) {
			throw new SessionExpiredException();
		} else if(config != -1) {
			throw new ConfigIsLockedException();
		} else {
			config = configNum;
			// If the session is not yet established or no communicator is set, the lists are
			// installed later by createNewSessionAndInstallLists.
			if(sessionId != -1 && communicator != null) {
				communicator.installLists(config, cb);
			}
			return this;
		}
	}
	
	/**
	 * You can reset a config and reuse it by specifying another config number.
	 * @return AbkSession to chain with other AbkSession methods.
	 * @throws SessionExpiredException if this method is called on an already expired session.
	 */
	public AbkSession resetConfig (final Callback cb) throws SessionExpiredException {
		if(terminated) {
			throw new SessionExpiredException();
		} else if(config != -1) {
			if(sessionId != -1 && communicator != null) {
				communicator.uninstallLists(config, cb);
			}
			config = -1;
			return this;
		} else {
			return this;
		}
	}

	public int getConfig () {
		return config;
	}
	
	/**
	 * Ends the session.
	 * @throws SessionExpiredException if this method is called on an already expired session.
	 */
	public void endSession () throws SessionExpiredException {
		if(terminated) {
			throw new SessionExpiredException();
		} else {
			// Lists are uninstalled first, while the session id is still valid on the ABK.
			if (isLocked()) {
				this.resetConfig(null);
			}
			terminated = true;
			// This stops SessionHandler from treating further poll responses as events.
			sessionRequest.setLongPolling(false);
			removeSession(new Callback () {
				@Override
				public void call (Object arg) {
					// The thread quits only after the DELETE response arrives, so the request is
					// sent first.
					if (!sessionThread.quit())
						Log.i("ABK MODULE", "Looks like a sessionThread could not quit.");
				}
			});
		}
	}
	
	/**
	 * Checks whether a session expired or not.
	 * @return Returns true if the session is already terminated.
	 */
	public boolean isTerminated () {
		return terminated;
	}
	
	/**
	 * Checks whether a session has a fixed config number or not.
	 * @return Returns true if a config number was defined, but not overwritten.
	 */
	public boolean isLocked () {
		return config != -1;
	}
	
	public void connectionLost () {
		connectionIsLost = true;
		// Polling is switched off until reconnected() sets up a new session.
		sessionRequest.setLongPolling(false);
		integrator.onAbkLost();
	}
	
	public void reconnected () {
		// Acts only after connectionLost(). The old session id is not reused; a fresh session is
		// created and the locked config is reinstalled.
		if(connectionIsLost) {
			integrator.onAbkReconnected();
			connectionIsLost = false;
			createNewSessionAndInstallLists();
		}
	}
	
	/**
	 * Creates a new session and returns the SessionId in a Callback.
	 * @param cb Callback that will be called before the long polling function / route is accessed. 
	 */
	private void createSession (final Callback cb) {
		Log.i("ABKSession", "createSession");
		AbkRequest createRequest = new AbkRequest(device, "/abk/system_information/session_id");
		createRequest.setHttpMethod(AbkRequest.HttpMethod.POST);
		createRequest.setStringBody(AbkConstants.createSessionMessage());
		createRequest.setCallback(new Callback () {
				@Override
				public void call (Object input) {
					String jsonStr = ((AbkRequest) input).getStringResponse();
					if (jsonStr == null) {
						// The request failed without a reply.
						cb.call(null);
						return;
					}
					try {
						JSONObject json = new JSONObject(jsonStr);
						cb.call(json.getInt("SessionId"));
					} catch (JSONException jsone) {
						Log.i("ABK MODULE", "SessionId could not be correctly retrieved.");
						cb.call(null);
						jsone.printStackTrace();
					}
				}
			});
		
		Message newRequest = new Message();
		newRequest.obj = createRequest;
		try {
			Log.i("ABKSession", "reconnected createSession " + new String(createRequest.getBody()));
			sessionThread.postRequest(newRequest);
		} catch (InvalidClassException ice) {
			ice.printStackTrace();
		}
	}
	
	/**
	 * Removes the current session.
	 * @param cb Callback that will be called with the response of the DELETE request. 
	 */
	private void removeSession (final Callback cb) {
		AbkRequest closeRequest = new AbkRequest(device, "/abk/system_information/session_id");
		closeRequest.setHttpMethod(AbkRequest.HttpMethod.DELETE);
		closeRequest.setSessionId(sessionId);
		closeRequest.setCallback(cb);
		
		Message msg = new Message();
		msg.obj = closeRequest;
		try {
			sessionThread.postRequest(msg);
		} catch (InvalidClassException ice) {
			ice.printStackTrace();
		}
	}
	
	private void createNewSessionAndInstallLists () {
		Log.i("ABKSession", "createNewSessionAndInstallLists");
		createSession(new Callback () {
			@Override
			public void call (Object input) {
				if (input == null) {
					return;
				}
				sessionId = (int) input;
				// Long polling must be on before the request is posted, or its responses would be
				// routed to the callback path.
				sessionRequest.setLongPolling(true);
				sessionRequest.setSessionId(sessionId);
				Log.i("ABKSession", "createNewSessionAndInstallLists callback sessionId: " + sessionId + " config: " + config);
				
				/* Installing new lists */
				if(config != -1 && communicator != null) {
					try {
						communicator.installLists(config, null);
					} catch (SessionExpiredException see) {
						see.printStackTrace();
					}
				}
				
				Message newRequest = new Message();
				newRequest.obj = sessionRequest;
				try {
					Log.i("ABKSession", "createNewSessionAndInstallLists callback BODY: " + sessionRequest.getBody() + " URL: " + sessionRequest.getUrl());
					sessionThread.postRequest(newRequest);
				} catch (InvalidClassException ice) {
					ice.printStackTrace();
				}
			}
		});
	}
	
	private class SessionHandler extends Handler {
		/**
		 * Counts invalid responses since the last valid long-poll response, and limits logging and
		 * recreation to the first one.
		 */
		private int count = 0;
		
		public SessionHandler (final Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage (Message inputMessage) {
			if (AbkRequest.class.isAssignableFrom(inputMessage.obj.getClass())){
				AbkRequest r = (AbkRequest) inputMessage.obj;
				
				try {
					if (r.usingLongPolling()) {
						
						JSONObject obj = null;
						
						// With no response body, onAbkData receives null.
						if (r.getStringResponse() != null) {
							obj = new JSONObject(r.getStringResponse());
						}
						if(obj != null) {
							if(obj.has("Events")) {
								JSONArray events = obj.getJSONArray("Events");
								if (events.length() > 0) {
									integrator.onAbkEvent(events);
								}
							}
							if(obj.has("DataLists")) {
								JSONObject data = obj.getJSONObject("DataLists");
								if (data.length() > 0) {
									// The device's data is updated before the integrator is
									// notified.
									device.mayUpdateData(data, config);
									integrator.onAbkData(data);
								}
							}
						} else {
							integrator.onAbkData(null);
						}
						count = 0;
					} else {
						// Create and delete requests, and the session request once long polling is
						// off, go to their own callback.
						r.call();
					}
				} catch (JSONException jsone) {
					/* Only the first invalid response after a valid one is logged; if the ABK
					 * no longer knows the session, a new one is created. */
					if(count == 0) {
						Log.i("ABK MODULE", "Could not populate signal updates, due to invalid JSON.");
						jsone.printStackTrace();
						count++;
											
						if (r.getStringResponse().contains("Unknown session ID")) {
							Device.ConnectionState state = r.getDevice().connection();
							// While the device is lost, recreation is left to reconnected().
							if (state != Device.ConnectionState.LOST && state != Device.ConnectionState.STILL_LOST) {
								// Switched off first so responses arriving during recreation are
								// not parsed as events.
								sessionRequest.setLongPolling(false);
								createNewSessionAndInstallLists();
							}
						}
					}
				}
			}
		}
	}
}
