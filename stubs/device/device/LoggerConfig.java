package device;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the logger device (test scope, not part of the app): the configurations it serves
 * and the values it measures. The IPEhub2 configuration holds CAN messages, the ComGate, IPEconnect
 * and IPE WiFi ones hold XCP DAQ channels. Each configuration is an IAW file: a zip with the import
 * header, the channel database, the view file that the header names ({@link #VIEW_FILE}: three
 * pages holding each kind of visual element over the channels) and a saved view (the overview and a
 * page over the first channels, standing for the view the app saved), all at its root, in the
 * form the app's IPESAXParser reads. Every value is a sine over the time since start between the
 * channel's minimum and maximum, encoded as the app decodes it (IPEDataProcessing).
 */
final class LoggerConfig {

    /** One CAN signal: Intel or Motorola (MSB start bit), unsigned or signed. */
    static final class CanSignal {
        final String name;
        final String unit;
        final int id;
        final int start;
        final int bits;
        final boolean motorola;
        final boolean signed;
        final double factor;
        final double min;
        final double max;
        final double period;

        CanSignal(String name, String unit, int id, int start, int bits, boolean motorola, boolean signed,
                double factor, double min, double max, double period) {
            this.name = name;
            this.unit = unit;
            this.id = id;
            this.start = start;
            this.bits = bits;
            this.motorola = motorola;
            this.signed = signed;
            this.factor = factor;
            this.min = min;
            this.max = max;
            this.period = period;
        }
    }

    /** One XCP channel of DAQ list 0, 1 or 2; dataType is the database code (1 u8 .. 6 u32). */
    static final class XcpChannel {
        final int list;
        final String name;
        final String unit;
        final int dataType;
        final long binMin;
        final long binMax;
        final double min;
        final double max;
        final double period;

        XcpChannel(int list, String name, String unit, int dataType, long binMin, long binMax, double min,
                double max, double period) {
            this.list = list;
            this.name = name;
            this.unit = unit;
            this.dataType = dataType;
            this.binMin = binMin;
            this.binMax = binMax;
            this.min = min;
            this.max = max;
            this.period = period;
        }

        /** Bytes of the value in a DAQ packet, as the app reads them for the data type. */
        int width() {
            return dataType <= 2 ? 1 : dataType <= 4 ? 2 : 4;
        }
    }

    /** The IPEhub2's messages on CAN1: 256 (engine) and 512 (vehicle). */
    static final CanSignal[] CAN = {
        new CanSignal("EngineSpeed", "rpm", 256, 0, 16, false, false, 0.25, 0, 8000, 20),
        new CanSignal("CoolantTemp", "degC", 256, 16, 16, false, true, 0.1, -40, 150, 60),
        new CanSignal("Throttle", "%", 256, 32, 8, false, false, 0.5, 0, 100, 10),
        new CanSignal("VehicleSpeed", "km/h", 512, 23, 16, true, false, 0.01, 0, 250, 30),
        new CanSignal("Gear", "", 512, 32, 8, false, false, 1, 0, 6, 40),
    };

    /** The XCP channels, in DAQ list order (slow, medium, fast). */
    static final XcpChannel[] XCP = {
        new XcpChannel(0, "BatteryVoltage", "V", 3, 0, 65535, 0, 65.535, 30),
        new XcpChannel(0, "AmbientTemp", "degC", 4, -1000, 1000, -100, 100, 60),
        new XcpChannel(1, "OilPressure", "bar", 6, 0, 100000, 0, 10, 20),
        new XcpChannel(1, "Counter", "", 1, 0, 255, 0, 255, 25.6),
        new XcpChannel(2, "Acceleration", "g", 5, -100000, 100000, -10, 10, 5),
        new XcpChannel(2, "Angle", "deg", 3, 0, 3600, 0, 360, 10),
    };

    /** Number of XCP DAQ lists in use. */
    static final int DAQ_LISTS = 3;

    /** Name of the view file (IOC) in each configuration, as its import header names it. */
    static final String VIEW_FILE = "OnlineView.ioc";

    private LoggerConfig() {
    }

    /** The value at t seconds: a sine between min and max. */
    static double value(double min, double max, double period, double t) {
        return min + (max - min) * (0.5 + 0.5 * Math.sin(2 * Math.PI * t / period));
    }

    /** The 8 data bytes of a CAN message at t seconds. */
    static byte[] canData(int id, double t) {
        long intel = 0;
        long motorola = 0;
        for (CanSignal s : CAN) {
            if (s.id != id) {
                continue;
            }
            long raw = Math.round(value(s.min, s.max, s.period, t) / s.factor) & ((1L << s.bits) - 1);
            if (s.motorola) {
                int lsb = reflect(reflect(s.start) + s.bits - 1);
                motorola |= raw << ((7 - lsb / 8) * 8 + lsb % 8);
            } else {
                intel |= raw << s.start;
            }
        }
        byte[] data = new byte[8];
        for (int i = 0; i < 8; i++) {
            data[i] = (byte) ((intel >>> (8 * i)) | (motorola >>> (56 - 8 * i)));
        }
        return data;
    }

    private static int reflect(int bit) {
        return bit / 8 * 8 + 7 - bit % 8;
    }

    /** The values of DAQ list n at t seconds, little endian, each in its channel's width. */
    static byte[] daqValues(int list, double t) {
        ByteArrayOutputStream values = new ByteArrayOutputStream();
        for (XcpChannel c : XCP) {
            if (c.list != list) {
                continue;
            }
            double factor = (c.max - c.min) / (c.binMax - c.binMin);
            long raw = Math.round((value(c.min, c.max, c.period, t) - (c.max - c.binMax * factor)) / factor);
            // two's complement in the channel's width
            long word = raw < 0 ? raw + (1L << (8 * c.width())) : raw;
            for (int i = 0; i < c.width(); i++) {
                values.write((int) (word >>> (8 * i)));
            }
        }
        return values.toByteArray();
    }

    /**
     * Writes an IAW file: the CAN configuration (IPEhub2) or the XCP one, whose database names
     * this machine as the ComGate's ipAddress.
     */
    static void writeIaw(File file, boolean can) throws IOException {
        StringBuilder db = new StringBuilder();
        int channels;
        // per channel: name, reference (as the app builds it for a CAN signal; none for XCP), range
        String[] names;
        String[] references;
        double[] min;
        double[] max;
        if (can) {
            db.append("<Db><Network><Name>Vehicle</Name><Node><Name>Logger</Name>");
            int id = -1;
            for (CanSignal s : CAN) {
                if (s.id != id) {
                    db.append(id < 0 ? "" : "</TxMessage>").append("<TxMessage><Name>Msg").append(s.id)
                            .append("</Name><ID>").append(s.id).append("</ID>");
                    id = s.id;
                }
                db.append("<Signal><Name>").append(s.name).append("</Name><Bitposition>").append(s.start)
                        .append("</Bitposition><Bitsize>").append(s.bits).append("</Bitsize><Byteorder>")
                        .append(s.motorola ? "Motorola" : "Intel").append("</Byteorder><Valuetype>")
                        .append(s.signed ? "Signed" : "Unsigned").append("</Valuetype><Factor>").append(s.factor)
                        .append("</Factor><Offset>0</Offset><Minimum>").append(s.min).append("</Minimum><Maximum>")
                        .append(s.max).append("</Maximum><Unit>").append(s.unit).append("</Unit><Comment>").append(s.name)
                        .append(" in message ").append(s.id).append("</Comment></Signal>");
            }
            db.append("</TxMessage></Node></Network></Db>");
            channels = CAN.length;
            names = new String[channels];
            references = new String[channels];
            min = new double[channels];
            max = new double[channels];
            for (int i = 0; i < channels; i++) {
                names[i] = CAN[i].name;
                references[i] = CAN[i].name + "/Msg" + CAN[i].id + "/Logger/Vehicle";
                min[i] = CAN[i].min;
                max[i] = CAN[i].max;
            }
        } else {
            // 2130706433 = 127.0.0.1 as unsigned 32-bit number
            db.append("<Xcp><ipAddress>2130706433</ipAddress>");
            for (int list = 0; list < DAQ_LISTS; list++) {
                db.append("<DaqListXcp>");
                for (XcpChannel c : XCP) {
                    if (c.list == list) {
                        db.append("<Channel><name>").append(c.name).append("</name><active>true</active><dataType>")
                                .append(c.dataType).append("</dataType><binaryMin>").append(c.binMin)
                                .append("</binaryMin><binaryMax>").append(c.binMax).append("</binaryMax><physicalMin>")
                                .append(c.min).append("</physicalMin><physicalMax>").append(c.max)
                                .append("</physicalMax><displayMin>").append(c.min).append("</displayMin><displayMax>")
                                .append(c.max).append("</displayMax><physicalUnit>").append(c.unit)
                                .append("</physicalUnit><digitaAfterDecimal>2</digitaAfterDecimal></Channel>");
                    }
                }
                db.append("</DaqListXcp>");
            }
            db.append("</Xcp>");
            channels = XCP.length;
            names = new String[channels];
            min = new double[channels];
            max = new double[channels];
            for (int i = 0; i < channels; i++) {
                names[i] = XCP[i].name;
                min[i] = XCP[i].min;
                max[i] = XCP[i].max;
            }
            // the app keeps no reference for an XCP channel and finds it by the name before it
            references = names;
        }
        String dbName = can ? "can1.xml" : "xcp.xml";
        String header = "<IPEmotionXmlFile><InterfaceConfiguration><Interface><index>1</index><fileName>" + dbName
                + "</fileName><fileType>" + (can ? "CAN" : "XCPonUDP") + "</fileType></Interface>"
                + "</InterfaceConfiguration><OnlineViewConfiguration><fileName>" + VIEW_FILE
                + "</fileName></OnlineViewConfiguration></IPEmotionXmlFile>";
        // the saved view as the app writes it: the all-channel overview (always page 0), then the page (1)
        StringBuilder view = new StringBuilder("<IPEmotionXmlFile version=\"1.2\"><Page><index>0</index><Name>Overview"
                + "</Name><LayoutType>singleSide</LayoutType></Page><Page><index>1</index>"
                + "<Name>Logger</Name><LayoutType>twoSide</LayoutType><LayoutArea><Position>1</Position>"
                + "<VisualElement>alphanumerical display</VisualElement>");
        for (int i = 0; i < Math.min(4, channels); i++) {
            view.append("<Signal><channelId>").append(i).append("</channelId></Signal>");
        }
        view.append("</LayoutArea><LayoutArea><Position>2</Position><VisualElement>y-t chart</VisualElement>"
                + "<Signal><channelId>0</channelId></Signal><Signal><channelId>1</channelId></Signal>"
                + "</LayoutArea></Page></IPEmotionXmlFile>");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "AppImportHeader.xml", header.getBytes(StandardCharsets.UTF_8));
            // the app reads the XCP database as UTF-16 and needs its byte order mark (Java's UTF_16 writes one)
            put(zip, dbName, db.toString().getBytes(can ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16));
            // the app reads the view file as UTF-16 too
            put(zip, VIEW_FILE, viewFile(names, references, min, max).getBytes(StandardCharsets.UTF_16));
            put(zip, "SavedView.xml", view.toString().getBytes(StandardCharsets.UTF_8));
        }
        Files.write(file.toPath(), bytes.toByteArray());
    }

    /**
     * The view file: three screens of two visual elements, one above the other (a phone shows two
     * areas a page), over channels 0 to 4. "Gauges" holds a tachometer (channel 0) and a bar graph
     * (1, 2), "Displays" a digital display (2, 4; off up to the middle of the channel's range, on
     * above) and an alphanumeric display (0 to 3), "Charts" a Y(t) chart (0, 1) and an XY chart
     * (channel 3 over channel 2). Each item names its channel and the channel's reference.
     */
    private static String viewFile(String[] names, String[] references, double[] min, double[] max) {
        StringBuilder gauges = new StringBuilder("<TachoInstrument id=\"1\">")
                .append(item("TachoItem", names[0], references[0], ""))
                .append("</TachoInstrument><BarInstrument id=\"2\">");
        for (int i = 1; i <= 2; i++) {
            gauges.append(item("BarItem", names[i], references[i], ""));
        }
        gauges.append("</BarInstrument>");
        StringBuilder displays = new StringBuilder("<DigitalDisplay id=\"3\">");
        for (int i : new int[] {2, 4}) {
            displays.append(item("DigitalItem", names[i], references[i], "<DigitalItemStateList>"
                    + state((min[i] + max[i]) / 2, 0xFF800000L, "OFF") + state(max[i], 0xFF00C000L, "ON")
                    + "</DigitalItemStateList>"));
        }
        displays.append("</DigitalDisplay><AlphaNumericDisplay id=\"4\">");
        for (int i = 0; i <= 3; i++) {
            displays.append(item("AlphaNumericItem", names[i], references[i], ""));
        }
        displays.append("</AlphaNumericDisplay>");
        StringBuilder charts = new StringBuilder("<TrackingDiagram id=\"5\">");
        for (int i = 0; i <= 1; i++) {
            charts.append(item("Curve", names[i], references[i], ""));
        }
        // the Y channel comes before the X channel
        charts.append("</TrackingDiagram><XYDiagram id=\"6\">").append(item("XYCurve", names[3], references[3],
                "<xChannelName>" + names[2] + "</xChannelName><xChannelReference>" + references[2]
                + "</xChannelReference>")).append("</XYDiagram>");
        return "<IPEmotionXmlFile>" + screen(1, "Gauges", gauges) + screen(2, "Displays", displays)
                + screen(3, "Charts", charts) + "</IPEmotionXmlFile>";
    }

    /**
     * A screen: its index and name, the layout areas of visual elements 2 * index - 1 (upper half)
     * and 2 * index (lower half), each as relative height, width, x and y, and the elements.
     */
    private static String screen(int index, String name, CharSequence elements) {
        return "<Screen><index>" + index + "</index><name>" + name + "</name><LayoutAreaList>"
                + area(2 * index - 1, 0) + area(2 * index, 0.5) + "</LayoutAreaList><VisualElementList>" + elements
                + "</VisualElementList></Screen>";
    }

    private static String area(int element, double y) {
        return "<LayoutArea><visualElementId>" + element + "</visualElementId><relativeHeight>0.5</relativeHeight>"
                + "<relativeWidth>1</relativeWidth><relativeXPos>0</relativeXPos><relativeYPos>" + y
                + "</relativeYPos></LayoutArea>";
    }

    private static String item(String tag, String name, String reference, String more) {
        return "<" + tag + "><channelName>" + name + "</channelName><channelReference>" + reference
                + "</channelReference>" + more + "</" + tag + ">";
    }

    /** A digital display's state up to maxValue, its colour as the decimal ARGB number. */
    private static String state(double maxValue, long argb, String name) {
        return "<DigitalItemState><maxValue>" + maxValue + "</maxValue><color>" + argb + "</color><name>" + name
                + "</name></DigitalItemState>";
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
