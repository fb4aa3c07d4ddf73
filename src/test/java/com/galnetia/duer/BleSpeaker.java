package com.galnetia.duer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that plays a speaker in set-up mode over Bluetooth LE, through Robolectric's
 * Bluetooth shadows: it answers the phone's scan with its advertisement (name and provisioning
 * service), serves the provisioning service over GATT and answers the provisioning messages (a
 * DuerlinkMsg: 8-byte header with the total length at bytes 2-3 and the encryption flag at byte 4,
 * then tag / 2-byte length / value elements, values AES-encrypted under client random ‖ speaker
 * random once the randoms are exchanged): version, random, device id (+ client id for version 3)
 * and the Wi-Fi to join, which it accepts only for the network it can reach (ssid and password
 * given), and for version 3 only with the account's BDUSS; once on the Wi-Fi it comes online at the
 * speaker cloud's relay (the stand-in's /_stub/ bind, unless told it never does). Notifications go
 * back in 20-byte fragments, as BLE carries them.
 */
public class BleSpeaker {
    static final UUID SERVICE = UUID.fromString("00001111-0000-1000-8000-00805f9b34fb");
    static final UUID CHARACTERISTIC = UUID.fromString("00002222-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    final String name;
    final String deviceId;
    final String clientId;
    final byte version;
    final BluetoothDevice device;
    /** The networks in the speaker's reach: ssid -> password. */
    final Map<String, String> networks = new LinkedHashMap<>();
    /** What it was last told to join, as received: ssid, password, bduss (null when not sent). */
    volatile String[] joined;
    /** Whether the speaker, once on the Wi-Fi, reaches the speaker cloud's relay. */
    boolean comesOnline = true;
    int refused;

    private byte[] key;
    private ByteArrayOutputStream incoming = new ByteArrayOutputStream();

    BleSpeaker(String name, String mac, int version, String deviceId, String clientId) {
        this.name = name;
        this.deviceId = deviceId;
        this.clientId = clientId;
        this.version = (byte) version;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::serve);
    }

    BleSpeaker reaches(String ssid, String password) {
        networks.put(ssid, password);
        return this;
    }

    /** Answers every scan the phone is running with this speaker's advertisement. */
    void advertise() {
        byte[] label = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[] {2, 0x01, 0x06, 3, 0x03, 0x11, 0x11}, 0, 7);
        record.write(label.length + 1);
        record.write(0x09);
        record.write(label, 0, label.length);
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            callback.onLeScan(device, -48, record.toByteArray());
        }
    }

    /** A phone's GATT connection: offer the service, take each write, answer by notification. */
    private void serve(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(characteristic);
        final BluetoothGattCallback phone = shadow.getGattCallback();
        key = null;
        incoming = new ByteArrayOutputStream();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                phone.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                phone.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                phone.onCharacteristicChanged(g, c);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] answer = receive(shadowOf(g).getLatestWrittenBytes());
                phone.onCharacteristicWrite(g, c, status);
                for (int i = 0; answer != null && i < answer.length; i += 20) {
                    c.setValue(Arrays.copyOfRange(answer, i, Math.min(answer.length, i + 20)));
                    phone.onCharacteristicChanged(g, c);
                }
            }
        });
        shadow.notifyConnection(device.getAddress());
    }

    /** Collects fragments; on a whole message returns the answer to notify, else null. */
    private byte[] receive(byte[] fragment) {
        incoming.write(fragment, 0, fragment.length);
        byte[] data = incoming.toByteArray();
        if (data.length < 8 || data.length < ((data[2] & 0xff) | (data[3] & 0xff) << 8)) {
            return null;
        }
        incoming = new ByteArrayOutputStream();
        Map<Integer, byte[]> in = elements(data);
        switch (data[1]) {
            case 1:
                return message(2, false, 1, new byte[] {version});
            case 3:
                byte[] random = new byte[8];
                new SecureRandom().nextBytes(random);
                key = new byte[16];
                System.arraycopy(in.get(2), 0, key, 0, 8);
                System.arraycopy(random, 0, key, 8, 8);
                return message(4, false, 2, random);
            case 5:
                return version == 3
                        ? message(6, true, 3, bytes(deviceId), 12, bytes(clientId))
                        : message(6, true, 3, bytes(deviceId));
            case 7:
                String ssid = text(in.get(4));
                String password = text(in.get(5));
                String bduss = text(in.get(13));
                boolean accept = password.equals(networks.get(ssid)) && (version != 3 || !bduss.isEmpty());
                if (accept) {
                    joined = new String[] {ssid, password, in.containsKey(13) ? bduss : null};
                    if (comesOnline) {
                        AppHost.stub("{\"bind\": {\"cuid\": \"" + deviceId + "\", \"client_id\": \"" + clientId + "\"}}");
                    }
                } else {
                    refused++;
                }
                return message(8, true, 6, new byte[] {(byte) (accept ? 0 : 1)});
            default:
                return null;
        }
    }

    private Map<Integer, byte[]> elements(byte[] data) {
        Map<Integer, byte[]> elements = new LinkedHashMap<>();
        for (int i = 8; i + 3 <= data.length; ) {
            int length = (data[i + 1] & 0xff) | (data[i + 2] & 0xff) << 8;
            byte[] value = Arrays.copyOfRange(data, i + 3, i + 3 + length);
            elements.put((int) data[i], data[4] == 1 ? crypt(Cipher.DECRYPT_MODE, value) : value);
            i += 3 + length;
        }
        return elements;
    }

    /** type, encrypted, then tag / value pairs. */
    private byte[] message(int type, boolean encrypted, Object... tagsAndValues) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < tagsAndValues.length; i += 2) {
            byte[] value = (byte[]) tagsAndValues[i + 1];
            if (encrypted) {
                value = crypt(Cipher.ENCRYPT_MODE, value);
            }
            body.write((Integer) tagsAndValues[i]);
            body.write(value.length);
            body.write(value.length >> 8);
            body.write(value, 0, value.length);
        }
        int total = 8 + body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {version, (byte) type, (byte) total, (byte) (total >> 8), (byte) (encrypted ? 1 : 0), 0, 0, 0}, 0, 8);
        out.write(body.toByteArray(), 0, body.size());
        return out.toByteArray();
    }

    private byte[] crypt(int mode, byte[] value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String text(byte[] value) {
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }
}
