// Stand-in for the e-bike motor controller on the Bluetooth serial link: speaks the controller's frame
// and command protocol. It sends one chunk at a time (a 55-char frame built from its state, or the
// control ack "21Y77N01"), waits for the app's one reply, and applies every command it receives.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The controller device. Connect it to the app's socket streams and start() it.
 */
public class EbikeController {

    private static final String CONTROL_ACK = "21Y77N01";
    private static final String APP_ACK = "21y77n01";

    private static final long REPLY_TIMEOUT_MS = 3000;
    private static final long CHUNK_PAUSE_MS = 20;
    private static final Map<Character, Integer> TOKEN_WIDTHS = new HashMap<Character, Integer>();

    static {
        // Command and INI markers with the width of their digits (protocol §3).
        TOKEN_WIDTHS.put('w', 2);
        TOKEN_WIDTHS.put('f', 3);
        TOKEN_WIDTHS.put('e', 1);
        TOKEN_WIDTHS.put('r', 1);
        TOKEN_WIDTHS.put('k', 2);
        TOKEN_WIDTHS.put('u', 1);
        TOKEN_WIDTHS.put('c', 1);
        TOKEN_WIDTHS.put('h', 1);
        TOKEN_WIDTHS.put('i', 3);
        TOKEN_WIDTHS.put('m', 3);
        TOKEN_WIDTHS.put('t', 3);
        TOKEN_WIDTHS.put('a', 3);
        TOKEN_WIDTHS.put('s', 3);
        TOKEN_WIDTHS.put('l', 1);
        TOKEN_WIDTHS.put('o', 3);
        TOKEN_WIDTHS.put('p', 4);
        TOKEN_WIDTHS.put('g', 1);
    }

    private final InputStream fromApp;
    private final OutputStream toApp;
    private final List<String> received = new ArrayList<String>();
    private final Map<String, String> settings = new HashMap<String, String>();
    private volatile boolean running = false;
    private Thread thread;

    private volatile int speed = 0;
    private volatile int battery = 80;
    private volatile int voltage = 365;
    private volatile String alert = "00";
    private volatile boolean brake = false;
    private volatile int temperature = 0;
    private volatile int motor = 0;
    private volatile int current = 0;

    public EbikeController(InputStream fromApp, OutputStream toApp) {
        this.fromApp = fromApp;
        this.toApp = toApp;
    }

    public synchronized void start() {
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                talk();
            }
        }, "EbikeController");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Stops talking and closes the stream to the app, which the app sees as a dropped link.
     */
    public void stop() {
        running = false;
        try {
            toApp.close();
        } catch (IOException e) {
            // already closed
        }
        Thread t;
        synchronized (this) {
            t = thread;
        }
        if (t != null) {
            t.interrupt();
        }
    }

    /** Speed in tenths of km/h (S). */
    public void setSpeed(int tenthsKmh) {
        speed = tenthsKmh;
    }

    /** Battery capacity (B): 1..100 percent, 0 or above 100 for voltage mode. */
    public void setBattery(int capacity) {
        battery = capacity;
    }

    /** Battery voltage in tenths of a volt (V). */
    public void setVoltage(int tenthsV) {
        voltage = tenthsV;
    }

    /** Alert code (A), two chars, "00" for none. */
    public void setAlert(String code) {
        alert = code;
    }

    /** Brake flag (X). */
    public void setBrake(boolean on) {
        brake = on;
    }

    /** Controller temperature (C). */
    public void setTemperature(int degrees) {
        temperature = degrees;
    }

    /** Motor output (P). */
    public void setMotor(int output) {
        motor = output;
    }

    /** Current in tenths of an ampere (I). */
    public void setCurrent(int tenthsA) {
        current = tenthsA;
    }

    /**
     * The value last received for a marker ("w", "k", "c", "t1", "p", ...), or null.
     */
    public String setting(String marker) {
        synchronized (settings) {
            return settings.get(marker);
        }
    }

    /**
     * Every command received so far (replies other than the plain ack), in order.
     */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }

    /**
     * The 55-char frame of the current state (protocol §1.4): the password last set (G, "0000" until
     * then), D 0 once the start torque was received, and the factory info (Z: YYMM, serial number, 3
     * unread digits).
     */
    private String frame() {
        String password = setting("p");
        return String.format(Locale.US, "21S%03dA%sX%sC%03dP%03dV%03dI%03dB%03dG%sD%sZ%s0000000",
                speed, alert, brake ? "1" : "0", temperature, motor, voltage, current, battery,
                password != null ? password : "0000", setting("g") != null ? "0" : "1", "240601000");
    }

    private void talk() {
        boolean ackNext = false;
        try {
            while (running) {
                String chunk = ackNext ? CONTROL_ACK : frame();
                toApp.write(chunk.getBytes("US-ASCII"));
                toApp.flush();
                String reply = readReply();
                ackNext = false;
                if (reply != null && !reply.equals(APP_ACK)) {
                    synchronized (received) {
                        received.add(reply);
                    }
                    apply(reply);
                    ackNext = true;
                }
                Thread.sleep(CHUNK_PAUSE_MS);
            }
        } catch (IOException e) {
            // the link is closed
        } catch (InterruptedException e) {
            // stopped
        }
    }

    /**
     * Waits for the reply to the last chunk and reads what has arrived, or gives null on timeout.
     */
    private String readReply() throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
        while (running && System.currentTimeMillis() < end) {
            int available = fromApp.available();
            if (available > 0) {
                byte[] buffer = new byte[available];
                int n = fromApp.read(buffer, 0, available);
                return new String(buffer, 0, n, "US-ASCII");
            }
            Thread.sleep(5);
        }
        return null;
    }

    /**
     * Applies a command: after "21", a batch of tokens, each a letter and fixed-width digits ("t"
     * is followed by its level digit).
     */
    private void apply(String command) {
        if (!command.startsWith("21")) {
            return;
        }
        int i = 2;
        while (i < command.length()) {
            char letter = command.charAt(i);
            Integer width = TOKEN_WIDTHS.get(letter);
            if (width == null) {
                return;
            }
            String marker = String.valueOf(letter);
            i++;
            if (letter == 't') {
                if (i >= command.length()) {
                    return;
                }
                marker += command.charAt(i);
                i++;
            }
            if (i + width > command.length()) {
                return;
            }
            String value = command.substring(i, i + width);
            i += width;
            synchronized (settings) {
                settings.put(marker, value);
            }
        }
    }
}
