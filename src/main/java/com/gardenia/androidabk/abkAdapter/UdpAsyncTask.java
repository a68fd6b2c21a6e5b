package com.gardenia.androidabk.abkAdapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.IpPrefix;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Broadcasts a discovery UDP message to the network and returns an array of all found
* Devices after a timeout. The callback gets issued only if set.
*/
public class UdpAsyncTask extends AsyncTask<ArrayList<Device>,String, ArrayList<Device>> {

    private DatagramSocket udpSocket;
    private ArrayList<Device> known;
    private Callback callback;


    /**
     * Initialize AsyncTask with a callback
     * @param cb {@link Callback} to be issued on AsyncTask-end.
     */
    public UdpAsyncTask(Callback cb){
        this.callback = cb;
    }

    /**
     * Configures the UDP socket.
     */
    @Override
    protected void onPreExecute() {
        try {
            // Sends and listens on the fixed port 51234. A second task running at the same time
            // fails to bind and is cancelled.
            udpSocket = new DatagramSocket(51234);
            udpSocket.setBroadcast(true);
            // The 1 s timeout makes receive return regularly so the loop can notice cancellation.
            udpSocket.setSoTimeout(1000);
        } catch (SocketException e) {
            // The task is cancelled when the socket cannot be set up.
            cancel(true);
            e.printStackTrace();
        }
    }

    /** Sends the Discovery message.
     *  Returns a list with all the received devices.
     * @param knownParams The known devices, which can be seen in the network at the moment.
     *                    The list will be modified accordingly and returned as result of
     *                    the AsyncTask.
     */
    @Override
    protected ArrayList<Device> doInBackground(ArrayList<Device>... knownParams) {
        known = knownParams[0];

        try{
            byte[] discoveryMessage = AbkConstants.createUdpMessage().getBytes();
            DatagramPacket packet = new DatagramPacket(discoveryMessage, discoveryMessage.length, getBroadcastAddress(), 51234);

            Log.i("Send", "HostAddress: " + packet.getAddress().getHostAddress());
            Log.i("Send", "getLocalPort: " + packet.getPort());
            // The packet is sent three times because a single UDP datagram may be lost. A device
            // may answer more than once, so responses can hold duplicates.
            udpSocket.send(packet);
            udpSocket.send(packet);
            udpSocket.send(packet);
        } catch(Exception e) {
                e.printStackTrace();
        }

        ArrayList<Device> responses = new ArrayList<>();

        // The loop ends only by cancel(). The result is then delivered through onCancelled, not
        // onPostExecute, so callers must cancel the task to get it.
        try {
        while(!isCancelled()) {
            // Datagrams longer than 500 bytes are truncated and then fail JSON parsing.
            byte[] receiverBuffer = new byte[500];
            DatagramPacket pack = new DatagramPacket(receiverBuffer, receiverBuffer.length);
            try {
                udpSocket.receive(pack);
            } catch(IOException e) {
                Log.i("ABK MODULE", "Something happened with the UDP port, but it's most likely the expected timeout.");
            }

            // After a timeout the packet length is still the full 500. The resulting string of NUL
            // characters fails parsing and is logged as invalid.
            String message = new String(receiverBuffer, 0, pack.getLength());
            try{
                Log.i("ABK MODULE", "UDP-Discovery: message: " + message);
                JSONObject msg = new JSONObject(message);
                Log.i("ABK MODULE", "UDP-Discovery: JSONObject.message: " + msg.toString());
                Device dev = new Device(msg);
                responses.add(dev);
                publishProgress(message);

            } catch (JSONException e){
                Log.i("ABK MODULE", "UDP-Discovery: Received invalid format.");
            }
        }
        } finally {
            udpSocket.close();
        }
        return responses;
    }

    /**
     * Shows all responses to the message in the log.
     * @param params Responses as String with meta data
     */
    @Override
    protected void onProgressUpdate(String... params) {
        Log.i("ABK MODULE", "UDP-Dicovery::Received: "+params[0]);
    }

