package com.gardenia.androidabk.abkAdapter;

import android.text.format.Time;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client class that abstract device server communication
 *
 * provides various functions such as loading and storing of configurations
 * setting up and terminating communication
 *
 */
public class AbkCommunicator {

    /**
     * Set only when the configuration response could not be parsed as JSON. The raw bytes are then
     * kept for getCustomConfigStringContent.
     */
    private byte[] customConfigContent;
    private AbkManager manager;
    private Device device;
    private AbkSession session;
    /**
     * Index of the selected configuration. -1 means none has been chosen yet, and
     * getViewConfiguration() then returns null.
     */
    private int config = -1;
    /**
     * Hex MD5 of the last variable list received. It stays null if no list was fetched or hashing
     * failed.
     */
    private String mChannelListMD5Value;
    /**
     * MD5 sent by the server with the configuration Url. It is set only when a non-empty Url is
     * returned, and reset to null when the info reply is not valid JSON.
     */
    private String mViewConfigMD5Value = null;

    // constructor without a session
    public AbkCommunicator(AbkManager m, Device d) {
        manager = m;
        device = d;
    }

    // constructor to be invoked by the session object
    AbkCommunicator(AbkManager m, Device d, AbkSession s) {
        manager = m;
        device = d;
        session = s;

        // If the session already has a communicator, the exception is only logged. This instance
        // still keeps and uses the session, so two communicators may then share it.
        try {
            session.setAbkCommunicator(this);
        } catch(AlreadySetException e) {
            Log.i(AbkConstants.LOG_TAG, "Looks like this session is already used by another AbkCommunicator");
            e.printStackTrace();
        }
    }

    public String getDeviceName() {
        return device.getName();
    }

    /**
     * Release all objects this communicator depends on.
     *
     * @return this instance
     *
     */
    public AbkCommunicator unlink() {
        // The session is quit before the fields are cleared, because quitting needs it. After
        // unlink, no method that touches manager, device or session may be called.
        device.quitSession(session);
        manager = null;
        device = null;
        session = null;
        return this;
    }

    /**
     * Disconnect this communicator and delete all its session related data.
     *
     * @return this instance
     *
     */
    public AbkCommunicator removeSession() {
        // The reference is dropped even when the session had already ended. Later dispatchEvent
        // calls then do nothing.
        try {
            session.endSession();
        } catch(SessionExpiredException e) {
            Log.i(AbkConstants.LOG_TAG, "The session has already been ended.");
            e.printStackTrace();
        }
        session = null;
        return this;
    }


    /**
     * Determine what signals are used by the configuration, that is currently selected by this communicator.
     *
     * @return a list of all signals in use, where the key is the identifier used in the configuration;
     * 			the value contains a JSON representation of the mapping from the configuration.
     *
     */
    public HashMap getUsedSignals() {
        // This uses the index chosen in this communicator, while getSignalsMaps asks the session
        // for its config. The two can differ until startDataAcquisition has run.
        return device.getUsedSignals(config);
    }

    public HashMap getSignalsMaps() {
        return device.getSignalsMaps(session.getConfig());
    }

    // Start connection with preset configuration
    // TODO rewrite/remove
    public AbkCommunicator startDataAcquisition(Callback cb) throws ConfigIsLockedException, SessionExpiredException {
        // This uses the index left by presetConfig or an earlier start call. It is still -1 if
        // neither has run.
        startDataAcquisition(config, cb);
        return this;
    }

    // Setting up data acquisition for a certain config (lock that config)
    public AbkCommunicator startDataAcquisition(String configName, Callback cb) throws UnknownConfigException, ConfigIsLockedException, SessionExpiredException {
        // A malformed stored configuration is only logged. No acquisition is started, and the
        // caller still gets this instance back.
        try {
            startDataAcquisition(device.indexOfConfig(configName), cb);
        } catch(JSONException e) {
            Log.i(AbkConstants.LOG_TAG, "One of the available configurations had an unexpected structure.");
            e.printStackTrace();
        }
        return this;
    }

