/*
 * Coordinates setting up a device over its Wi-Fi hotspot. connect checks that the phone is on a
 * supported network, then a pool thread opens a TCP link to the DHCP gateway through the shared
 * ApTcpClient, with this object registered as its listener. sendMessage turns each JSON command
 * into a frame and sends it on the pool, and replies come back through the OnTcpClientListener
 * methods on the main looper and go on to the caller's connect, send and close listeners.
 * disconnect tears down the client, pool, handler and listeners, so connect must run again before
 * sending.
 */
package syledex.orvibo.com.config;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import syledex.orvibo.com.config.ap.ApConstant;
import syledex.orvibo.com.config.ap.ApTcpClient;
import syledex.orvibo.com.config.ap.ApWifiHelper;
import syledex.orvibo.com.config.ap.EntityWifi;
import syledex.orvibo.com.config.util.MyLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SyleDexHelper implements ApTcpClient.OnTcpClientListener{
    private static volatile SyleDexHelper instance;
    /**
     * Static and shared by every use of the helper; disconnect(listener) is the only place it is
     * cleared.
     */
    static ApTcpClient tcpClient;
    /**
     * Recreated by initComponents on each connect after disconnect nulls it.
     */
    static ApWifiHelper wifiHelper;
    /**
     * Kept from the first getInstance call only.
     */
    private Context context;
    /**
     * 异步工作的线程池
     */
    private ThreadPoolExecutor threadPool;
    /**
     * 处理发送消息回调的handler
     */
    private Handler handler;

    /**
     * 链接回调
     */
    private IHomemateConnectCallBackListener connectListener;
    /**
     * 断开链接回调
     */
    private IHomemateOnCloseCallBackListener closeListener;
    /**
     * 发送消息的回调
     */
    IHomemateSendCallBackListener sendListener;
    /**
     * 接受到的wifi的列表
     */
    List<EntityWifi> wifiList = new ArrayList<>();

    private SyleDexHelper(Context context){
        this.context =context;
    }

    /**
     * 初始化wifi帮助类、线程池和handler
     */
    private void initComponents(Context context){
        if (wifiHelper == null) {
            wifiHelper = new ApWifiHelper(context);
        }
        if (threadPool ==null) {
            // Two core threads, a queue of three, and up to four threads. If eight blocking tasks
            // arrive together, two run, three wait, two more threads start, and the eighth makes
            // the pool drop the oldest waiting task.
            threadPool =  new ThreadPoolExecutor(2,4,3, TimeUnit.SECONDS,new ArrayBlockingQueue<Runnable>(3),new ThreadPoolExecutor.DiscardOldestPolicy());
        }
        if (handler ==null) {
            // With no Looper argument the handler binds to the looper of the thread that calls
            // connect, which is where the list timer fires.
            handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what){
                        case 1:
                            String message = "";
                            // This is the timer path for the Wi-Fi list. With five or more entries
                            // the list is sent as JSON; with fewer, the send listener gets an
                            // empty message.
                            if (wifiList!=null&&wifiList.size()>=5) {
                                Gson gson = new Gson();
                                message=  gson.toJson(wifiList);
                            }
                            if (sendListener!=null) {
                                sendListener.homemateOnMessage(message);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Only the first call creates the helper; later calls ignore their context argument.
     */
    public static SyleDexHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SyleDexHelper.class) {
                instance = new SyleDexHelper(context);
            }
        }
        return instance ;
    }

    /**
     * 是否打开日志功能
     * @param isLogEnabled
     */
    public void setLogEnabled(boolean isLogEnabled) {
        MyLogger.setEnabled(isLogEnabled);
    }
    /**
     * 链接ap
     * @param listener
     */
    public void connect(IHomemateConnectCallBackListener listener) {
        this.connectListener =listener;
        initComponents(context);
        // On an unsupported network no socket is opened and the connect listener gets error 4.
        boolean isMatchingWifi = isConnectedToSupportedWifi();
        if (isMatchingWifi) {//是支持的wifi
            //先释放之前的链接,防止多次重复的链接
            if (tcpClient!=null) {
               // ApTcpClient.disconnect closes the old socket and pool but leaves this field
               // pointing to the same object, so the null check below creates a client only on the
               // first connect or after disconnect(listener).
               tcpClient.disconnect();
            }
            if (tcpClient == null) {
                tcpClient = ApTcpClient.getInstance();
            }
            if (tcpClient!=null) {//链接
                // The runnable reads the static wifiHelper and tcpClient when it runs. Its outcome
                // arrives as messages that handleMessage dispatches later on the main looper,
                // reading the listener set on the next line at that time.
                threadPool.execute(new SyleDexConnectTcpRunnbale());
               tcpClient.setListener(this);
            }
        }else {//回调link错误
            if (listener != null) {
                listener.homemateOnError(4);
            }
        }
    }

    /**
     * 发送消息到设备
     * @param data
     * @param listener
     */
    public void sendMessage(String data, IHomemateSendCallBackListener listener) {
        this.sendListener= listener;
        if (tcpClient!=null) {
            if (data!=null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int cmd = jsonObject.getInt("cmd");
                    if (cmd == 80) {//获取wifi列表的命令，延迟回调已收到的列表
                        // A new request collects a new list. Restarts the 3-second timer so the
                        // list is still reported if fewer than 5 entries arrive.
                        wifiList = new ArrayList<>();
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1,3000);
                    }else {
                        // Any other command cancels a pending list report, so the timer cannot
                        // fire in the middle of an unrelated exchange.
                        handler.removeMessages(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SyleDexSendMsgRunnable runnable = new SyleDexSendMsgRunnable();
                // buildCommand returns null if encryption fails, and the runnable passes that to
                // send2 unchanged.
                runnable.setData(ApTcpClient.buildCommand(data, "pk"));
                threadPool.execute(runnable);

            }else {
                MyLogger.getInstance().log("data is empty");
            }
        }else {
            MyLogger.getInstance().log("apTcpClient =null");
        }
    }

    /**
     * 匹配是不是连接了支持的wifi
     * @return 是不是支持的wifi
     */
    private boolean isConnectedToSupportedWifi() {
        boolean isMatchingWifi = false;
        if (wifiHelper != null) {
            // Checks a fixed SSID name first and then ApConstant.apSsid; isMatchingWifi also
            // requires the gateway to be in one of its two address ranges.
            isMatchingWifi = wifiHelper.isMatchingWifi("alink_ORVIBO");
            if (!isMatchingWifi) {
                isMatchingWifi = wifiHelper.isMatchingWifi(ApConstant.apSsid);
            }
        }
        if (isMatchingWifi) {
            MyLogger.getInstance().log("连接的到了支持绑定的wifi");
        }else {
            MyLogger.getInstance().log("连接的到了不绑定的wifi");
        }
        return  isMatchingWifi;
    }

    @Override
    public void onConnected() {//连接了服务器
        // Checks the network again once the socket is open, so a phone that switched networks in
        // the meantime gets error 4 instead of a connect callback.
        boolean connectedToSupportedWifi = isConnectedToSupportedWifi();
        if(connectedToSupportedWifi) {
            if(connectListener!=null){
                connectListener.homemateOnConnect();

            }
        }else {//不支持的的wifi
            if (connectListener!=null) {
                connectListener.homemateOnError(4);
            }
            MyLogger.getInstance().log("连接的不是支持的wifi");
        }
    }
    @Override
    public void onClosed() {//服务器关闭链接
        if (closeListener != null) {
            closeListener.homemateOnClose();
            closeListener = null;// 回调一次就可以释放了
        }
    }

    @Override
    public void onConnectError() {//服务器链接错误
        // Error 1 means the socket couldn't be opened.
        if (connectListener!=null) {
            connectListener.homemateOnError(1);
        }
    }

    @Override
    public void onSendError() {//发送错误
        // Error 2 comes from send2 when the write throws or the client isn't connected.
        if (sendListener!=null) {
            sendListener.homemateOnError(2);
        }
    }

    @Override
    public void onReceive(String data) {//接受服务器消息
        try {
            JSONObject jsonObject = new JSONObject(data);
            int cmd = jsonObject.getInt("cmd");
            if (jsonObject !=null) {
                try {
                    // Each list reply is one network, parsed into an EntityWifi and appended. When
                    // the fifth arrives, all five are sent as a JSON array and the timer is
                    // cancelled. A sixth reply adds to the list and resends all six, because the
                    // size check below passes again.
                    if (cmd == 80) {//获取wifi列表的命令的返回数据
                        Gson gson = new Gson();
                        EntityWifi entityWifi = gson.fromJson(jsonObject.toString(), EntityWifi.class);
                        if (entityWifi!=null) {

                            if (wifiList==null) {
                                wifiList = new ArrayList<>();
                            }
                            if (wifiList!=null) {
                                wifiList.add(entityWifi);
                                MyLogger.getInstance().log("entityWifiList size="+wifiList.size());
                            }
                        }
                        if (wifiList!=null&&wifiList.size()>=5) {
                            data =  gson.toJson(wifiList);
                            handler.removeMessages(1);
                            if (sendListener!=null) {
                                sendListener.homemateOnMessage(data);
                            }
                        }
                    }else {
                        if (sendListener!=null) {
                            // Replies to other commands reach the send listener as the raw
                            // decrypted JSON.
                            sendListener.homemateOnMessage(data);
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.getInstance().logException(e);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.getInstance().logException(e);
        }
        // By this point data holds the serialized list if a list report was just sent, and
        // otherwise the raw reply.
        MyLogger.getInstance().log("onReceive 运行到最后了"+data);
    }

    @Override
    public void onReadError() {//读取错误
        if (closeListener!=null) {
            // Read errors go only to the close listener, which is set only through
            // disconnect(listener).
            closeListener.homemateOnError(3);
        }
    }
    /**
     * 断开链接
     */
    public void disconnect(IHomemateOnCloseCallBackListener listener) {
        // Must be stored before tcpClient.disconnect, which posts ON_CLOSE; onClosed later
        // delivers it to this listener on the main looper.
        closeListener = listener;
        if (tcpClient != null) {
            tcpClient.disconnect();
            tcpClient = null;
        }
        wifiHelper = null;
        if (threadPool!=null) {
            // shutdownNow interrupts running connect or send tasks, and initComponents builds a
            // new pool on the next connect.
            threadPool.shutdownNow();
            threadPool =  null;
        }
        if (wifiList!=null) {
            wifiList.clear();
            wifiList = null;
        }
        if (handler!=null) {
            // A null token removes every pending message, including the list timer.
            handler.removeCallbacksAndMessages(null);
            handler =  null;
        }
        connectListener = null;
        sendListener =  null;
    }


    class  SyleDexConnectTcpRunnbale implements Runnable{

        @Override
        public void run() {
            // The device's TCP server is reached at the phone's DHCP gateway address.
            String  gatewayIp  = wifiHelper.getGatewayIp();
            tcpClient.connect2(gatewayIp, 8295);
        }
    }
    class SyleDexSendMsgRunnable implements Runnable{
        private byte[] data;
        public void setData(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            tcpClient.send2(data);
        }
    }

    /**
     * homemateOnError receives 4 when the phone is not on a supported network (from connect or
     * onConnected) and 1 when the TCP connection fails.
     */
    public interface IHomemateConnectCallBackListener {
        /**
         * 链接成功
         */
        void  homemateOnConnect();
        /**
         * 错误码
         */
        void homemateOnError(int errorCode);
    }

    /**
     * homemateOnClose fires once after disconnect(listener), because onClosed clears the listener;
     * homemateOnError receives 3 when reading from the socket fails.
     */
    public interface IHomemateOnCloseCallBackListener {
        /**
         * 服务器关闭链接
         */
        void homemateOnClose();

        /**
         * 关闭链接之后的操作错误信息回调
         * @param errorCode
         */
        void homemateOnError(int errorCode);
    }

    /**
     * homemateOnMessage receives each reply's JSON; for the Wi-Fi list command it receives the
     * collected list, or an empty message from the timer. homemateOnError receives 2 when a send
     * fails.
     */
    public interface IHomemateSendCallBackListener {
        /**
         * 收到消息
         * @param message
         */
        void  homemateOnMessage(String message);


        /**
         * 错误
         * @param code
         */
        void homemateOnError(int code);

    }

}