    @Override
    protected void onCancelled(ArrayList<Device> result) {
        if(udpSocket != null)
            udpSocket.close();
        // Known devices are matched before the new ones are appended, so only previously known
        // devices get reconnected or connectionLost.
        markDisconnected(known, result);
        addNewDevices(known, result);
        if(result != null)
            Log.i("ABK MODULE", "Device list has been build: "+result.toString());
        else
            Log.i("ABK MODULE", "Device list has NOT been build: "+result);
        if(callback != null)
            callback.call(known);
    }

    /**
     * Check all known {@link Device}s whether there are responses in the current list.
     * Not replied devices will be marked as disconnected.
     * @param knownDevices {@link Device}s that are known to the module are their responding state will
     *                    be set according to the {@param foundDevices}.
     * @param foundDevices The current list of currently responding {@Device}s.
     */
    private static void markDisconnected(ArrayList<Device> knownDevices, ArrayList<Device> foundDevices){
        if(knownDevices != null) {
            for (Device dev : knownDevices) {
                boolean match = false;
                for (Device foundDev : foundDevices) {
                    // Matching is by identity, and the first found device with that identity wins.
                    if (dev.is(foundDev.getIdentity())) {
                        dev.reconnected(foundDev);
                        match = true;
                        break;
                    }
                }
                if (!match) {
                    dev.connectionLost();
                }
            }
        }
    }

    /**
     * Add every new device from {@param foundDevices} that is unknown
     * to the {@param knownDevices} list. This way *knownDevices* gets
     * extended up to including *foundDevices*.
     * @param knownDevices List of {@link Device}s that are known to the module.
     * @param foundDevices The current list of currently responding {@Device}s.
     */
    private static void addNewDevices(ArrayList<Device> knownDevices, ArrayList<Device> foundDevices){
        if(foundDevices != null){
            for(Device dev : foundDevices){
                // This check uses Device.equals, whereas markDisconnected matches by is(identity).
                if(!knownDevices.contains(dev)){
                    knownDevices.add(dev);
                }
            }
        }
    }