    // Setting up data acquisition for a certain config (lock that config)
    public AbkCommunicator startDataAcquisition(int configNum, Callback cb) throws ConfigIsLockedException, SessionExpiredException {
        // The index is stored before the session is asked, so it changes even when useConfig
        // throws.
        config = configNum;
        session.useConfig(config, cb);
        return this;
    }

    // Terminate data acquisition and free up config
    public AbkCommunicator stopDataAcquisition(Callback cb) throws SessionExpiredException {
        session.resetConfig(cb);
        return this;
    }

    // set Config to be applied with startDataAcquisition
    public void presetConfig(String configName) throws UnknownConfigException, ConfigIsLockedException {
        try {
            // The lock is checked first, so a locked session leaves both the index and the signal
            // maps unchanged.
            if(session.isLocked())
                throw new ConfigIsLockedException();
            // If the lookup throws, config keeps its previous value.
            config = device.indexOfConfig(configName);
            device.generateUsedSignalsMaps(config);

        } catch (JSONException e) {
            Log.i(AbkConstants.LOG_TAG, "One of the available configurations had an unexpected structure.");
            e.printStackTrace();
        }
    }

    // get View config
    public JSONObject getViewConfiguration() {
        return (config != -1 ? getViewConfiguration(config) : null);
    }

    // get View config
    public JSONObject getViewConfiguration(String configName) throws UnknownConfigException {
        // This stays null when a stored configuration is malformed.
        JSONObject vcfg = null;
        try {
            vcfg = getViewConfiguration(device.indexOfConfig(configName));
        } catch (JSONException e) {
            Log.i(AbkConstants.LOG_TAG, "One of the available configurations had an unexpected structure.");
            e.printStackTrace();
        }

        return vcfg;
    }

    // internal method to retrieve view config
    public JSONObject getViewConfiguration(int configNum) {
        return device.getViewConfiguration(configNum);
    }

    /**
     * Dispatch a given event to the device this communicator is connected to.
     *
     * @param e		event to be dispatched
     *
     * @return this instance
     */
    public AbkCommunicator dispatchEvent(AbkEvent e) {
        // Events are dropped silently when there is no live session. The sender is set before
        // toString(), so the serialized body carries the session id.
        if(session != null && (!session.isTerminated())) {
            try {
                e.setSender(session.getSessionId());
                manager.request(device.createUrl(AbkConstants.CLIENT_EVENT_URL), session.getSessionId(), e.toString(), AbkRequest.HttpMethod.PUT, null);
            } catch(SessionExpiredException ex) {
                ex.printStackTrace();
            }
        }
        return this;
    }

    // loads system time from the server
    public AbkCommunicator loadTime(final Callback cb) {
        // A session id of -1 is passed for requests made without a session.
        manager.request(device.createUrl("/abk/system_information/current_time"), -1, "", AbkRequest.HttpMethod.GET, new Callback() {

            @Override
            public void call(Object param) {
                try {
                    String timeString = (new JSONObject(((AbkRequest)param).getStringResponse())).getString("Time");
                    Time t = new Time();
                    // The "Time" value is expected to carry one extra character at each end, which
                    // is cut off before RFC 3339 parsing. For example, a 22-character value leaves
                    // its inner 20. The callback gets null when the reply is not JSON or has no
                    // "Time".
                    t.parse3339(timeString.substring(1, timeString.length()-1));
                    cb.call(t);
                } catch (JSONException e) {
                    Log.i(AbkConstants.LOG_TAG, "Could not convert timestring to Time instance");
                    cb.call(null);
                    e.printStackTrace();
                }
            }
        });

        return this;
    }

    public AbkCommunicator addConfig(JSONObject cfg) throws JSONException {
        device.addConfig(cfg);
        return this;
    }

    /**
     * Store a file in the server
     *
     * @param fname	file name
     * @param data	file's content
     * @param cb	callback function to be invoked once file has been stored
     *
     * @return this instance
     */
    // TODO generalize
    public AbkCommunicator storeFile(String fname, byte[] data, Callback cb) {
        // The file name is appended to the path as given, without escaping.
        manager.request(device.createUrl(AbkConstants.COMMON_FILE_URL + '/' + fname), -1, data, AbkRequest.HttpMethod.PUT, cb);
        return this;
    }

