/*
 * Process-wide entry point for camera clients built on the native IOTC and AV libraries. get
 * lazily builds the single instance and runs init, which brings up IOTC, then AV for three
 * channels, then creates the client list and an eight-thread pool. destroy stops each client,
 * shuts down AV and IOTC, then the pool. Clients are registered by UID through addClient and
 * unregistered through remove, which tears everything down when the last one leaves. Static
 * helpers validate camera UIDs and run LAN searches.
 */
package soltetra.elfeye;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.st_LanSearchInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ElfEye {
    /**
     * Non-null exactly while initialized; init and destroy use it as the marker, and init returns
     * 0 at once when it is set.
     */
    private ArrayList<Client> mClients = null;
    private ExecutorService mThreadPool = null;

    private  static  ElfEye mInstance = null;
    /**
     * Static mirror of the initialized state, read by scanLan, which has no instance to check.
     */
    private static boolean mInited=false;
    public static ElfEye get(){
        // The instance is published only after init succeeds, so a failed init returns null and
        // the next call tries again.
        if(mInstance == null) {
            ElfEye instance = new ElfEye();
            if(instance.init() != 0){
                return null;
            }
            mInstance = instance;
        }

        return mInstance;
    }

    public int init(){
        if(mClients != null){
            return 0;
        }

        // Stays -4 if the native call throws an Error, so init then fails with that code.
        int ret = -4;
        // Init IOTC system
        try {
            ret = IOTCAPIs.IOTC_Initialize2(0);
        } catch (Error e) {
            e.printStackTrace();
        }

        if (ret != 0) {
            System.out.printf("IOTCAPIs_Device exit...!!\n");
            return ret;
        }

        // Init AV system; on success it returns the requested channel count
        ret = AVAPIs.avInitialize(3);
        if (ret != 3) {
            // IOTC is shut down again on failure so a later init call does not find it half set
            // up.
            IOTCAPIs.IOTC_DeInitialize();

            System.out.printf("avInitialize:%d\n", ret);
            return ret;
        }

        mInited=true;
        mClients = new ArrayList<Client>();
        mThreadPool = Executors.newFixedThreadPool(8);
        return 0;
    }

    public void destroy(){
        if(mClients == null){
            return;
        }

        int count = mClients.size();
        for (int i = 0; i < count; i++) {
            Client c = mClients.get(i);
            c.stop();
        }
        mClients.clear();
        mClients = null;

        // Native shutdown runs only after every client has been stopped, AV before IOTC.
        AVAPIs.avDeInitialize();
        IOTCAPIs.IOTC_DeInitialize();

        // 停止线程池
        if (mThreadPool != null) {
            mThreadPool.shutdown();
            try {
                // Queued tasks get up to ten seconds to finish before shutdownNow interrupts them;
                // an interrupted wait is ignored.
                if (!mThreadPool.awaitTermination(10, TimeUnit.SECONDS)) {
                    mThreadPool.shutdownNow();
                }
            } catch (Exception e) {
            }
            mThreadPool = null;
        }
        mInited=false;
        // Clearing the singleton lets the next get build and initialize a fresh instance.
        mInstance = null;
        System.out.println("Elf Eye destroyed");
    }

    void execute(Runnable r){
        // After destroy the pool is null and the task is dropped without running.
        if(mThreadPool == null){
            return;
        }

        mThreadPool.execute(r);
    }

    public final int getClientCount(){
        return mClients == null ? 0 : mClients.size();
    }

    public final Client getClientAt(int index){
        return mClients.get(index);
    }

    void remove(Client client){
        // A null client, or removing the last remaining client, falls through to destroy.
        if(client != null) {
            if(mClients == null){
                return;
            }

            mClients.remove(client);
            System.out.println("mClients:"+mClients.size());
            if(!mClients.isEmpty()) {
                return;
            }
        }
        destroy();
    }

    public Client getClient(String uid) {
        int count = mClients.size();
        for (int i = 0; i < count; i++) {
            Client tmp = mClients.get(i);
            if (tmp.uid.equals(uid)) {
                return tmp;
            }
        }

        return null;
    }

    public Client addClient(String uid, String password){
        // Reinitializes only after a destroy, since init returns 0 at once otherwise. An existing
        // UID keeps its Client and only takes the new password.
        if(init() != 0){
            return null;
        }

        Client c = getClient(uid);
        if (c == null) {
            c = new Client(this, uid, password);
            mClients.add(c);
        }
        else{
            c.setPassword(password);
        }
        return c;
    }

    public static void scanLan(final Client.SearchCallback callback, final int timeout) {
        // Returns without any callback when not initialized or when no callback is given. The
        // search blocks on its own thread, and the callback runs on that thread with null when
        // nothing is found, else one string per result built from its UID bytes with the default
        // charset.
        if(!mInited ||callback==null)return;
        new Thread("scanLan") {
            @Override
            public void run() {
                int[] cnt = new int[1];
                cnt[0] = 0;
                st_LanSearchInfo[] aInfo = IOTCAPIs.IOTC_Lan_Search(cnt, timeout);
                if (aInfo == null || aInfo.length == 0) {
                    callback.onSearchResult(null);
                } else {
                    String[] result = new String[aInfo.length];
                    for (int i = 0; i < result.length; i++) {
                        result[i] = new String(aInfo[i].UID);
                    }
                    callback.onSearchResult(result);
                }
            }
        }.start();
    }

    /**
     * Quotes are stripped, then the text must start with ElfEye_ and be 27 characters, leaving a
     * 20-character UID of only A-Z and 0-9. Example: "ElfEye_ABCDEFGHIJ0123456789" in quotes
     * yields ABCDEFGHIJ0123456789, while a lowercase letter or a 26-character input yields null.
     */
    public static String getUID(String raw) {
        raw = raw.replace("\"", "");
        raw = raw.replace("\"", "");
        if (raw.indexOf("ElfEye_") != 0 || raw.length() != 27) {
            return null;
        }

        String uid = raw.substring(7, 27);
        int length = uid.length();
        for (int i = 0; i < length; i++) {
            // Rejects any character that is neither between A and Z nor between 0 and 9.
            if ((uid.charAt(i) <= '@' || uid.charAt(i) >= '[') && (uid.charAt(i) <= '/' || uid.charAt(i) >= ':')) {
                return null;
            }
        }

        return uid;
    }

    @Deprecated
    public static boolean ipInAP(InetAddress address)
    {
        boolean result = false;

        if (address instanceof Inet4Address)
        {
            byte[] netAddress = address.getAddress();

            // Masking with 0xFF turns signed bytes into 0 to 255 so 192 and 168 compare correctly;
            // true for any 192.168.100.x address.
            if (((netAddress[0] & 0xFF) == 192) && ((netAddress[1] & 0xFF) == 168) && ((netAddress[2] & 0xFF) == 100))
            {
                result = true;
            }
        }

        return (result);
    }

    /**
     * Applies the same prefix, length and character test as getUID, answering false for null.
     */
    public static final boolean isAPGate(String peerHostAdd)
    {
        if (peerHostAdd == null) {
            return false;
        }

        /****
         * Check is AP gate;
         */
        String uid = peerHostAdd;
        uid = uid.replace("\"", "");
        uid = uid.replace("\"", "");
        if (uid.indexOf("ElfEye_") != 0 || uid.length() != 27) {
            return false;
        }

        uid = uid.substring(7, 27);
        int size = uid.length();
        for (int txtIndex = 0; txtIndex < size; txtIndex++) {
            if ((uid.charAt(txtIndex) <= '@' || uid.charAt(txtIndex) >= '[') && (uid.charAt(txtIndex) <= '/' || uid.charAt(txtIndex) >= ':')) {
                return false;
            }
        }

        return true;
    }

    @Deprecated
    public static final boolean isAPGate(int peerPort)
    {
        if(peerPort == 23374016) {
            return (true);
        }
        else {
            return (false);
        }
    }

}
