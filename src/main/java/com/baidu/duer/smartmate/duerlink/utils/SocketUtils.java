package com.baidu.duer.smartmate.duerlink.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

public class SocketUtils {
    private static final int RECEIVE_BUFFER_SIZE = 1024;
    private static final int RECEIVE_TIMEOUT_MS = 1000;

    public static DatagramPacket sendDatagram(DatagramSocket socket, byte[] data, String host, int port)
            throws IOException {
        DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress.getByName(host), port);
        socket.send(packet);
        return packet;
    }

    /**
     * Waits at most 1 s, so that the receiving loop can check its stop flag and deadline; throws
     * SocketTimeoutException when nothing came.
     */
    public static DatagramPacket receiveDatagram(DatagramSocket socket) throws IOException {
        DatagramPacket packet = new DatagramPacket(new byte[RECEIVE_BUFFER_SIZE], RECEIVE_BUFFER_SIZE);
        socket.setSoTimeout(RECEIVE_TIMEOUT_MS);
        socket.receive(packet);
        return packet;
    }

    /**
     * Reads until len bytes have come or the stream ends, as a reply may arrive in several
     * segments; returns the count read.
     */
    public static int readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int n = in.read(buf, off + total, len - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    public static void sendBytes(Socket socket, byte[] data) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(data);
        out.flush();
    }

    /**
     * Binds the socket to the Wi-Fi network, so it does not go out over mobile data while the
     * phone is joined to a hotspot without internet. Reports the outcome before returning.
     */
    public static void bindToWifiNetwork(Context context, Socket socket, SocketUtils$IBindSocketListener listener) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                try {
                    network.bindSocket(socket);
                    listener.onBindSuccess();
                    return;
                } catch (IOException e) {
                    break;
                }
            }
        }
        listener.onBindFailure();
    }
}
