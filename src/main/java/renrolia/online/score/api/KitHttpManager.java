package renrolia.online.score.api;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

/**
 * Client of the online score server. Requests run in a thread of their own; errors are printed
 * as KitConException and never thrown to the game.
 */
public class KitHttpManager {

    /**
     * Build configuration file: one "key=value" a line (family, gamecode, mode, server).
     */
    private static final String CONFIG_FILE = "/src.dat";
    private static final String DEFAULT_GAME_CODE = "test_000";

    private static KitScore kitScore;
    private static MIDlet midlet;
    private static Hashtable config;
    private static String firstExecution;
    private static String installationCode;
    private static boolean ready = true;
    private static boolean successful = false;

    /**
     * Reads the configuration file. Must be called before any request.
     */
    public static void init(KitScore score, MIDlet newMidlet) {
        try {
            if (score == null) {
                throw new KitConException(KitConException.SYSTEM_PROBLEM, "1");
            }
            if (newMidlet == null) {
                throw new KitConException(KitConException.SYSTEM_PROBLEM, "2");
            }
            kitScore = score;
            midlet = newMidlet;
            firstExecution = date(Calendar.getInstance());
            config = readConfig();
            if (config.get("family") == null) {
                config.put("family", "nofamily");
                new KitConException(KitConException.SYSTEM_PROBLEM, "3").printStackTrace();
            }
            if (DEFAULT_GAME_CODE.equals(config.get("gamecode"))) {
                throw new KitConException(KitConException.SYSTEM_PROBLEM, "RELEASED".equals(config.get("mode")) ? "6" : "5");
            }
        } catch (KitConException e) {
            e.printStackTrace();
        }
    }

    /**
     * False while a request is under way.
     */
    public static boolean isConnectionReady() {
        return ready;
    }

    /**
     * Whether the last finished request succeeded.
     */
    public static boolean isConnectionSuccessful() {
        return successful;
    }

    /**
     * Asks the server for an installation code (DEMAND_INSTALL_CODE).
     */
    public static void registerApplication() {
        if (config == null) {
            new KitConException(KitConException.SYSTEM_PROBLEM, "0").printStackTrace();
            return;
        }
        ready = false;
        successful = false;
        final String url = config.get("server") + "?gamecode=" + config.get("gamecode")
                + "&gameversion=" + midlet.getAppProperty("MIDlet-Version")
                + "&language=" + language()
                + "&totalgames=1"
                + "&family=" + config.get("family")
                + "&firstexecution=" + firstExecution.replace(' ', '+');
        new Thread() {

            public void run() {
                try {
                    installationCode = request(url, KitConException.DEMAND_INSTALL_CODE);
                    successful = true;
                } catch (KitConException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ready = true;
            }
        }.start();
    }

    /**
     * Returns the body of a 200 answer; any other answer carries the server's error code.
     */
    private static String request(String url, KitConException.KitConnectionTypeValue type) throws Exception, KitConException {
        HttpConnection connection = (HttpConnection) Connector.open(url);
        try {
            int status = connection.getResponseCode();
            String body = readAll(connection.openInputStream());
            if (status != HttpConnection.HTTP_OK) {
                throw new KitConException(type, body);
            }
            return body;
        } finally {
            connection.close();
        }
    }

    private static Hashtable readConfig() throws KitConException {
        InputStream in = KitHttpManager.class.getResourceAsStream(CONFIG_FILE);
        if (in == null) {
            throw new KitConException(KitConException.SYSTEM_PROBLEM, "4");
        }
        Hashtable values = new Hashtable();
        try {
            String text = readAll(in);
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                String line = text.substring(start, end).trim();
                int equals = line.indexOf('=');
                if (equals > 0) {
                    values.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
                }
                start = end + 1;
            }
        } catch (Exception e) {
            throw new KitConException(KitConException.SYSTEM_PROBLEM, "4");
        }
        return values;
    }

    private static String readAll(InputStream in) throws Exception {
        StringBuffer text = new StringBuffer();
        try {
            int c;
            while ((c = in.read()) != -1) {
                text.append((char) c);
            }
        } finally {
            in.close();
        }
        return text.toString().trim();
    }

    private static String language() {
        String locale = System.getProperty("microedition.locale");
        return (locale == null || locale.length() < 2) ? "en" : locale.substring(0, 2);
    }

    private static String date(Calendar c) {
        return c.get(Calendar.YEAR) + "-" + two(c.get(Calendar.MONTH) + 1) + "-" + two(c.get(Calendar.DAY_OF_MONTH))
                + " " + two(c.get(Calendar.HOUR_OF_DAY)) + ":" + two(c.get(Calendar.MINUTE)) + ":" + two(c.get(Calendar.SECOND));
    }

    private static String two(int value) {
        return value < 10 ? "0" + value : "" + value;
    }
}
