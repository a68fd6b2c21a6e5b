package com.gardenia.androidabk.abkAdapter;

/**
 * To create a new UDP-port as asynchronously running task.
 */
public class UdpAsyncTaskFactory {

    /**
     * Start a new UDP-Discover-Message sending and receiving task.
     * @param call The callback to be issued.
     * @return The UdpAsyncTask instance.
     */
    public UdpAsyncTask create(Callback call){
        // A new task is returned on every call because an AsyncTask can execute only once.
        return new UdpAsyncTask(call);
    }
}
