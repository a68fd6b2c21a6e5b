package device;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Stand-in for the logger device (test scope, not part of the app): the IPEhub2, IPEconnect
 * hotspot, IPE WiFi logger and ComGate as the app reaches them, all on 127.0.0.1 (the app's
 * device address setting points there). It serves FTP on port 21 (users ftp/ftp and admin/PASS,
 * passive mode, uploads, deletes and renames kept) from a folder holding the remote layout the app
 * reads, and XCP over TCP and UDP ({@link LoggerXcp}) streaming values computed from time for the
 * channels of the configurations it serves ({@link LoggerConfig}).
 * <p>
 * The kind decides what the FTP folder announces: {@code hub2} (IPEhub2 configuration and log
 * files only), {@code hotspot} (plus {@code IPEhub2_config/TESTdrive_config} with
 * {@code IPEconnect.conf}) or {@code wifi} (plus {@code ipemotionapp/ipaddress.txt} naming this
 * machine). The ComGate's configuration, which the app opens from its storage, is written beside
 * the FTP folder ({@link #comGateConfig()}).
 * <p>
 * Run: {@code java -cp <test class path> device.LoggerDevice start [hub2|hotspot|wifi] [folder]}
 * (runs until stopped; port 21 needs root) and {@code java -cp ... device.LoggerDevice stop}.
 * In-process: {@link #start(String, File)} and {@link #stop()}; {@link #commands()} lists the XCP
 * commands received, e.g. {@code "5555 STORING_START"} or {@code "5555 MARKER text"}.
 */
public final class LoggerDevice {

    /** The address every service binds to and that ipaddress.txt names. */
    public static final String HOST = "127.0.0.1";
    /** The FTP port, as the app has it. */
    public static final int FTP_PORT = 21;
    private static final File STOP_FLAG = new File(System.getProperty("java.io.tmpdir"), "logger-device.stop");
    private static final List<String> COMMANDS = Collections.synchronizedList(new ArrayList<>());
    private static FtpServer sFtp;
    private static LoggerXcp sXcp;
    private static File sFolder;

    private LoggerDevice() {
    }

    /** {@code start [kind] [folder]} runs the device until {@code stop} is run. */
    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("stop")) {
            Files.write(STOP_FLAG.toPath(), new byte[0]);
            for (int i = 0; i < 50 && STOP_FLAG.exists(); i++) {
                Thread.sleep(100);
            }
            return;
        }
        STOP_FLAG.delete();
        File ftpFolder = start(args.length > 1 ? args[1] : "hub2", args.length > 2 ? new File(args[2]) : null);
        System.out.println("logger device running: FTP folder " + ftpFolder + ", ComGate configuration " + comGateConfig());
        while (!STOP_FLAG.exists()) {
            Thread.sleep(200);
        }
        stop();
        STOP_FLAG.delete();
    }

    /**
     * Starts FTP and XCP. Returns the FTP folder (the users' home), {@code <folder>/ftp}, laid out
     * afresh for the kind; folder null means a new temporary folder.
     */
    public static synchronized File start(String kind, File folder) throws IOException, FtpException {
        stop();
        sFolder = folder != null ? folder : Files.createTempDirectory("logger-device").toFile();
        File ftp = new File(sFolder, "ftp");
        if (ftp.exists()) {
            // a fresh layout for the kind asked for
            try (Stream<Path> old = Files.walk(ftp.toPath())) {
                old.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        LoggerConfig.writeIaw(mkdirs(ftp, "IPEhub2_config/IPEmotionApp_config", "Hub2.iaw"), true);
        write(mkdirs(ftp, "IPEhub2_data/Log", "Trip_1.log"), "time;EngineSpeed\n0;800\n");
        write(mkdirs(ftp, "IPEhub2_data/Log/2024-06-01", "Trip_2.log"), "time;VehicleSpeed\n0;0\n");
        if (kind.equals("hotspot")) {
            write(mkdirs(ftp, "IPEhub2_config/TESTdrive_config", "IPEconnect.conf"), "IPEconnect\n");
            write(mkdirs(ftp, "IPEhub2_config/TESTdrive_config", "IPEconnect_config.xml"), "<IPEconnect/>\n");
            LoggerConfig.writeIaw(mkdirs(ftp, "IPEhub2_config/TESTdrive_config", "IPEconnect.iaw"), false);
        } else if (kind.equals("wifi")) {
            write(mkdirs(ftp, "ipemotionapp", "ipaddress.txt"), HOST + "\n");
            LoggerConfig.writeIaw(mkdirs(ftp, "ipemotionapp", "IPEwifi.iaw"), false);
        }
        LoggerConfig.writeIaw(comGateConfig(), false);

        FtpServerFactory server = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(HOST);
        listener.setPort(FTP_PORT);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress(HOST);
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        server.addListener("default", listener.createListener());
        for (String[] login : new String[][] {{"ftp", "ftp"}, {"admin", "PASS"}}) {
            BaseUser user = new BaseUser();
            user.setName(login[0]);
            user.setPassword(login[1]);
            user.setHomeDirectory(ftp.getAbsolutePath());
            user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
            server.getUserManager().save(user);
        }
        sXcp = new LoggerXcp(InetAddress.getByName(HOST));
        sFtp = server.createServer();
        sFtp.start();
        return ftp;
    }

    /** Stops every service; the folder stays. */
    public static synchronized void stop() {
        if (sFtp != null) {
            sFtp.stop();
            sFtp = null;
        }
        if (sXcp != null) {
            sXcp.close();
            sXcp = null;
        }
    }

    /** The ComGate's configuration (an IAW file beside the FTP folder), for the app's storage. */
    public static File comGateConfig() {
        return new File(sFolder, "ComGate.iaw");
    }

    /** The XCP commands received so far, oldest first, as {@code "<port> <command>"}. */
    public static List<String> commands() {
        synchronized (COMMANDS) {
            return new ArrayList<>(COMMANDS);
        }
    }

    static void record(String command) {
        COMMANDS.add(command);
        System.out.println("logger device: " + command);
    }

    private static File mkdirs(File root, String dir, String name) {
        File folder = new File(root, dir);
        folder.mkdirs();
        return new File(folder, name);
    }

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