    /**
     * Calculates the broadcast address of the subnet.
     * @return The broadcast address belonging to the subnet.
     * @throws IOException Thrown by the parent method.
     */
    private InetAddress getBroadcastAddress() throws IOException {

        // This limited broadcast address is kept when no subnet can be derived.
        InetAddress defaultBroadcastINETAddress = InetAddress.getByName("255.255.255.255");
        WifiManager wifi = (WifiManager) AbkManager.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifi == null) {
            Log.i("ABK MODULE", "Broadcast Address: Wifi is null ");
        } else {
            DhcpInfo dhcp = wifi.getDhcpInfo();

            if (dhcp == null) {
                Log.i("ABK MODULE", "Broadcast Address: DHCP is null ");
                InetAddress broadcastINETAddress =  getBroadcastAddressFromConnectivityManager();
                defaultBroadcastINETAddress = broadcastINETAddress!=null?broadcastINETAddress:defaultBroadcastINETAddress;
            } else if (dhcp.netmask == 0){
                Log.i("ABK MODULE", "Broadcast Address: Subnet mask is not available ");
                InetAddress broadcastINETAddress =  getBroadcastAddressFromConnectivityManager();
                defaultBroadcastINETAddress = broadcastINETAddress!=null?broadcastINETAddress:defaultBroadcastINETAddress;
            }else {
                int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
                byte[] quads = new byte[4];
                for (int k = 0; k < 4; k++)
                    quads[k] = (byte) (broadcast >> (k * 8));
                defaultBroadcastINETAddress = InetAddress.getByAddress(quads);
            }
        }
        return defaultBroadcastINETAddress;
    }

    /**
     * Derives the IPv4 broadcast address from the routes of the connected
     * ethernet or, failing that, wifi network.
     * @return The broadcast address, or null if none could be determined.
     */
    private InetAddress getBroadcastAddressFromConnectivityManager() throws IOException{
        // Returns null unless an IPv4 route with a non-zero prefix is found.
        InetAddress finalAddress = null;
        InetAddress prefixInetAddress = null;
        int prefixLength = -1;

        ConnectivityManager cm = (ConnectivityManager)
                AbkManager.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm!=null) {
            Network[] networks = cm.getAllNetworks();
            if(networks != null){
                boolean isWIFIAvailable = false;
                boolean isEthernetAvailable = false;
                LinkProperties lp_WiFi = null;
                LinkProperties lp_Ethernet = null;
                LinkProperties lp = null;

                for(Network network : networks){
                    if(network != null){
                        NetworkInfo networkInfo = cm.getNetworkInfo(network);
                        if(networkInfo != null){
                            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                if (networkInfo.isConnected()) {
                                    isWIFIAvailable = true;
                                    lp_WiFi = cm.getLinkProperties(network);
                                }
                            }else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                                if (networkInfo.isConnected()) {
                                    isEthernetAvailable = true;
                                    lp_Ethernet = cm.getLinkProperties(network);
                                }
                            }
                        }
                    }
                }
                // Ethernet takes precedence over wifi. Among several connected networks of one
                // type, the last one seen is used.
                if(isEthernetAvailable){
                    lp = lp_Ethernet;
                }else if(isWIFIAvailable){
                    lp = lp_WiFi;
                }
                if(lp != null){
                    Log.i("ABK MODULE", "InterfaceName: "+lp.getInterfaceName());
                    for(LinkAddress address : lp.getLinkAddresses()){
                        int netPrefix = address.getPrefixLength();
                        InetAddress broadcast = address.getAddress();
                        Log.i("ABK MODULE", "netPrefix: "+netPrefix);
                        Log.i("ABK MODULE", "broadcast: "+broadcast.getHostAddress());
                        // A ':' marks an IPv6 address, which is skipped. The last IPv4 link
                        // address wins.
                        if(!broadcast.getHostAddress().contains(":")&&netPrefix>0){
                            prefixLength = netPrefix;
                        }
                    }

                    for(RouteInfo routeInfo : lp.getRoutes()){
                        String routeInterface = routeInfo.getInterface();
                        IpPrefix ipePrefix = routeInfo.getDestination();
                        InetAddress prefixAddress = ipePrefix.getAddress();
                        int ipeprefixLength = ipePrefix.getPrefixLength();

                        Log.i("ABK MODULE", "routeInterfaceNAme: "+routeInterface);
                        Log.i("ABK MODULE", "prefixAddress: "+prefixAddress.getHostAddress());
                        Log.i("ABK MODULE", "ipeprefixLength: "+ipeprefixLength);

                        if(!prefixAddress.getHostAddress().contains(":") && ipeprefixLength>0){
                            prefixInetAddress = prefixAddress;
                            prefixLength = ipeprefixLength;
                        }
                    }
                }else {
                    Log.i("ABK MODULE", "NetworkInterface is null");
                }
            }
        }
        // Only a route supplies prefixInetAddress, so a link-address prefix alone yields no
        // result.
        if(prefixInetAddress != null && prefixLength != -1){
            byte[] prefixAddressInBytes = prefixInetAddress.getAddress();
            int prefixAddressInInt = ByteBuffer.wrap(prefixAddressInBytes).getInt();
            int hostAddressInInt = ((int)Math.pow(2,32-prefixLength))-1;
            int broadcastAddressInInt = prefixAddressInInt | hostAddressInInt;
            byte[] broadcastAddressInBytes = new byte[4];
            ByteBuffer.wrap(broadcastAddressInBytes).putInt(broadcastAddressInInt);
            finalAddress = InetAddress.getByAddress(broadcastAddressInBytes);
            Log.i("ABK MODULE", "Broadcast Address from cm: "+finalAddress.getHostAddress());
        }
        return finalAddress;
    }
}
