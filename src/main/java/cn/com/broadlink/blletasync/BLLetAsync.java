/*
 * Offers a callback-based JSON-string interface over the BLLet, BLAccount, BLFamily, product and
 * IR calls: each public run* method takes an action name plus JSON text, routes it to a handler or
 * an SDK call, and hands a ResultBuilder string back through a callback. Account, family, product,
 * IR and device-control requests are wrapped in Runnables and queued on one shared two-thread pool
 * through execute. Device-config and sub-device requests run on the caller's thread or on
 * DeviceAsyncManager threads. init sets up the SDK, wires the account and family modules,
 * registers a DeviceScanListener and starts a 3-second cleanup timer on the DeviceAsyncManager
 * singleton; release stops that timer and shuts the pool down in the background.
 */
package cn.com.broadlink.blletasync;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLCommonTools;
import cn.com.broadlink.base.BLConfigParam;
import cn.com.broadlink.blletasync.callback.BLLetAsyncRequestCallbacker;
import cn.com.broadlink.blletasync.callback.DeviceConfigCallback;
import cn.com.broadlink.blletasync.callback.SubDeviceManagementCallback;
import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.result.controller.BLAPConfigResult;
import cn.com.broadlink.sdk.result.controller.BLBaseBodyResult;
import cn.com.broadlink.sdk.result.controller.BLFirmwareVersionResult;
import cn.com.broadlink.sdk.result.controller.BLPassthroughResult;
import cn.com.broadlink.sdk.result.controller.BLProfileStringResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;
import cn.com.broadlink.sdk.result.controller.BLSubdevResult;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a process-wide singleton; its only mutable field is executor, which execute and
 * startThread read and replace while holding this object's monitor.
 */
public class BLLetAsync {

    private static BLLetAsync instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BLLetAsync getInstance() {
        if (null == instance) {
            instance = new BLLetAsync();
        }
        return instance;
    }

    /**
     * Pool shared by all queued run* requests; it is null before the first request and again after
     * the pool shut down by release has terminated, and getExecutor replaces it whenever it is
     * found shut down.
     */
    ExecutorService         executor;

    /**
     * SDK初始化
     * 
     * @param context
     * @param params
     *            要求：license必填，channel和loglevel日志等级可选 格式：{
     *            "license":"...", "channel":"...", "loglevel":日志等级 }
     * @return 初始化结果
     */
    public String init(Context context, String params) {

        String result = ResultBuilder.build(-3002);

        try {

            // On API 23 and later both storage permissions must already be granted at run time; if
            // either is missing, init returns -3009 before it reads params or calls the SDK.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 校验权限检查
                int readPermission = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                int writePermission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                boolean dangerousPermissionNotGranted = readPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED;

                // Both values are logged at error level whatever they are, so the log shows which
                // permission is missing (PackageManager uses 0 for granted and -1 for denied).
                Log.e("BROADLINK_LET_SDK_LOG", "readPermission:" + readPermission);
                Log.e("BROADLINK_LET_SDK_LOG", "writePermission:" + writePermission);

                if (dangerousPermissionNotGranted) {

                    return ResultBuilder.build(-3009);
                }

            }

            // A null params string returns -3002 at once; a non-null string that is not valid JSON
            // makes the JSONObject constructor throw, which ends in the catch block with -3001.
            if (null == params) {
                return ResultBuilder.build(-3002);
            } else {
                JSONObject jparams = new JSONObject(params);
                // 必填字段 相关
                String licence = jparams.optString("license");
                // optString returns an empty string rather than null when a key is absent, so
                // channel may reach BLLet.a as "".
                String channel = jparams.optString("channel");

                // 可选项
                int loglevel = jparams.optInt("loglevel", -1);

                // Only license is enforced: an absent or empty license returns -3002 before any
                // SDK call is made.
                if (TextUtils.isEmpty(licence)) {
                    return ResultBuilder.build(-3002);
                }

                BLConfigParam cParams = null;

                // cParams stays null unless loglevel was given; -1 is the optInt default, so -1
                // cannot be passed as a real level. For example {"license":"L","loglevel":4}
                // stores "4" under CONTROLLER_JNI_LOG_LEVEL, while {"license":"L"} passes null.
                if (loglevel != -1) {
                    cParams = new BLConfigParam();
                    cParams.a("CONTROLLER_JNI_LOG_LEVEL", String.valueOf(loglevel));
                }
                // BLLet.a runs first; the two values read from BLLet on the next lines are then
                // handed to BLFamily.a, BLAccount.a and ProductHandler.init, so they are read only
                // after this call.
                BLLet.a(context, licence, channel, cParams);

                String familyServerUrl = BLLet.a();
                String uuid = BLLet.b();

                BLFamily.a(uuid, familyServerUrl);

                BLAccount.a(uuid, familyServerUrl);
                BLAccount.a(BLLet.Controller.a());
                BLAccount.a(BLLet.IRCode.a());

                BLAccount.a(BLFamily.a());

                /*
                 * 初始化设备管理器
                 */
                DeviceAsyncManager manager = DeviceAsyncManager.getInstance();
                // These two controller calls run before the scan listener is registered; 3 * 1000
                // here matches the 3000 ms period of the cleanup timer started below.
                BLLet.Controller.c();
                BLLet.Controller.a(3 * 1000);

                // The listener and the cleanup task both receive the same DeviceAsyncManager
                // singleton that the config, control and sub-device methods in this class read.
                DeviceScanListener listener = new DeviceScanListener(manager);
                BLLet.Controller.a(listener);

                // The timer is created only when none exists, so calling init twice does not start
                // a second cleanup task; release sets the field back to null, which lets a later
                // init start a fresh one. The task first runs with no delay and then every 3000
                // ms.
                if (manager.cleanupTimer == null) {
                    manager.cleanupTimer = new Timer();

                    manager.cleanupTimer.schedule(new CleanupTimerTask(manager), 0, 3 * 1000);
                }
                ProductHandler.getInstance();

                ProductHandler.init(familyServerUrl);

                // Reached only when every step above returned without throwing; any exception, bad
                // JSON included, is passed to BLCommonTools.a and turned into -3001.
                result = ResultBuilder.build(0);

            }
        } catch (Exception e) {
            BLCommonTools.a(e);

            result = ResultBuilder.build(-3001);
        }

