/*
 * Frames, sends and receives encrypted JSON messages over one non-blocking TCP socket. connect2
 * opens the socket, registers it with a selector and starts a ReadThread, which posts the bytes it
 * reads to a main-looper handler; there processReceived joins and splits them into frames, and
 * handleFrame checks each frame's CRC, decrypts it and passes the JSON to the listener. Each frame
 * is a 42-byte header from buildHeader followed by the encrypted payload, and the header holds the
 * total length, two caller-given characters and a CRC32 of the payload. disconnect closes the
 * socket and selector, posts ON_CLOSE and drops the shared instance so getInstance creates a new
 * one.
 */
package syledex.orvibo.com.config.ap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ApTcpClient  implements Handler.Callback {

    static final String TAG = ApTcpClient.class.getSimpleName();

    private static ApTcpClient instance;

    /**
     * Set true only after the socket, selector and read thread are all set up; send2 refuses to
     * write while it is false.
     */
    private boolean connected = false;

    /**
     * Bound to the main looper, so listener callbacks posted from pool threads and from ReadThread
     * all run on the main thread in posting order.
     */
    Handler handler = new Handler(Looper.getMainLooper(), this);

    private static final int ON_CONNECT_ERROR = 0x01;
    private static final int ON_SEND_ERROR = 0x02;
    private static final int ON_RECEIVE = 0x03;
    private static final int ON_READ_ERROR = 0x04;
    private static final int ON_CONNECTED = 0x05;
    private static final int ON_CLOSE = 0x06;

    /**
     * Package-visible so ReadThread can select on it; it must be assigned before a ReadThread is
     * constructed.
     */
    Selector selector;

    private SocketChannel socketChannel;
    private ApTcpClient.OnTcpClientListener listener;
    private ThreadPoolExecutor threadPool;

    public interface OnTcpClientListener {
        void onConnected();

        void onReceive(String data);

        void onClosed();

        void onConnectError();

        void onSendError();

        void onReadError();
    }

    /**
     * Holds received bytes that don't yet make a complete frame. It stays null until the first
     * data arrives and is reset to empty on every send.
     */
    private byte[] receiveBuffer;


    /**
     * Encodes data as UTF-8, encrypts it and puts the header in front. For example, a 100-byte
     * encrypted payload gives a 142-byte frame whose CRC is computed over those 100 bytes.
     */
    public static byte[] buildCommand(String data, String random) {
        byte[] jsonBytes = new byte[0];
        String crc = null;
        try {
            jsonBytes = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        jsonBytes = ApUtil.encrypt(jsonBytes);

        byte[] result = null;
        // If encryption fails the result is null and no frame is built.
        if (jsonBytes == null) {
            Log.e(TAG, "getCommand()-jsonBytes is empty after encrypt.");
        } else {
            crc = ApUtil.crc32Hex(jsonBytes);
            int jsonLen = jsonBytes.length;
            int length = 42 + jsonLen;
            byte[] header = buildHeader(length, random, crc, null);
            result = new byte[length];
            System.arraycopy(header, 0, result, 0, header.length);
            System.arraycopy(jsonBytes, 0, result, header.length, jsonBytes.length);
        }
        return result;
    }

    /**
     * Layout: bytes 0-1 are the two header characters, 2-3 the total length, 4-5 the first two
     * characters of random, 6-9 the CRC and 10-41 the reserve field.
     */
    private static byte[] buildHeader(int length, String random, String crc, String reserve) {
        byte[] header = new byte[42];
        int index = 0;
        char[] hdCharArray = "hd".toCharArray();
        header[index++] = (byte) hdCharArray[0];
        header[index++] = (byte) hdCharArray[1];
        // Big-endian length: a total of 142 gives bytes 0x00 and 0x8E.
        header[index++] = (byte) ((length >> 8) & 0xff);
        header[index++] = (byte) (length & 0xff);
        char[] randomChars = random.toCharArray();

        // random must have at least two characters; any after the second are ignored.
        header[index++] = (byte) randomChars[0];
        header[index++] = (byte) randomChars[1];

        //crc32
        byte[] crcBytes = ApUtil.hexToBytes(crc);
        // crc32Hex always yields eight hex digits, which become exactly four bytes here.
        System.arraycopy(crcBytes, 0, header, index, crcBytes.length);
        index = index + 4;
        //reserve
        if (TextUtils.isEmpty(reserve)) {
            reserve = "";
            for (int n = 0; n < 32; n++) {
                reserve += " ";
            }
        }

        byte[] reserveBytes = new byte[0];
        try {
            reserveBytes = reserve.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        System.arraycopy(reserveBytes, 0, header, index, reserveBytes.length);

        return header;
    }

    /**
     * After disconnect clears instance, the next call builds a client with fresh state and no
     * listener.
     */
    public static ApTcpClient getInstance() {
        if (instance == null) {
            instance = new ApTcpClient();
        }

        return instance;
    }

    private ApTcpClient() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ON_CONNECT_ERROR:
                if (listener != null) {
                    listener.onConnectError();
                }
                break;
            case ON_RECEIVE:
                if (msg.obj != null) {
                    processReceived((byte[]) msg.obj);
                }
                break;
            case ON_SEND_ERROR:
                if (listener != null) {
                    listener.onSendError();
                }
                break;
            case ON_READ_ERROR:
                if (listener != null) {
                    listener.onReadError();
                }
                break;
            case ON_CONNECTED:
                if (listener != null) {
                    listener.onConnected();
                }
                break;
            case ON_CLOSE:
                if (listener != null) {
                    listener.onClosed();
                }
                break;
        }
        return true;
    }

    public boolean connect2(String ip, int port) {
        try {
            // Opening the socket blocks this pool thread until the connection succeeds or fails.
            socketChannel = SocketChannel.open(new InetSocketAddress(ip, port));
            Log.d(TAG, "connect()-ip:" + ip);
            socketChannel.socket().setKeepAlive(true);
            // The channel must be non-blocking before it can be registered with a selector.
            socketChannel.configureBlocking(false);
            selector = Selector.open();
            socketChannel.register(selector, SelectionKey.OP_READ);

            connected = true;
            if (threadPool==null) {
                threadPool =  new ThreadPoolExecutor(2,4,3, TimeUnit.SECONDS,new ArrayBlockingQueue<Runnable>(3),new ThreadPoolExecutor.DiscardOldestPolicy());
            }
            // ReadThread copies the selector field in its constructor, so the selector must be
            // opened before this line.
            threadPool.execute(new ReadThread(this));
            handler.sendEmptyMessage(ON_CONNECTED);
        } catch (AssertionError e) {
            e.printStackTrace();
            handleConnectFailure();
        } catch (Exception e) {
            e.printStackTrace();
            handleConnectFailure();
        }

        return connected;
    }

    /**
     * Any failure in connect2 ends here, so the listener receives onConnectError on the main
     * looper.
     */
    private void handleConnectFailure() {
        connected = false;
        handler.sendEmptyMessage(ON_CONNECT_ERROR);
    }

    public void send2(byte[] sendData) {
        if (connected) {
            try {
                // Drops any partial frame left from earlier replies, so bytes for an old command
                // can't join the reply to this one.
                receiveBuffer = new byte[0];
                socketChannel.write(ByteBuffer.wrap(sendData));
                Log.d(TAG, "send()-sendData:" + ApUtil.bytesToHex(sendData));
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(ON_SEND_ERROR);
            }
        }else {
            handler.sendEmptyMessage(ON_SEND_ERROR);
        }

    }

    /**
     * Closing the selector makes a blocked select in ReadThread throw; the thread then sees its
     * selector closed and exits without posting a read error.
     */
    private void closeSockets() {
        try {
            if (socketChannel != null) {
                socketChannel.close();
            }
            if (selector != null) {
                selector.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        closeSockets();
        instance =  null;
        handler.sendEmptyMessage(ON_CLOSE);
        if (threadPool!=null) {
            threadPool.shutdownNow();
            threadPool=null;
        }
    }

    /**
     * Called with the posted bytes, then again with null for whatever remains after a frame. For
     * example, a 150-byte buffer whose length field reads 142 handles one frame, keeps 8 bytes,
     * and then waits for more if those 8 bytes declare a longer frame.
     */
    private void processReceived(byte[] data) {
        try {
            if (data != null) {
                if (receiveBuffer != null) {
                    byte[] tmp = new byte[receiveBuffer.length + data.length];
                    System.arraycopy(receiveBuffer, 0, tmp, 0, receiveBuffer.length);
                    System.arraycopy(data, 0, tmp, receiveBuffer.length, data.length);
                    receiveBuffer = tmp;
                } else {
                    receiveBuffer = data;
                }
            }
            if (receiveBuffer != null && receiveBuffer.length >= 4) {
                //total length
                int totalLen = ApUtil.readUnsignedShort(receiveBuffer, 2);
                // A length below 42 can't hold a header, so the whole buffer is discarded and
                // framing starts again with the next data.
                if (totalLen < 42) {
                    Log.e(TAG, "processReceived()-invalid frame length:" + totalLen);
                    receiveBuffer = new byte[0];
                    return;
                }
                if (receiveBuffer.length >= totalLen) {
                    byte[] receiveData = Arrays.copyOfRange(receiveBuffer, 0, totalLen);
                    handleFrame(receiveData);
                    receiveBuffer = Arrays.copyOfRange(receiveBuffer, totalLen, receiveBuffer.length);
                    processReceived(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleFrame(byte[] receiveData) {
        // The received CRC sits in bytes 6-9; it is compared as hex with the CRC32 of everything
        // after the 42-byte header.
        String receiveCrc = ApUtil.rangeToHex(receiveData, 6, 4);
        byte[] data = Arrays.copyOfRange(receiveData, 42, receiveData.length);
        String crc = ApUtil.crc32Hex(data);

        // A frame whose CRC doesn't match, or whose payload doesn't decrypt, is dropped with only
        // a log entry.
        if (receiveCrc != null && receiveCrc.equalsIgnoreCase(crc)) {
            data = ApUtil.decrypt(data);
            if (data == null) {
                Log.e(TAG, "receiveData()-jsonBytes is null after decrypt.");
            } else {
                String json = null;
                try {
                    json = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    Log.d(TAG, "receiveData()-after decrypt json" + json.trim());
                }
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        } else {
            Log.e(TAG, "receiveData()-receiveCrc isn't equal crc:" + crc + ", receiveCrc:" + receiveCrc);
        }

    }



    public void setListener(final ApTcpClient.OnTcpClientListener listener) {
        this.listener = listener;
    }

    /**
     * Loops while select reports ready keys, and reads each readiness event into one array. That
     * array may hold part of a frame or several frames; processReceived splits them. End of stream
     * disconnects, which posts ON_CLOSE. Any exception ends the loop; unless disconnect has already
     * closed this loop's selector, it disconnects and posts ON_READ_ERROR.
     */
    public static class ReadThread implements Runnable {
        final ApTcpClient client;
        final Selector selector;

        public ReadThread(ApTcpClient client) {
            this.client = client;
            // Kept as its own copy so the isOpen checks below can tell whether this thread's
            // selector has been closed.
            this.selector = client.selector;
        }

        @Override
        public void run() {
            try {
                while (client.selector.select() > 0) {
                    // 得到Selector里所有的选中的SelectionKeys
                    for (final SelectionKey readKey : client.selector.selectedKeys()) {
                        if (readKey.isReadable()) {
                            final SocketChannel socketChannel = (SocketChannel) readKey.channel();
                            socketChannel.socket().setSoTimeout(0);

                            // A single 32 KiB buffer is allocated for each readiness event.
                            ByteBuffer byteBuffer = ByteBuffer.allocate(32*1024);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int count = 0;
                            int total = 0;
                            // The loop ends with count 0 when nothing more is available, or -1 at
                            // end of stream; any bytes read before a -1 are still posted below.
                            while ((count = socketChannel.read(byteBuffer)) > 0) {
                                byteBuffer.flip();
                                total += count;
                                byte[] bytes = new byte[count];
                                byteBuffer.get(bytes);
                                baos.write(bytes);
                            }


                            if (total > 0) {
                                byte[] data = baos.toByteArray();

                                Log.d(ApTcpClient.TAG, "ReadThread-readData:" + ApUtil.bytesToHex(data));

                                Message msg = new Message();
                                msg.what = ApTcpClient.ON_RECEIVE;
                                msg.obj = data;
                                client.handler.sendMessage(msg);
                            }
                            if (count < 0) {
                                if (selector.isOpen()) {
                                    client.disconnect();
                                }
                                return;
                            }
                            readKey.interestOps(SelectionKey.OP_READ);
                        }
                        // Removing the handled key from the selected set lets the next select
                        // report it again only when new data is ready.
                        client.selector.selectedKeys().remove(readKey);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (selector.isOpen()) {
                    client.disconnect();
                    client.handler.sendEmptyMessage(ApTcpClient.ON_READ_ERROR);
                }
            }
        }
    }


}
