package com.velrelia.user.my_bluetooth.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The serial (SPP) link to the e-bike controller. Its state is 0 idle, 1 connecting, 2 connected
 * or 3 connection lost. Every BluetoothSerialListener callback is delivered on the main thread,
 * and getState() there gives the state the callback reports.
 */
public class BluetoothSerial {

    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_CONNECTION_LOST = 3;

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * write() is called on the UI thread, so the bytes go out on this single thread, in order.
     */
    private final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();
    private BluetoothAdapter adapter;
    private BluetoothSerialListener listener;
    private BluetoothSocket socket;
    private BluetoothDevice bondDevice;
    /**
     * Changed only on the main thread.
     */
    private int state = STATE_NONE;
    /**
     * Raised by every connect() and stop(). A callback posted for an older link is dropped, so
     * closing the socket in stop() never reports a lost connection.
     */
    private int link = 0;

    public BluetoothSerial(Context context) {
        this.context = context;
    }

    public void setBluetoothSerialListener(BluetoothSerialListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the Bluetooth adapter and checks it, like checkBluetooth().
     */
    public void setup() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = (manager != null) ? manager.getAdapter() : null;
        checkBluetooth();
    }

    /**
     * Reports onBluetoothNotSupported when there is no adapter and onBluetoothDisabled when it is
     * off.
     */
    public void checkBluetooth() {
        if (adapter == null) {
            post(currentLink(), new Runnable() {
                @Override
                public void run() {
                    listener.onBluetoothNotSupported();
                }
            });
        } else if (!adapter.isEnabled()) {
            post(currentLink(), new Runnable() {
                @Override
                public void run() {
                    listener.onBluetoothDisabled();
                }
            });
        }
    }

    public int getState() {
        return state;
    }

    /**
     * The device of the last connection that succeeded.
     */
    public BluetoothDevice getBondDevice() {
        return bondDevice;
    }

    public void startDiscovery() {
        if (adapter != null) {
            adapter.startDiscovery();
        }
    }

    /**
     * Also reached from MainActivity.onPause after the "not supported" dialog quits, so it must
     * work without an adapter.
     */
    public void stopDiscovery() {
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
    }

    /**
     * Connects on a worker thread, which then reads the link. Reports onConnectingBluetoothDevice
     * (state 1), then onBluetoothDeviceConnected (state 2), or onBluetoothConnectFailed followed by
     * onBluetoothDeviceDisconnected (state 0).
     */
    public void connect(final BluetoothDevice device) {
        final int linkId;
        synchronized (this) {
            linkId = ++link;
            closeSocket();
        }
        state = STATE_CONNECTING;
        post(linkId, new Runnable() {
            @Override
            public void run() {
                listener.onConnectingBluetoothDevice();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                connectAndRead(linkId, device);
            }
        }, "BluetoothSerial").start();
    }

    /**
     * Hands the string to the writer thread. Nothing is sent without a socket.
     */
    public void write(final String message) {
        final int linkId;
        final BluetoothSocket out;
        synchronized (this) {
            linkId = link;
            out = socket;
        }
        if (out == null) {
            return;
        }
        writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream stream = out.getOutputStream();
                    stream.write(message.getBytes());
                    stream.flush();
                    post(linkId, new Runnable() {
                        @Override
                        public void run() {
                            listener.onBluetoothSerialWrite(message);
                        }
                    });
                } catch (IOException e) {
                    // A dropped link is reported by the reading thread.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Closes the link and returns to state 0. onBluetoothDeviceDisconnected follows unless the
     * link was already idle.
     */
    public void stop() {
        final int linkId;
        synchronized (this) {
            linkId = ++link;
            closeSocket();
        }
        if (state != STATE_NONE) {
            state = STATE_NONE;
            post(linkId, new Runnable() {
                @Override
                public void run() {
                    listener.onBluetoothDeviceDisconnected();
                }
            });
        }
    }

    /*
     * ............................................................................................................
     * Private Method
     */
    private void connectAndRead(final int linkId, final BluetoothDevice device) {
        InputStream in;
        try {
            BluetoothSocket newSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            synchronized (this) {
                if (linkId != link) {
                    newSocket.close();
                    return;
                }
                socket = newSocket;
            }
            newSocket.connect();
            in = newSocket.getInputStream();
        } catch (IOException e) {
            post(linkId, new Runnable() {
                @Override
                public void run() {
                    closeLinkSocket();
                    state = STATE_NONE;
                    listener.onBluetoothConnectFailed("Unable to connect to device " + device.getAddress());
                    listener.onBluetoothDeviceDisconnected();
                }
            });
            return;
        }
        final String name = device.getName();
        final String address = device.getAddress();
        post(linkId, new Runnable() {
            @Override
            public void run() {
                bondDevice = device;
                state = STATE_CONNECTED;
                listener.onBluetoothDeviceConnected(name, address);
            }
        });
        // Each read is handed over as one chunk.
        byte[] buffer = new byte[1024];
        try {
            int bytes;
            while ((bytes = in.read(buffer)) != -1) {
                final String message = new String(buffer, 0, bytes);
                post(linkId, new Runnable() {
                    @Override
                    public void run() {
                        listener.onBluetoothSerialRead(message);
                    }
                });
            }
        } catch (IOException e) {
            // The link dropped, or stop() closed the socket (then this link is no longer current).
        }
        post(linkId, new Runnable() {
            @Override
            public void run() {
                closeLinkSocket();
                state = STATE_CONNECTION_LOST;
                listener.onBluetoothDeviceDisconnected();
            }
        });
    }

    private synchronized int currentLink() {
        return link;
    }

    private synchronized void closeLinkSocket() {
        closeSocket();
    }

    /**
     * Callers hold the lock.
     */
    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }

    /**
     * Runs the callback on the main thread if its link is still the current one.
     */
    private void post(final int linkId, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (linkId == currentLink()) {
                    callback.run();
                }
            }
        });
    }
}