        return result;
    }

    /**
     * 销毁 SDK相关的资源
     */
    public void release() {
        // Teardown order is BLLet.Controller.b(), the cleanup timer, BLLet.c(), then the
        // background pool shutdown; the null check lets release run even when init never created a
        // timer.
        DeviceAsyncManager manager = DeviceAsyncManager.getInstance();
        BLLet.Controller.b();
        if (manager.cleanupTimer != null) {
            // cancel stops future runs, purge drops the cancelled task from the timer's queue, and
            // clearing the field is what lets the next init create a new timer.
            manager.cleanupTimer.cancel();
            manager.cleanupTimer.purge();
            manager.cleanupTimer = null;
        }
        BLLet.c();

        // Returns at once; the pool is shut down on a separate thread, tasks already queued still
        // run, and a request made afterwards gets a fresh pool through getExecutor.
        startThread();
    }

    /**********************************************************
     *************************** 用户模块 ***************************
     **********************************************************/
    public void runAccountManagement(String action, String param, BLLetAsyncRequestCallbacker callbacker) {
        // Runs on the shared pool. If release has shut the pool down, a new pool is built for
        // the request.
        execute(new AccountManagementRunanble(action, param, callbacker));
    }

    /**
     * The four *Runanble classes share one shape: they keep the arguments given at submit time
     * and, on a pool thread, call the matching dispatch method and pass its string to the
     * callback. The callback therefore runs on a pool thread, not on the caller's thread.
     */
    private class AccountManagementRunanble implements Runnable {
        private String                    action;
        private String                    params;
        private BLLetAsyncRequestCallbacker callback;

        public AccountManagementRunanble(String action, String params, BLLetAsyncRequestCallbacker callback) {
            this.action = action;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result = accountManagement(action, params);

            // A null callback is allowed; the request still runs and its result is simply dropped.
            if (null != callback) {
                callback.onRequestResult(result);
            }
        }
    }

    /**
     * Parses param as a JSON object and lets AccountHandler choose the operation from action. A
     * null action or param returns -3002 without reaching the handler, and param that is not valid
     * JSON returns -3001.
     */
    private String accountManagement(String action, String param) {
        String result = ResultBuilder.build(-3002);

        if (null != action && null != param) {

            try {

                JSONObject json = new JSONObject(param);
                AccountHandler.getInstance();
                result = AccountHandler.handleRequest(action, json);
            } catch (JSONException e) {
                e.printStackTrace();
                result = ResultBuilder.build(-3001);
            }
        }

        return result;
    }

    /**********************************************************
     *************************** 家庭模块 ***************************
     **********************************************************/

    public void runFamilyManagement(String action, String param, BLLetAsyncRequestCallbacker callbacker) {
        // Goes to the same pool as the other module requests, so with two worker threads results
        // can arrive in completion order rather than submission order.
        execute(new FamilyManagementRunanble(action, param, callbacker));
    }

    private class FamilyManagementRunanble implements Runnable {
        private String                    action;
        private String                    params;
        private BLLetAsyncRequestCallbacker callback;

        public FamilyManagementRunanble(String action, String params, BLLetAsyncRequestCallbacker callback) {
            this.action = action;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result = familyManagement(action, params);

            if (null != callback) {
                callback.onRequestResult(result);
            }
        }
    }

    /**
     * Same contract as accountManagement, but with FamilyHandler and a catch for any Exception, so
     * failures inside the handler also come back as -3001. Being package-private, it can be called
     * synchronously from elsewhere in the package.
     */
    final String familyManagement(String action, String param) {
        String result = ResultBuilder.build(-3002);

        if (null != action && null != param) {

            try {

                JSONObject json = new JSONObject(param);

                FamilyHandler.getInstance();
                result = FamilyHandler.handleRequest(action, json);

            } catch (Exception e) {
                e.printStackTrace();
                result = ResultBuilder.build(-3001);

            }
        }

        return result;
    }

    /**********************************************************
     *************************** 产品模块 ***************************
     **********************************************************/
    public void runProductManagement(String action, String param, BLLetAsyncRequestCallbacker callbacker) {
        execute(new ProductManagementRunanble(action, param, callbacker));
    }

    private class ProductManagementRunanble implements Runnable {
        private String                    action;
        private String                    params;
        private BLLetAsyncRequestCallbacker callback;

        public ProductManagementRunanble(String action, String params, BLLetAsyncRequestCallbacker callback) {
            this.action = action;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result = productManagement(action, params);

            if (null != callback) {
                callback.onRequestResult(result);
            }
        }
    }

    /**
     * Routes three exact, case-sensitive action names to ProductHandler statics; anything else
     * returns -3007, so "getbrandlist" gets -3007. The JSON is parsed before the action is
     * checked, so an unknown action with malformed param returns -3001 rather than -3007.
     */
    final String productManagement(String action, String param) {
        String result = ResultBuilder.build(-3002);

        if (null != action && null != param) {

            try {

                JSONObject json = new JSONObject(param);
                ProductHandler.getInstance();

                if (action.equals("GetBrandList")) {
                    result = ProductHandler.getBrandList(json);
                } else if (action.equals("GetProductListByBrand")) {
                    result = ProductHandler.getProductListByBrand(json);
                } else if (action.equals("ProductCommonHttpRequest")) {
                    result = ProductHandler.commonHttpRequest(json);
                } else {
                    result = ResultBuilder.build(-3007);
                }

            } catch (Exception e) {
                e.printStackTrace();
                result = ResultBuilder.build(-3001);

            }
        }

        return result;
    }

    /**********************************************************
     *************************** 红外模块 ***************************
     **********************************************************/
    public void runIRService(String action, String param, BLLetAsyncRequestCallbacker callbacker) {
        execute(new IRServiceRunanble(action, param, callbacker));
    }

    private class IRServiceRunanble implements Runnable {
        private String                    action;
        private String                    params;
        private BLLetAsyncRequestCallbacker callback;

        public IRServiceRunanble(String action, String params, BLLetAsyncRequestCallbacker callback) {
            this.action = action;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result = irService(action, params);

            if (null != callback) {
                callback.onRequestResult(result);
            }
        }
    }

    /**
     * GetBrandList and GetOperatorList call BLLet.IRCode directly and reshape its body; the other
     * four actions go to IRDeviceHandler, which builds the string itself. result starts null and
     * stays null only when the IRCode call returns null, in which case the callback receives null.
     */
    final String irService(String action, String param) {
        String result = null;

        if (null != action && null != param) {
            try {
                JSONObject json = new JSONObject(param);
                IRDeviceHandler.getInstance();

                if (action.equals("GetBrandList")) {
                    // categoryId must be present and numeric: optInt gives -1 when the key is
                    // missing or not a number, which returns -3002. For example {"categoryId":1}
                    // proceeds and {} does not.
                    int categoryId = json.optInt("categoryId", -1);

                    if (-1 == categoryId) {
                        result = ResultBuilder.build(-3002);
                    } else {
                        BLBaseBodyResult respResult = BLLet.IRCode.a(categoryId);
                        if (null != respResult) {
                            // When d() is true, the body text from a() is parsed and its "brand"
                            // array is republished under "brands" together with code b();
                            // otherwise only code b() is returned.
                            if (respResult.d()) {
                                HashMap<String, Object> extrasData = new HashMap<String, Object>();
                                extrasData.put("brands", new JSONObject(respResult.a()).optJSONArray("brand"));
                                result = ResultBuilder.buildWithData(respResult.b(), extrasData);
                            } else {
                                result = ResultBuilder.build(respResult.b());
                            }

                        }
                    }
                } else if (action.equals("GetOperatorList")) {
                    String country = json.optString("country");
                    String province = json.optString("province");
                    String city = json.optString("city");

                    if (null == province || null == city) {
                        result = ResultBuilder.build(-3002);
                    } else {
                        BLBaseBodyResult respResult = BLLet.IRCode.a(country, province, city);

                        if (null != respResult) {
                            if (respResult.d()) {
                                HashMap<String, Object> extrasData = new HashMap<String, Object>();
                                // The body's "providerlist" array is renamed to "operators";
                                // optJSONArray stores null under that key when the array is
                                // absent.
                                extrasData.put("operators", new JSONObject(respResult.a())
                                        .optJSONArray("providerlist"));
                                result = ResultBuilder.buildWithData(respResult.b(), extrasData);
                            } else {
                                result = ResultBuilder.build(respResult.b());
                            }

                        }
                    }
                } else if (action.equals("GetSTBListByOperator")) {
                    // These actions pass the whole parsed param object straight to IRDeviceHandler
                    // without checking any fields here.
                    result = IRDeviceHandler.getStbListByOperator(json);
                } else if (action.equals("GetTVListByBrand")) {
                    result = IRDeviceHandler.getTvListByBrand(json);
                } else if (action.equals("GetACListByBrand")) {
                    result = IRDeviceHandler.getAcListByBrand(json);
                } else if (action.equals("IRCommonHttpRequest")) {
                    result = IRDeviceHandler.commonHttpRequest(json);
                } else {
                    result = ResultBuilder.build(-3007);
                }

            } catch (Exception e) {
                e.printStackTrace();
                result = ResultBuilder.build(-3001);
            }

        } else {
            // A null action or param returns -3002 without any parsing.
            result = ResultBuilder.build(-3002);
        }

        return result;
    }

    /**********************************************************
     *************************** 设备控制模块 ***************************
     **********************************************************/

    public void runDeviceControl(String action, String device, String subDeviceInfo, String param,
            BLLetAsyncRequestCallbacker callbacker) {
        // The four strings are captured unparsed; all parsing happens later on the pool thread, so
        // malformed input reaches the callback as -3001 instead of being thrown to the caller.
        execute(new DeviceControlRunanble(action, device, subDeviceInfo, param, callbacker));
    }

    /**
     * device and subDevice are JSON texts holding a "deviceInfo" object, and payload is the
     * action-specific param string.
     */
    private class DeviceControlRunanble implements Runnable {
        private String                    action;
        private String                    deviceInfo;
        private String                    subDeviceInfo;
        private String                    payload;
        private BLLetAsyncRequestCallbacker callback;

        public DeviceControlRunanble(String action, String device, String subDevice, String param,
                BLLetAsyncRequestCallbacker callback) {
            this.action = action;
            this.deviceInfo = device;
            this.subDeviceInfo = subDevice;
            this.payload = param;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result = deviceControl(action, this.deviceInfo, this.subDeviceInfo, this.payload);
            if (null != callback) {
                callback.onRequestResult(result);
            }
        }
    }

    /**
     * Parses device as an object with "deviceInfo", "type" and "context", rebuilds a BLDNADevice
     * from deviceInfo through the manager and passes it to BLLet.Controller.b before any action; a
     * subdevice, when given, is handled the same way. The query, history and firmware actions use
     * the subdevice's value in place of the gateway's, while DevControl and DevPassthough pass
     * both. Unknown actions return -3007, a null action or device -3002, and any exception -3001.
     */
    private String deviceControl(String action, String device, String subDeviceInfo, String param) {
        String result = null;

        if (null != action && null != device) {
            try {
                DeviceAsyncManager manager = DeviceAsyncManager.getInstance();
                JSONObject obj = new JSONObject(device);

                JSONObject deviceInfo = obj.optJSONObject("deviceInfo");
                // type defaults to 0 when absent, which sends DevControl down the non-standard
                // branch below.
                int deviceType = obj.optInt("type");

                if (null == deviceInfo) {
                    result = ResultBuilder.build(-3002);
                } else {
                    BLDNADevice dnaDevice = manager.jsonToDevice(deviceInfo);
                    BLLet.Controller.b(dnaDevice);

                    BLDNADevice subDevcie = null;

                    // A null or empty subDeviceInfo means no subdevice, and a subdevice JSON
                    // without a "deviceInfo" object is ignored rather than rejected.
                    if (!TextUtils.isEmpty(subDeviceInfo)) {
                        JSONObject subDevObj = new JSONObject(subDeviceInfo);
                        JSONObject subDeviceInfoObj = subDevObj.optJSONObject("deviceInfo");
                        if (null != subDeviceInfoObj) {
                            subDevcie = manager.jsonToDevice(subDeviceInfoObj);
                            BLLet.Controller.b(subDevcie);
                        }

                    }

                    if (action.equals("DevControl")) {

                        // Types 3 and 1 take the standard control path: param is handed over
                        // unchanged along with the gateway's b() value and the subdevice's b()
                        // value or null. Only when d() is true is a() converted by stdDataToJson
                        // and attached under "data"; otherwise data stays null and only code b()
                        // is built.
                        if (deviceType == 3 || deviceType == 1) {
                            BLStdControlResult respResult = BLLet.Controller.a(dnaDevice.b(),
                                    (null == subDevcie ? null : subDevcie.b()), param, null);

                            HashMap<String, Object> data = null;
                            if (respResult.d()) {
                                data = new HashMap<String, Object>();
                                data.put("data", DeviceAsyncManager.stdDataToJson(respResult.a()));
                            }

                            result = ResultBuilder.buildWithData(respResult.b(), data);
                        } else {

                            String context = obj.optString("context");

                            if (null == dnaDevice || null == param || null == context) {
                                result = ResultBuilder.build(-3002);

                            } else {
                                // This re-reads the same "type" value as deviceType: type 10 goes
                                // to sendIrCodeFromUrl and every other non-standard type to
                                // controlDeviceByFunction, e.g. type 10 with context "c" calls
                                // sendIrCodeFromUrl(device, "c", param).
                                if (obj.optInt("type") == 10) {

                                    result = DeviceAsyncManager.sendIrCodeFromUrl(dnaDevice, context, param);
                                } else {
                                    result = DeviceAsyncManager.controlDeviceByFunction(dnaDevice, context, param);
                                }

                            }
                        }

                    } else if (action.equals("QueryProfile")) {

                        // scriptPath is optional: with no param or no such key, shortMbName stays
                        // null and is passed on as null.
                        String shortMbName = null;
                        if (null != param) {
                            shortMbName = new JSONObject(param).optString("scriptPath", null);
                        }

                        // QueryProfile identifies the device by d(), unlike the other actions,
                        // which use b(); the subdevice's value wins when one is present.
                        String did = dnaDevice.d();
                        if (subDevcie != null) {
                            did = subDevcie.d();
                        }

                        BLProfileStringResult respResult = BLLet.Controller.a(did, shortMbName);

                        // 查询失败时再次查询
                        if (respResult.b() == -3103 && BLLet.Controller.c(did).d()) {
                            respResult = BLLet.Controller.a(did, shortMbName);
                        }

                        HashMap<String, Object> data = new HashMap<String, Object>();
                        // msg is always included; profile is added only when d() is true.
                        data.put("msg", respResult.c());
                        if (respResult.d()) {
                            data.put("profile", respResult.a());
                        }
                        result = ResultBuilder.buildWithData(respResult.b(), data);

                    } else if (action.equals("DevPassthough")) {

                        if (null == dnaDevice || null == param) {
                            result = ResultBuilder.build(-3002);

                        } else {
                            // param must be JSON with a Base64 "data" field, decoded with NO_WRAP
                            // before sending; the reply bytes are encoded the same way. For
                            // example {"data":"AQI="} sends the two bytes 0x01 0x02.
                            JSONObject pObj = new JSONObject(param);
                            String data = pObj.optString("data", null);

                            String did = dnaDevice.b();
                            String subDid = null;
                            if (subDevcie != null) {
                                subDid = subDevcie.b();
                            }
                            BLPassthroughResult respResult = BLLet.Controller.a(did, subDid,
                                    Base64.decode(data, Base64.NO_WRAP), null);

                            HashMap<String, Object> dataJson = new HashMap<String, Object>();
                            dataJson.put("msg", respResult.c());

                            if (respResult.d()) {
                                dataJson.put("data", Base64.encodeToString(respResult.a(), Base64.NO_WRAP));
                            }

                            result = ResultBuilder.buildWithData(respResult.b(), dataJson);

                        }

                    } else if (action.equals("DevStateQuery")) {
                        String did = dnaDevice.b();
                        if (subDevcie != null) {
                            did = subDevcie.b();
                        }

                        // The state value is returned with code 0 and msg "success" whatever
                        // BLLet.Controller.b reports, so this action never yields an SDK error
                        // code.
                        int state = BLLet.Controller.b(did);

                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put("msg", "success");
                        data.put("state", state);

                        result = ResultBuilder.buildWithData(0, data);

                    } else if (action.equals("GetDeviceHistory")) {
                        if (null == dnaDevice || null == param) {
                            result = ResultBuilder.build(-3002);
                        } else {
                            String did = dnaDevice.b();
                            if (subDevcie != null) {
                                did = subDevcie.b();
                            }
                            JSONObject pObj = new JSONObject(param);

                            // All four fields default to null, so absent keys reach the SDK call
                            // as null rather than as empty strings.
                            String reportType = pObj.optString("reportType", null);
                            String startTime = pObj.optString("startTime", null);
                            String endTime = pObj.optString("endTime", null);
                            String familyId = pObj.optString("familyId", null);

                            BLBaseBodyResult respResult = BLLet.Controller.a(did, familyId, startTime, endTime,
                                    reportType);

                            // A null response leaves result null, so the callback receives null;
                            // the firmware branches below behave the same way.
                            if (null != respResult) {
                                HashMap<String, Object> data = new HashMap<String, Object>();
                                data.put("msg", respResult.c());
                                if (respResult.d()) {
                                    data.put("data", respResult.a());
                                }
                                result = ResultBuilder.buildWithData(respResult.b(), data);
                            }

                        }

                    } else if (action.equals("QueryFirmware")) {

                        if (null == dnaDevice) {
                            result = ResultBuilder.build(-3002);
                        } else {
                            String did = dnaDevice.b();

                            if (subDevcie != null) {
                                did = subDevcie.b();
                            }

                            // The cast selects the overload of BLLet.Controller.a that takes a
                            // BLConfigParam, and no parameters are passed.
                            BLFirmwareVersionResult respResult = BLLet.Controller.a(did, (BLConfigParam) null);

                            if (null != respResult) {
                                HashMap<String, Object> data = new HashMap<String, Object>();
                                data.put("msg", respResult.c());
                                if (respResult.d()) {
                                    data.put("version", respResult.a());
                                }
                                result = ResultBuilder.buildWithData(respResult.b(), data);
                            }

                        }

                    } else if (action.equals("UpgradeFirmware")) {

                        if (null == dnaDevice || null == param) {
                            result = ResultBuilder.build(-3002);
                        } else {

                            String did = dnaDevice.b();
                            if (subDevcie != null) {
                                did = subDevcie.b();
                            }

                            JSONObject pObj = new JSONObject(param);
                            // url defaults to null when absent; the reply carries only msg next to
                            // code b().
                            String url = pObj.optString("url", null);

                            BLBaseResult respResult = BLLet.Controller.b(did, url);
                            if (null != respResult) {
                                HashMap<String, Object> data = new HashMap<String, Object>();
                                data.put("msg", respResult.c());
                                result = ResultBuilder.buildWithData(respResult.b(), data);
                            }

                        }

                    } else {
                        result = ResultBuilder.build(-3007);
                    }

                }
            } catch (Exception e) {
                // Failures from parsing or from any SDK call in this method are logged under the
                // SDK tag with their stack trace and mapped to -3001.
                Log.e("BROADLINK_LET_SDK_LOG", e.getMessage(), e);
                e.printStackTrace();
                result = ResultBuilder.build(-3001);

            }

        } else {
            result = ResultBuilder.build(-3002);
        }

        return result;

    }

    /**********************************************************
     *************************** 设备配置管理 ***************************
     **********************************************************/
    public void runDeviceConfig(String action, String param, DeviceConfigCallback callback) {

        // Runs on the caller's thread: EasyConfig, APList and ScanDevices hand off to
        // DeviceAsyncManager, while EasyConfigCancel and APConfig call the SDK here and report
        // through the callback before returning. With a null action and no callback nothing
        // happens.
        JSONObject jparams = null;

        if (null == action && null != callback) {
            callback.onConfigResult(ResultBuilder.build(-3002));
        } else if (null != action) {
            try {
                DeviceAsyncManager manager = DeviceAsyncManager.getInstance();
                // param is optional at this level; jparams stays null when it is absent, and each
                // action decides whether it accepts that.
                if (param != null) {
                    jparams = new JSONObject(param);
                }

                if (action.equals("EasyConfig")) {// 混杂配置

                    manager.startDeviceConfig(jparams, callback);

                } else if (action.equals("EasyConfigCancel")) {
                    // Cancel calls BLLet.Controller.d() and then the manager's stopDeviceConfig,
                    // and reports 0 once both have returned.
                    BLLet.Controller.d();

                    manager.stopDeviceConfig();

                    if (null != callback) {
                        callback.onConfigResult(ResultBuilder.build(0));
                    }

                } else if (action.equals("APConfig")) {

                    // APConfig is refused with -3008 whenever manager.configThread is non-null, so
                    // it does not overlap a config thread the manager is still running.
                    if (null != manager.configThread) {// 已有线程在执行配网
                        if (null != callback) {
                            callback.onConfigResult(ResultBuilder.build(-3008));
                        }
                    } else {
                        if (null == jparams) {
                            if (null != callback) {
                                callback.onConfigResult(ResultBuilder.build(-3002));
                            }
                        } else {
                            // type defaults to 0 and ssid and password to empty strings, e.g.
                            // {"ssid":"home","password":"pw"} calls the SDK with
                            // ("home","pw",0,null). When d() is true, did and pid are added next
                            // to msg.
                            BLAPConfigResult apResult = BLLet.Controller.a(jparams.optString("ssid"),
                                    jparams.optString("password"), jparams.optInt("type", 0), null);
                            HashMap<String, Object> data = new HashMap<String, Object>();
                            data.put("msg", apResult.c());
                            if (apResult.d()) {
                                data.put("did", apResult.a());
                                data.put("pid", apResult.e());

                            }

                            if (null != callback) {
                                callback.onConfigResult(ResultBuilder.buildWithData(apResult.b(), data));
                            }
                        }

                    }
                } else if (action.equals("APList")) {
                    // timeout defaults to 0 when absent; the access-point list is gathered on a
                    // new ApListThread, which is given the callback.
                    int timeout = jparams.optInt("timeout");
                    Thread apListThread = new DeviceAsyncManager.ApListThread(manager, timeout, callback);
                    apListThread.start();
                } else if (action.equals("ScanDevices")) {
                    manager.queryDeviceList(jparams, callback);
                } else {
                    if (null != callback) {
                        callback.onConfigResult(ResultBuilder.build(-3007));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (null != callback) {
                    callback.onConfigResult(ResultBuilder.build(-3001));

                }
            }
        }

    }

    /**********************************************************
     *******************************子设备管理***************************
     **********************************************************/

    /**
     * 子设备管理
     * 
     * @param action
     *            请求action
     * @param deviceInfo
     *            网关设备Info,格式类似：{"deviceInfo":{device对象的字段}}
     * @param param
     *            请求参数:格式类似：对于添加:{"pid":"22222"},对于删除:{"sDid":"22222"}
     * @param callback
     *            请求返回的回调
     */
    public void runSubDeviceManagement(String action, String deviceInfo, String param, SubDeviceManagementCallback callback) {
        // Runs on the caller's thread except for AddSubDevice and QuerySubDevice, which start
        // DeviceAsyncManager threads; DelSubDevice calls the SDK synchronously and reports before
        // returning. A missing action or deviceInfo returns -3002 when a callback exists.
        if ((action == null || deviceInfo == null) && null != callback) {
            callback.onSubDeviceResult(ResultBuilder.build(-3002));
        } else if (null != action) {
            try {
                DeviceAsyncManager manager = DeviceAsyncManager.getInstance();
                JSONObject jparams = null;
                if (param != null) {
                    jparams = new JSONObject(param);
                }

                JSONObject deviceInfoObj = new JSONObject(deviceInfo).optJSONObject("deviceInfo");

                if (null == deviceInfoObj) {
                    if (null != callback) {
                        callback.onSubDeviceResult(ResultBuilder.build(-3002));
                    }
                } else {
                    // As in deviceControl, the gateway is rebuilt and passed to BLLet.Controller.b
                    // before any action; its b() value identifies the gateway to the add, delete
                    // and list calls.
                    BLDNADevice dnaDevice = manager.jsonToDevice(deviceInfoObj);
                    BLLet.Controller.b(dnaDevice);

                    // 添加子设备
                    if (action.equals("AddSubDevice")) {
                        if (null == jparams && null != callback) {
                            callback.onSubDeviceResult(ResultBuilder.build(-3002));
                            return;
                        }
                        // pid falls back to null when the key is absent and is handed to the add
                        // thread unchanged.
                        String pid = jparams.optString("pid", null);

                        Thread subAddThread = new DeviceAsyncManager.SubDeviceAddThread(manager, dnaDevice.b(), pid, callback);
                        subAddThread.start();
                    } else if (action.equals("DelSubDevice")) {// 删除子设备
                        if (null == jparams && null != callback) {
                            callback.onSubDeviceResult(ResultBuilder.build(-3002));
                            return;
                        }

                        // sDid names the subdevice to remove, e.g. {"sDid":"22222"}; the reply
                        // carries only msg next to code b().
                        String sd = jparams.optString("sDid", null);

                        BLSubdevResult subDevResult = BLLet.Controller.d(dnaDevice.b(), sd);

                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put("msg", subDevResult.c());

                        if (null != callback) {
                            callback.onSubDeviceResult(ResultBuilder.buildWithData(subDevResult.b(), data));
                        }

                    } else if (action.equals("QuerySubDevice")) {// 查询子设备
                        // QuerySubDevice also insists on a param, although the list thread below
                        // receives only the manager, the gateway's b() value and the callback.
                        if (null == jparams && null != callback) {
                            callback.onSubDeviceResult(ResultBuilder.build(-3002));
                            return;
                        }

                        Thread listThread = new DeviceAsyncManager.SubDeviceListThread(manager, dnaDevice.b(), callback);
                        listThread.start();

                    } else {
                        if (null != callback) {
                            callback.onSubDeviceResult(ResultBuilder.build(-3007));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (null != callback) {
                    callback.onSubDeviceResult(ResultBuilder.build(-3001));

                }
            }
        }
    }

    /**********************************************************
     ************************* 异步工具  ***************************
     **********************************************************/
    private synchronized void execute(Runnable runnable) {

        // Requests that arrive after shutdown has begun go to a newly built pool.
        ExecutorService ex = getExecutor();

        // Because this method is synchronized on the instance, startThread cannot shut the pool
        // down between getExecutor and the submit below.
        if (!ex.isShutdown()) {
            Log.e("BROADLINK_LET_SDK_LOG", "addd runable");
            ex.execute(runnable);
        }
    }

    /**
     * Called only from execute, under its lock. With a fixed pool of two threads, three
     * runDeviceControl calls in a row run two at a time while the third waits in the pool's queue.
     */
    private ExecutorService getExecutor() {
        if (null == executor || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(2);
        }
        return executor;
    }

    /**
     * shutdown lets queued requests finish. A request submitted after shutdown builds a new pool;
     * the field is cleared once the old pool has finished, unless a new pool has replaced it.
     */
    private void startThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The pool is captured and shut down under the same lock that execute holds, so
                // after this point execute builds a new pool instead of submitting to the old one.
                final ExecutorService ex;
                synchronized (BLLetAsync.this) {
                    ex = executor;
                    if (null != ex) {
                        ex.shutdown();
                    }
                }

                // With no pool created yet there is nothing to wait for.
                if (null == ex) {
                    return;
                }

                // The loop checks isTerminated repeatedly until every task queued or running in
                // the old pool has finished.
                while (true) {
                    if (ex.isTerminated()) {
                        synchronized (BLLetAsync.this) {
                            // Clears the field only if it still holds the old pool; if execute has
                            // already built a replacement, that new pool is kept.
                            if (executor == ex) {
                                executor = null;
                            }
                        }
                        break;
                    }
                }

            }
        }).start();
    }
}
