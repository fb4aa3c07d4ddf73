/*
 * Runs a TCP client to a local endpoint with three threads that share one socket and the running
 * flag. The connect thread retries the connection, then sends a heartbeat every five seconds and
 * disconnects when nothing has been received for too long. The send thread drains a bounded queue
 * of text, encoding each entry with the protocol version and key. The receive thread reads framed
 * packets, parses them, refreshes the liveness time and forwards non-heartbeat content. Listener
 * callbacks are posted to a main-looper Handler, and send() only queues text after start() has set
 * running and the socket is connected.
 */
package com.baidu.duer.smartmate.protocol.dlp.localDlp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.duerlink.utils.SocketUtils;
import com.baidu.duer.smartmate.protocol.dlp.localDlp.bean.DlpMessage;
import com.baidu.duer.smartmate.protocol.dlp.localDlp.bean.DlpMessageHeader;
import com.baidu.duer.smartmate.protocol.dlp.localDlp.utils.TcpCommonUtils;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.IMessageListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class LocalDlpClient {
    /**
     * Stays -1 unless the constructor gets a real port; the connect thread fails immediately when
     * it is negative.
     */
    int port = -1;

    String host;
    Socket socket;

    boolean running;

    /**
     * Written by the receive thread for every parsed packet and read by the connect thread, which
     * disconnects once more than heartbeatTimeout milliseconds pass without one.
     */
    long lastHeartbeatTime;
    byte[] heartbeatData;
    int heartbeatTimeout;

    IMessageListener messageListener;
    IConnectionListener connectionListener;

    byte protocolVersion;
    /**
     * A fixed 16-byte buffer that setKey overwrites in place; send and receive read it for every
     * message.
     */
    byte[] key;

    /**
     * Capacity 20; send() waits up to one second for room before giving up.
     */
    BlockingQueue<String> sendQueue = new ArrayBlockingQueue<String>(20);

    private Thread connectThread;
    private Thread receiveThread;
    private Thread sendThread;

    /**
     * Delivers events on the main thread: 0 connected, 1 connection failed, 2 disconnected, 3
     * incoming text. msg.obj carries the listener captured when the event was posted.
     */
    private Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    IConnectionListener listener = (IConnectionListener) msg.obj;
                    if (listener != null) {
                        listener.onConnected();
                    }
                    break;
                }

                case 1: {
                    IConnectionListener listener = (IConnectionListener) msg.obj;
                    if (listener != null) {
                        listener.onConnectionFailed();
                    }
                    break;
                }

                case 2: {
                    IConnectionListener listener = (IConnectionListener) msg.obj;
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                    break;
                }

                case 3: {
                    IMessageListener listener = (IMessageListener) msg.obj;
                    // The text travels in the message bundle under the same key that notifyMessage
                    // writes.
                    String dlp_text = msg.getData().getString("ON_MESSAGE");
                    if (listener != null) {
                        listener.onMessage(dlp_text);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Only prepares state; no connection is made until start(). The heartbeat frame is encoded
     * once here and reused for every beat.
     */
    public LocalDlpClient(String host, int ServerPort, IConnectionListener listener) {
        this.socket = new Socket();
        this.host = host;
        this.port = ServerPort;
        heartbeatData = DlpMessage.createHeartbeat().toBytes();
        heartbeatTimeout = 10000;
        this.key = new byte[16];
        this.connectionListener = listener;
    }

    public void start() {
        connectThread = newConnectThread();
        sendThread = newSendThread();
        receiveThread = newReceiveThread();
        // running must be true before the threads start, or each thread's loop would exit at once.
        running = true;
        connectThread.start();
        sendThread.start();
        receiveThread.start();
    }

    /**
     * Unlike failConnection, this reports onDisconnected, for a link that was established and then
     * lost or closed.
     */
    public void disconnect() {
        close();
        notifyDisconnected(connectionListener);
    }

    /**
     * Clearing running and interrupting the threads ends their loops. Interrupting also wakes the
     * send thread from take() and any sleep. Closing the socket makes a blocked read in the
     * receive thread throw. Any exception here is swallowed. The socket is nulled, so
     * isConnected() returns false afterwards.
     */
    public void close() {
        try {
            this.running = false;
            if (this.connectThread != null) {
                this.connectThread.interrupt();
            }
            if (this.sendThread != null) {
                this.sendThread.interrupt();
            }
            if (this.receiveThread != null) {
                this.receiveThread.interrupt();
            }

            if (socket != null) {
                socket.close();
            }
            socket = null;
        }catch(Exception ex){

        }
    }

    public boolean isConnected() {
        // Socket.isConnected stays true once a connection was made, so this turns false only after
        // close() nulls the socket.
        return  (socket!=null)?socket.isConnected(): false;
    }

    public void setMessageListener(IMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * Copies at most 16 bytes into the existing buffer and ignores null. A shorter key replaces
     * only its own length: a 10-byte key overwrites bytes 0 to 9 and leaves bytes 10 to 15 as they
     * were.
     */
    public void setKey(byte[] key) {
        if (key != null) {
            if (key.length > 16) {
                System.arraycopy(key, 0, this.key, 0, 16);
            } else {
                System.arraycopy(key, 0, this.key, 0, key.length);
            }
        }
    }

    /**
     * Interruption is swallowed and the interrupt status is not restored, so the loops stop only
     * through the running flag.
     */
    private void sleepQuietly(int ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception ignore) {
        }
    }

    private Thread newConnectThread() {
        Thread connectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ConsoleLogger.printInfo(LocalDlpClient.class, "serverIp:" + host + " serverPort: " + port);
                if (host == null || port < 0) {
                    failConnection();
                    return;
                }

                // keep retrying the connection for up to 18 seconds
                long startTime = System.currentTimeMillis();
                // Retries for up to 18 s, or until close() clears running. With 5000 ms timeouts
                // plus the 100 ms pause, attempts start at about 0, 5.1, 10.2 and 15.3 s, so the
                // last one can end near 20.3 s. Refused connections fail fast and retry every 100
                // ms.
                while (System.currentTimeMillis() - startTime < 18000 && running) {
                    try {
                        socket.connect(new InetSocketAddress(host, port), 5000);
                        if (socket.isConnected()) {
                            break;
                        }
                    } catch (Exception e) {
                        // A fresh Socket replaces the one whose attempt failed, so the next
                        // connect starts on a new socket.
                        socket = new Socket();
                        sleepQuietly(100);
                        continue;
                    }
                }

                // Also reached when close() nulled the socket during the retries.
                if (socket == null || !socket.isConnected()) {
                    ConsoleLogger.printInfo(LocalDlpClient.class, "connection timeout");
                    failConnection();
                    return;
                }

                ConsoleLogger.printInfo(LocalDlpClient.class, "connected to socket server");
                // Seeds the liveness clock so the timeout counts from the moment of connecting.
                lastHeartbeatTime = System.currentTimeMillis();
                notifyConnected(connectionListener);

                // A beat is sent every 5000 ms against a 10000 ms timeout, so about two beats can
                // go unanswered before disconnecting. Write errors are ignored here; only the
                // timeout detects a dead link.
                while (running) {
                    if (socket != null && !socket.isConnected()) {
                        ConsoleLogger.printInfo(LocalDlpClient.class, "tcp socket disconnected");
                        // disconnect() also interrupts this thread; the return ends it regardless.
                        disconnect();
                        return;
                    }

                    if (System.currentTimeMillis() - lastHeartbeatTime > heartbeatTimeout) {
                        ConsoleLogger.printInfo(LocalDlpClient.class, "heartbeat timeout");
                        disconnect();
                        return;
                    }
                    try {
                        ConsoleLogger.printDebugInfo(LocalDlpClient.class, "send heartbeat req");
                        if(socket!=null) {
                            socket.getOutputStream().write(heartbeatData, 0, heartbeatData.length);
                            socket.getOutputStream().flush();
                        }
                    } catch (Exception ignore) {
                    }
                    sleepQuietly(5000);
                }
            }
        });
        return connectThread;
    }

    private Thread newSendThread() {
        Thread sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    String text;
                    try {
                        // Blocks until text is queued. The interrupt from close() lands in the
                        // catch, and the loop then rechecks running.
                        text = sendQueue.take();
                    } catch (Exception e) {
                        sleepQuietly(100);
                        continue;
                    }

                    DlpMessage message = DlpMessage.create(text, protocolVersion);
                    ConsoleLogger.printInfo(LocalDlpClient.class, "send msg: " + text);
                    // protocolVersion and key are read for each message, so calling
                    // setProtocolVersion or setKey after start() affects later sends.
                    byte[] data = message.encode(key);
                    try {
                        // When the socket has been nulled, the dequeued message is dropped
                        // silently.
                        if(socket!=null) {
                            socket.getOutputStream().write(data, 0, data.length);
                            socket.getOutputStream().flush();
                        }
                    } catch (Exception e) {
                        sleepQuietly(100);
                        ConsoleLogger.printException(LocalDlpClient.class, "send error", e);
                    }
                }
            }
        });
        return sendThread;
    }

    private Thread newReceiveThread() {
        Thread receiveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts at 64 KiB and grows only for large packets. The larger size is kept for
                // later packets.
                byte[] readBuffer = new byte[1024 * 64];
                while (running) {
                    try {
                        int numRead;
                        // frame: magic 0x88 0x99, two further bytes, then the 4-byte total packet length
                        if (socket!=null && socket.getInputStream().read(readBuffer, 0, 1) == 1 && readBuffer[0] == (byte) 0x88) {
                            // A mismatch discards the bytes read so far, and the scan restarts
                            // with the next incoming byte.
                            if (socket.getInputStream().read(readBuffer, 1, 1) == 1 && readBuffer[1] == (byte) 0x99) {
                                if (SocketUtils.readFully(socket.getInputStream(), readBuffer, 2, 2) == 2) {
                                    if (SocketUtils.readFully(socket.getInputStream(), readBuffer, 4, 4) == 4) {
                                        // The length counts the whole packet, including the 8
                                        // bytes already read.
                                        int pktLen = TcpCommonUtils.readInt(readBuffer, 4);
                                        // A packet shorter than the header is skipped without
                                        // consuming its body, so the next pass resumes the
                                        // magic-byte scan inside it.
                                        if (pktLen < DlpMessageHeader.getHeaderSize()) {
                                            continue;
                                        }
                                        // Example: pktLen 100 leaves remaining 92 with numRead 8,
                                        // and the loop reads until numRead reaches 100.
                                        int remaining = pktLen - 8;
                                        numRead = 8;
                                        while (remaining > 0) {
                                            if (numRead == readBuffer.length) {
                                                // grow the buffer only as packet data actually arrives
                                                readBuffer = Arrays.copyOf(readBuffer,
                                                        (int) Math.min((long) pktLen, (long) readBuffer.length * 2));
                                            }
                                            int readSize = socket.getInputStream().read(readBuffer, numRead,
                                                    Math.min(remaining, readBuffer.length - numRead));
                                            // End of stream (-1) or a zero read becomes an
                                            // IOException. The catch pauses 100 ms and the loop
                                            // starts again.
                                            if (readSize <= 0) {
                                                throw new IOException();
                                            }
                                            remaining -= readSize;
                                            numRead += readSize;
                                        }

                                        // Exactly pktLen bytes are passed on, so parse never sees
                                        // leftovers from a larger earlier packet.
                                        byte[] packet = Arrays.copyOf(readBuffer, pktLen);
                                        DlpMessage message = DlpMessage.parse(packet, key);
                                        // A packet that fails to parse is dropped and does not
                                        // refresh the liveness time.
                                        if (message != null) {
                                            // Any parsed packet counts as liveness, not only
                                            // heartbeat replies.
                                            lastHeartbeatTime = System.currentTimeMillis();
                                            // Type 1002 is treated as the heartbeat reply; it is
                                            // logged but not forwarded to the message listener.
                                            if (message.getHeader().getType() == 1002) {
                                                ConsoleLogger.printDebugInfo(LocalDlpClient.class, "recv heartbeat resp");
                                            } else {
                                                ConsoleLogger.printInfo(LocalDlpClient.class, "recv msg: " + message.getContent());
                                                notifyMessage(message.getContent(), messageListener);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Catches both read failures and the socket being closed by close(). After
                        // the pause, the loop checks running again.
                        sleepQuietly(100);
                    }
                }
            }
        });
        return receiveThread;
    }

    /**
     * Used when the connect phase fails. It stops all threads and reports onConnectionFailed
     * rather than onDisconnected.
     */
    final void failConnection() {
        close();
        notifyConnectionFailed(connectionListener);
    }

    /**
     * Returns false when the socket is missing or unconnected, before start(), after close(), or
     * when the queue is still full after one second. true means the text was queued, not that it
     * was delivered.
     */
    public boolean send(String text) {
        boolean success = false;
        try {
            if (socket != null && socket.isConnected() && running) {
                success = sendQueue.offer(text, 1000, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * The listener is passed in explicitly and stored in msg.obj. The handler calls it later on
     * the main thread and skips it if it is null.
     */
    private void notifyConnected(IConnectionListener listener) {
        Message msg;
        msg = eventHandler.obtainMessage(0);
        msg.obj = listener;
        eventHandler.sendMessage(msg);
    }

    private void notifyConnectionFailed(IConnectionListener listener) {
        Message msg;
        msg = eventHandler.obtainMessage(1);
        msg.obj = listener;
        eventHandler.sendMessage(msg);
    }

    private void notifyDisconnected(IConnectionListener listener) {
        Message msg;
        msg = eventHandler.obtainMessage(2);
        msg.obj = listener;
        eventHandler.sendMessage(msg);
    }

    /**
     * The caller passes messageListener as it is at the time of posting. If no listener was set,
     * the handler drops the text.
     */
    final void notifyMessage(String text, IMessageListener listener) {
        Message msg = eventHandler.obtainMessage(3);
        msg.obj = listener;
        Bundle bundle = new Bundle();
        bundle.putString("ON_MESSAGE", text);
        msg.setData(bundle);
        eventHandler.sendMessage(msg);
    }
}