    /**
     * Load a file from the server
     *
     * @param fname	file name
     * @param cb	callback function to be invoked once file is loaded. Content is passed as first (and only)
     * 			in the form of a byte array.
     *
     * @return this instance
     */
    // TODO generalize
    public AbkCommunicator loadFile(String fname, final Callback cb) {
        manager.request(device.createUrl(AbkConstants.COMMON_FILE_URL + '/' + fname), -1, "", AbkRequest.HttpMethod.GET, new Callback() {
            @Override
            public void call(Object param) {
                byte[] data = ((AbkRequest)param).getResponse();
                cb.call(data);
            }
        });
        return this;
    }

    /**
     * Store client state
     *
     * @param cb   	callback function to be invoked once file has been stored
     * @param data	the client state in form of a byte array
     *
     * @return this instance
     */
    // TODO generalize
    public AbkCommunicator storeState(Callback cb, byte[] data) {
        manager.request(device.createUrl(AbkConstants.STATE_FILE_URL + '/' + AbkConstants.CLIENT_STATE_NAME), -1, data, AbkRequest.HttpMethod.PUT, cb);
        return this;
    }

    /**
     * Load client state
     *
     * @param cb   	callback function to be invoked once state is loaded. State is passed to callback function in the
     * 				form of a byte array
     *
     * @return this instance
     */
    // TODO generalize
    public AbkCommunicator loadState(final Callback cb) {
        manager.request(device.createUrl(AbkConstants.STATE_FILE_URL + '/' + AbkConstants.CLIENT_STATE_NAME), -1, "", AbkRequest.HttpMethod.GET, new Callback() {
            @Override
            public void call(Object param) {
                byte[] data = ((AbkRequest)param).getResponse();
                try {
                    // Decoding only feeds the log line. The callback always receives the raw
                    // bytes, even when decoding fails.
                    String stringContent = new String (data, "UTF-8");
                    Log.i(AbkConstants.LOG_TAG, "ABKComm Loaad State: "+stringContent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                cb.call(data);
            }
        });
        return this;
    }

    /**
     * Load a form from the server
     *
     * @param formname  form identifier
     * @param cb        callback function to be invoked once form is loaded. Form representation is passed as
     *                  JSON object
     *
     * @return this instance
     */
    public AbkCommunicator loadForm(String formname, final Callback cb) {
        manager.request(device.createUrl(AbkConstants.FORM_URL + '/' + formname), -1, "", AbkRequest.HttpMethod.GET, new Callback() {
            @Override
            public void call(Object param) {
                try {
                    // The callback gets null when the reply is not a JSON object.
                    JSONObject form = new JSONObject(((AbkRequest)param).getStringResponse());
                    cb.call(form);
                } catch (JSONException e) {
                    cb.call(null);
                    e.printStackTrace();
                }
            }
        });
        return this;
    }

    /**
     * Store form to server
     *
     * @param formname  name of form to be submitted
     * @param formdata  filled out form (including data) in JSON format
     * @param cb        callback to be invoked as soon as form has been submitted to server. The server's response
     *                  is passed in the form of a byte array.
     *
     * @return this instance
     */
    public AbkCommunicator submitForm(String formname, JSONObject formdata, final Callback cb) {
        manager.request(device.createUrl(AbkConstants.FORM_URL+'/'+formname), -1, formdata.toString(), AbkRequest.HttpMethod.PUT, new Callback() {
            @Override
            public void call(Object param) {
                // The raw response bytes are passed on unparsed.
                cb.call(((AbkRequest)param).getResponse());
            }
        });
        return this;
    }


    /**
     * Retrieve an array of available configurations
     */
    public String[] getConfigNameList() {
        return device.getConfigNameList();
    }

    /**
     * Variables are loaded first, then configurations. A JSON reply becomes the only configuration
     * and the callback gets null. A non-JSON reply empties the configuration list and the callback
     * gets the raw bytes. A null reply also empties the list and the callback gets null.
     */
    public AbkCommunicator loadConfigList(final Callback cb) {
        // TODO using retrieveAvailableVariables and retrieveAvailableConfigs may Hang the app.
        // Should consider loading the configuration only once the user click on the *BK icon.
        // For now it seems to be ok doing the load at session start up (if nothing yet send/received from the server)
        retrieveAvailableVariables(device, new Callback() {
            @Override
            public void call(Object param) {
                Log.i("LOADCONFIGList", "@@@@@ retrieveAvailableVariables callback called: ");
                retrieveAvailableConfigs(device, new Callback() {
                    @Override
                    public void call(Object param) {
                        // TODO retrieve variable Meta Data, channel List as well
                        try {
                            JSONObject[] cfgs = null;
                            if(param != null) {
                                String message = ((AbkRequest) param).getStringResponse();
                                try {
                                    Log.i("LOADCONFIGList", "@@@@@ retrieveAvailableConfigs: "+message);
                                    // The whole reply is stored as a single configuration.
                                    JSONObject fullObj = new JSONObject(message);
                                    cfgs = new JSONObject[1];
                                    cfgs[0] = fullObj;
                                    device.setConfigs(cfgs);
                                } catch(JSONException e) {
                                    if(device != null)
                                        device.setConfigs(new JSONObject[0]);
                                    byte[] responseWithEncoding = ((AbkRequest)param).getResponse();
                                    Log.i("LOADCONFIGList", "@@@@@ retrieveAvailableConfigs EXCEPTION: "+ (new String (responseWithEncoding)));
                                    setCustomConfigStringContent(responseWithEncoding);
                                    cb.call(responseWithEncoding);
                                    return;
                                }
                            }
                            else {
                                if(device != null)
                                    device.setConfigs(new JSONObject[0]);
                            }
                            // This is reached for a stored JSON config and for a null reply. If
                            // setConfigs throws a JSONException, it is only printed and cb is never
                            // called. A locked configuration still calls cb with null.
                            cb.call(null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ConfigIsLockedException e) {
                            e.printStackTrace();
                            cb.call(null);
                        }
                    }
                });
            }
        });

        return this;
    }



    /**
     * For every variable specified in the configuration, send their description to the server
     *
     * @param cfg   configuration number
     * @param cb    callback to be invoked as soon as lists have been transmitted
     *
     * @throws SessionExpiredException
     */
    void installLists(int cfg, final Callback cb) throws SessionExpiredException {
        // Every entry of the four lists is sent as its own PUT, in the order daq, mam, mail, dat.
        // A missing list counts as empty.
        JSONObject config = device.getConfig(cfg);
        try {
            if(config.has(AbkConstants.CONF_DATA)) {
                JSONObject confData = config.getJSONObject(AbkConstants.CONF_DATA);
                JSONArray daqList = null;
                JSONArray mamList = null;
                JSONArray mailList = null;
                JSONArray datList = null;

                if(confData.has(AbkConstants.CONF_DAQ))
                    daqList = confData.getJSONArray(AbkConstants.CONF_DAQ);
                else
                    daqList = new JSONArray();

                if(confData.has(AbkConstants.CONF_MAM))
                    mamList = confData.getJSONArray(AbkConstants.CONF_MAM);
                else
                    mamList = new JSONArray();

                if(confData.has(AbkConstants.CONF_MAIL))
                    mailList = confData.getJSONArray(AbkConstants.CONF_MAIL);
                else
                    mailList = new JSONArray();

                if(confData.has(AbkConstants.CONF_DAT))
                    datList = confData.getJSONArray(AbkConstants.CONF_DAT);
                else
                    datList = new JSONArray();

                // Replies are counted over all four lists. For example, 2 daq + 1 mam + 0 mail + 1
                // dat entries give 4, so cb fires after the fourth reply. With no entries, or no
                // data section, nothing is sent and cb is called at once.
                final int allListCount = daqList.length() + mamList.length() + datList.length() + mailList.length();
                Callback checkDoneCb = new Callback() {
                    private int listCounter = 0;

                    @Override
                    public void call(Object param) {
                        listCounter++;
                        if(listCounter >= allListCount) {
                            if(cb != null) {
                                cb.call(null);
                            }
                        }
                    }

                };

                for(int i = 0; i < daqList.length(); i++)
                    installList("daq_list", daqList.getJSONObject(i).toString(), checkDoneCb);

                for(int i = 0; i < mamList.length(); i++)
                    installList("mam_daq_list", mamList.getJSONObject(i).toString(), checkDoneCb);

                for(int i = 0; i < mailList.length(); i++)
                    installList("mailbox_daq_list", mailList.getJSONObject(i).toString(), checkDoneCb);

                for(int i = 0; i < datList.length(); i++)
                    installList("daq_trend", datList.getJSONObject(i).toString(), checkDoneCb);

                if(allListCount == 0 && cb != null)
                    cb.call(null);
            } else if(cb != null) {
                cb.call(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Remove all variables installed with this configuration from the memory of the server
     *
     * @param cfg   configuration number
     * @param cb    callback to be invoked once all lists were deleted
     *
     * @throws SessionExpiredException
     */
    void uninstallLists(int cfg, final Callback cb) throws SessionExpiredException {
        // Each list is identified by its META_NAME. An entry without one throws, the remaining
        // lists are not removed, and cb is never called.
        JSONObject config = device.getConfig(cfg);
        try {
            if(config.has(AbkConstants.CONF_DATA)) {
                JSONObject confData = config.getJSONObject(AbkConstants.CONF_DATA);
                JSONArray daqList = null;
                JSONArray mamList = null;
                JSONArray mailList = null;
                JSONArray datList = null;

                if(confData.has(AbkConstants.CONF_DAQ))
                    daqList = confData.getJSONArray(AbkConstants.CONF_DAQ);
                else
                    daqList = new JSONArray();

                if(confData.has(AbkConstants.CONF_MAM))
                    mamList = confData.getJSONArray(AbkConstants.CONF_MAM);
                else
                    mamList = new JSONArray();

                if(confData.has(AbkConstants.CONF_MAIL))
                    mailList = confData.getJSONArray(AbkConstants.CONF_MAIL);
                else
                    mailList = new JSONArray();

                if(confData.has(AbkConstants.CONF_DAT))
                    datList = confData.getJSONArray(AbkConstants.CONF_DAT);
                else
                    datList = new JSONArray();

                // Failed deletions also count toward completion, so cb says only that every reply
                // arrived.
                final int allListCount = daqList.length() + mamList.length() + datList.length() + mailList.length();
                Callback checkDoneCb = new Callback() {
                    private int listCounter = 0;

                    @Override
                    public void call(Object param) {
                        listCounter++;
                        if(listCounter >= allListCount) {
                            if(cb != null) {
                                cb.call(null);
                            }
                        }
                    }

                };

                for(int i = 0; i < daqList.length(); i++)
                    uninstallList("daq_list", daqList.getJSONObject(i).getString(AbkConstants.META_NAME), checkDoneCb);

                for(int i = 0; i < mamList.length(); i++)
                    uninstallList("mam_daq_list", mamList.getJSONObject(i).getString(AbkConstants.META_NAME), checkDoneCb);

                for(int i = 0; i < mailList.length(); i++)
                    uninstallList("mailbox_daq_list", mailList.getJSONObject(i).getString(AbkConstants.META_NAME), checkDoneCb);

                for(int i = 0; i < datList.length(); i++)
                    uninstallList("daq_trend", datList.getJSONObject(i).getString(AbkConstants.META_NAME), checkDoneCb);

                if(allListCount == 0 && cb != null)
                    cb.call(null);
            } else if(cb != null) {
                cb.call(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Send a variable description list to the server.
     *
     * @param listUrl   where to send the list. This should be one of {@code daq_list}, {@code mam_daq_list}, {@code mailbox_daq_list} or {@code daq_trend}
     * @param list      object describing all the variables to be declared to the server
     * @param cb        callback that will be invoked as soon as the list has been transmitted
     * @throws SessionExpiredException
     */
    void installList(String listUrl, final String list, final Callback cb) throws SessionExpiredException {
        // The reply is not inspected, so cb runs with null whatever the server answered.
        // getSessionId throws before anything is sent if the session has expired.
        AbkRequest listRequest = new AbkRequest(device.createUrl(AbkConstants.VARIABLES_URL +'/'+listUrl));
        listRequest.setHttpMethod(AbkRequest.HttpMethod.PUT);
        listRequest.setSessionId(session.getSessionId());
        listRequest.setStringBody(list);
        listRequest.setCallback(new Callback() {
            @Override
            public void call(Object param) {
                if(cb != null)
                    cb.call(null);
            }
        });
        manager.request(listRequest);
    }

    /**
     * Deallocate memory for a specific variable description list.
     *
     * @param listUrl       list to be deallocated. This should be one of {@code daq_list}, {@code mam_daq_list}, {@code mailbox_daq_list} or {@code daq_trend}
     * @param listName      Identifier of the list to be deallocated (Taken from the {@code AbkConstants.META_NAME} field of the description JSON object)
     * @param cb            callback that will be invoked once the list has been removed from the memory of the server
     * @throws SessionExpiredException
     */
    void uninstallList(String listUrl, final String listName, final Callback cb) throws SessionExpiredException {

        try {
            AbkRequest listRequest = new AbkRequest(device.createUrl(AbkConstants.VARIABLES_URL +'/'+listUrl));
            listRequest.setHttpMethod(AbkRequest.HttpMethod.DELETE);
            listRequest.setSessionId(session.getSessionId());
            // The body names the list to delete, for example {"Name":"x"}.
            listRequest.setStringBody((new JSONObject()).put(AbkConstants.META_NAME, listName).toString());
            listRequest.setCallback(new Callback() {
                @Override
                public void call(Object param) {
                    String message = ((AbkRequest)param).getStringResponse();
                    try {
                        Log.i("ABKSession", "@@@@@ uninstallList message: "+message + " listName: "+listName);
                        JSONObject lst = new JSONObject(message);
                        // Success requires the server to echo the same name. Any other reply, or
                        // an unparsable one, gives false.
                        if(lst.getString(AbkConstants.META_NAME).equals(listName) && cb != null) {
                            cb.call(true);
                            return;
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(cb != null)
                        cb.call(false);
                    else
                        return;
                }
            });
            manager.request(listRequest);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * This works in two steps: POST the client identity to the info URL, then GET the Url the
     * server returns. If manager or device is null, nothing is sent and cb is never called.
     */
    private void retrieveAvailableConfigs(final Device device, final Callback cb) {
        Log.i("LOADCONFIGList", "@@@@@ retrieveAvailableConfigs called: ");
        Callback infoCb = new Callback() {
            @Override
            public void call(Object param) {
                String response = ((AbkRequest) param).getStringResponse();
                String viewConfigMD5 = null;
                try {
                    Log.i("LOADCONFIGList", "@@@@@ retrieveAvailableConfigs response: " + response);
                    JSONObject rsp = new JSONObject(response);
                    String url = rsp.getString("Url");
                    // the MD5 entry is optional
                    if (rsp.has("MD5")) {
                        viewConfigMD5 = rsp.getString("MD5");
                    }
                    Log.i("LOADCONFIGList", "@@@@@ retrieveAvailableConfigs url: " + url);
                    // An empty Url means there is no configuration. The callback gets null and the
                    // stored MD5 is left as it was.
                    if (url.length() > 0) {
                        setCustomViewConfigMD5(viewConfigMD5);
                        manager.request(device.createUrl(url), -1, "", AbkRequest.HttpMethod.GET, cb);
                    } else {
                        cb.call(null);
                    }
                } catch (JSONException e) {
                    setCustomViewConfigMD5(null);
                    cb.call(null);
                    e.printStackTrace();
                }
            }


        };
        if(manager != null && device != null)
            manager.request(device.createUrl(AbkConstants.CONFIG_INFO_URL), -1, AbkConstants.createConfigInfoMessage(), AbkRequest.HttpMethod.POST, infoCb);
    }


    /**
     * This is a chain of four requests, each started from the previous reply: variable list,
     * variable metadata (posting that list), mailbox list, and mailbox metadata (posting that
     * list). cb then gets the last reply. Parse errors and AlreadySetException in a metadata step
     * are only printed, and the chain continues.
     */
    private void retrieveAvailableVariables(final Device device, final Callback cb) {
        Callback mailmetaCb = new Callback() {
            @Override
            public void call(Object param) {
                JSONObject o;
                try {
                    o = new JSONObject(((AbkRequest)param).getStringResponse());
                    device.setMailboxes(o.getJSONArray("MetaData"));
                } catch (JSONException | AlreadySetException e) {
                    e.printStackTrace();
                }
                if(cb != null)
                    Log.i("LOADCONFIGList", "@@@@@ retrieveAvailableVariables AbkConstants.MAIL_META_URL called: ");
                else
                    Log.i("LOADCONFIGList", "@@@@@ retrieveAvailableVariables AbkConstants.MAIL_META_URL not called: ");

                cb.call(param);
            }
        };

        Callback mailboxCb = new Callback() {
            @Override
            public void call(Object param) {
                AbkRequest infoRequest = new AbkRequest(device, AbkConstants.MAIL_META_URL);
                infoRequest.setHttpMethod(AbkRequest.HttpMethod.POST).
                        setStringBody(((AbkRequest)param).getStringResponse()).setCallback(mailmetaCb);

                if(manager != null && infoRequest != null)
                    manager.request(infoRequest);
            }
        };
        Callback varmetaCb = new Callback() {
            @Override
            public void call(Object param) {
                JSONObject o;
                try {
                    o = new JSONObject(((AbkRequest)param).getStringResponse());
                    device.setVariables(o.getJSONArray("MetaData"));
                } catch (JSONException | AlreadySetException e) {
                    e.printStackTrace();
                }

                AbkRequest infoRequest = new AbkRequest(device, AbkConstants.MAIL_LIST_URL);
                infoRequest.setCallback(mailboxCb);

                if(manager != null && infoRequest != null)
                    manager.request(infoRequest);
            }
        };
        Callback varlistCb = new Callback() {
            @Override
            public void call(Object param) {
                AbkRequest infoRequest = new AbkRequest(device, AbkConstants.VAR_META_URL);

                // The hash covers the variable list text exactly as received.
                setChannelListMD5Value(stringToMD5(((AbkRequest)param).getStringResponse()));
                infoRequest.setHttpMethod(AbkRequest.HttpMethod.POST).
                        setStringBody(((AbkRequest)param).getStringResponse()).setCallback(varmetaCb);

                if(manager != null && infoRequest != null)
                    manager.request(infoRequest);
            }
        };

        AbkRequest infoRequest = new AbkRequest(device,  AbkConstants.VAR_LIST_URL);
        infoRequest.setCallback(varlistCb);

        manager.request(infoRequest);
    }

    /**
     * Returns 32 lowercase hex characters, or null for null input or when hashing fails. The bytes
     * come from the platform default charset, so non-ASCII text can hash differently across
     * platforms.
     */
    public String  stringToMD5 (String stringContent) {
        byte[] buffer;
        String s = null;
        if (stringContent != null) {
            try {
                buffer = stringContent.getBytes();
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(buffer, 0, buffer.length);
                byte[] md5Bytes = digest.digest();

                s = "";
                for (int i = 0; i < md5Bytes.length; i++) {
                    // Adding 0x100 forces three hex digits, and substring(1) keeps the leading
                    // zero. For example, byte 0x0A gives 266, which is "10a" in hex, kept as "0a".
                    s = s + Integer.toString((md5Bytes[i] & 0xFF) + 0x100, 16).substring(1);
                }
            }
            catch (Exception e) {
                s = null;
            }
        }
        return s;
    }

    private void setChannelListMD5Value(String stringContent) {
        mChannelListMD5Value = stringContent;
    }

    public String getChannelListMD5Value () {
        return mChannelListMD5Value;
    }

    private void setCustomViewConfigMD5 (String stringContent) {
        mViewConfigMD5Value = stringContent;
    }

    public String getCustomViewConfigMD5 () {
        return mViewConfigMD5Value;
    }

    private void setCustomConfigStringContent (byte[] customConfig) {
        customConfigContent = customConfig;
    }

    public byte[] getCustomConfigStringContent () {
        return customConfigContent;
    }

}
