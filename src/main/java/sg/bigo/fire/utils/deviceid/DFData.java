/*
 * Keeps one persisted device-id record (a creation time, a device id and a list of device-info
 * JSON strings, newest first) in an AES-encrypted file in the app's storage. The constructor calls
 * load, which reads the v2 file or else the v1 file, picks the matching key, decrypts with
 * AES/CBC/PKCS5Padding and deserializes a DFData whose fields are copied into the live instance.
 * Then it passes devId to DeviceIdStore. reset replaces the contents in memory, and save
 * serializes the instance, encrypts it with the v2 key, writes the v2 file and deletes the v1
 * file. Load failures build up in ErrorMessage so a caller can report them after recovering.
 */
package sg.bigo.fire.utils.deviceid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.log.LogFacade;
import app.log.LogFacadeLite;

import app.deviceid.CommonUtils;
import app.deviceid.DeviceIdStore;
import app.deviceid.DeviceInfo;
import app.deviceid.RuntimeMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Only the non-transient fields reach the file, and Java deserialization does not run field
 * initializers of this class, so a freshly read copy has no context or error holder; load copies
 * its persisted fields into the live instance instead of using it.
 */
public class DFData implements Serializable {
    /**
     * Stored files carry this UID; if it changes, readObject throws InvalidClassException, which
     * load records as load_failed.
     */
    private static final long serialVersionUID = 1;
    private static final String TAG = "DFData";

    // fields need serialize
    private int configVersion = CONFIG_VERSION;
    /**
     * Written into configVersion by reset and by doUpgrade after a load.
     */
    private static final int CONFIG_VERSION = 0;
    /**
     * Zero means nothing was loaded; DeviceIdHelper checks for that to create a new record, and
     * reset never leaves it at zero.
     */
    public long ctime;
    public String devId;
    /**
     * Serialized with the record; DeviceIdHelper caps it at three entries.
     */
    public LinkedList<String> dfs; //order by latest, only limited item store; latest item in first position
    /// fields need serialize

    private static final String FILE_NAME = "df.dat";
    /**
     * save writes only this name; the v1 name is read only when this file yields no data.
     */
    private static final String FILE_V2_NAME = "dfv2.dat";

    /**
     * Encryption and decryption must share this IV or stored files no longer decrypt.
     */
    private static final byte[] IV_BYTES = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Base material that compose turns into the AES key for both file versions.
     */
    private static final byte[] KEY_BYTES = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * Transient, so a deserialized copy has this as null; only the live instance's holder is
     * filled by load.
     */
    private final transient ErrorMessage mErrorMsg = new ErrorMessage();
    private transient Context mContext;

    /**
     * load has to run first because devId comes from the file; if nothing was loaded, devId is
     * still null when it is passed on.
     */
    public DFData(Context context) {
        mContext = context;
        load();
        DeviceIdStore.requestDeviceId(context, devId);
    }

    /**
     * Shares the dfs list with the source rather than copying its elements.
     */
    private void copy(DFData data) {
        this.configVersion = data.configVersion;
        this.ctime = data.ctime;
        this.devId = data.devId;
        this.dfs = data.dfs;
    }

    /**
     * Changes memory only; the caller must call save to persist. A clock value of 0 becomes 1 so
     * the record never looks unloaded. A non-empty msg, such as a load error code, is forwarded to
     * DeviceIdStore with the new id.
     */
    public synchronized void reset(String devId, DeviceInfo curDf, String msg) {
        LogFacadeLite.info("DeviceId", "DFData reset devId=" + devId);
        this.configVersion = CONFIG_VERSION;
        this.ctime = System.currentTimeMillis();
        this.ctime = this.ctime == 0 ? 1 : this.ctime;
        this.devId = devId;
        dfs = new LinkedList<>();
        if (curDf != null) {
            curDf.setExternalMsg(getExtraMsg());
            dfs.addFirst(curDf.toJson());
        }

        if (!TextUtils.isEmpty(msg)) {
            DeviceIdStore.updateDeviceId(mContext, msg, this.devId);
        }
    }

    public ErrorMessage getErrorMessage() {
        return mErrorMsg;
    }

    /**
     * ctime as decimal text, e.g. 12345 gives "12345"; reset stamps it into the device info and
     * save writes it to the message file.
     */
    private String getExtraMsg(){
        return String.valueOf(ctime);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[DFData");
        sb.append(" configVer:").append(configVersion);
        sb.append(",ctime=").append(ctime);
        sb.append(",devId=").append(devId);
        sb.append(",dfs.size=").append(dfs == null ? 0 : dfs.size());
        if (dfs != null) {
            sb.append(",dfs=");
            sb.append("{");
            for(String s : dfs) {
                sb.append("\n").append("[").append(s).append("]");
            }
            sb.append("}");
        }
        sb.append("]");
        return sb.toString();
    }


    /**
     * Both a thrown read error and a null result fall through to the next source. Each failure
     * adds its exception, and stage and errorCode keep the last one. If neither file has data, the
     * fields keep their defaults and ctime stays 0.
     */
    private synchronized void load() {
        mErrorMsg.clear();
        ObjectInputStream objIn = null;
        try {
            File file = CommonUtils.getFile(mContext, FILE_V2_NAME);
            byte[] data = null;
            try {
                data = DeviceIdUtils.readFileLocked(file);
            } catch (Exception e) {
                LogFacadeLite.warnWithThrowable("DeviceId", "DFData read v2 file failed.", e);
                mErrorMsg.exceptions.add(e);
                mErrorMsg.stage = "read_v2";
                mErrorMsg.errorCode = "read_v2_failed";
            }

            boolean is_old_v1 = false;
            if (data == null){
                is_old_v1 = true;
                file = CommonUtils.getFile(mContext, FILE_NAME);
                try {
                    data = DeviceIdUtils.readFileLocked(file);
                } catch (Exception e) {
                    LogFacadeLite.warnWithThrowable("DeviceId", "DFData read v1 file failed.", e);
                    mErrorMsg.exceptions.add(e);
                    mErrorMsg.stage = "read_v1";
                    mErrorMsg.errorCode = "read_v1_failed";
                }

                if (data == null) {
                    LogFacadeLite.info("DeviceId", "DFData load empty file.");
                    return;
                }
            }

            // The key must match the file that was actually read: v1 data uses genKeyBytes, v2
            // data uses genKeyBytesV2.
            byte[] keybytes = is_old_v1 ? genKeyBytes(mContext) : genKeyBytesV2(mContext);

            byte[] newData = null;
            try {
                newData = decryptWithoutCatch(data, keybytes);
            } catch (Exception e) {
                mErrorMsg.exceptions.add(e);
                mErrorMsg.stage = "decrypt";
                mErrorMsg.errorCode = "decrypt_failed";
            }

            // The undecryptable file is deleted so the next start does not retry it; ctime stays 0
            // and the caller rebuilds the record.
            if (newData == null){
                LogFacadeLite.error("DeviceId", "DFData decrypt failed length=" + data.length);
                file.delete();
                return;
            }
            ByteArrayInputStream in = new ByteArrayInputStream(newData);
            objIn = new ObjectInputStream(in);
            // A failed cast or deserialization error is caught below as load_failed.
            DFData dataV2 = (DFData) objIn.readObject();
            if (dataV2 != null) {
                copy(dataV2);
                doUpgrade(dataV2.configVersion, CONFIG_VERSION);
            }
            LogFacade.info("DeviceId", "DFData load df.dat=" + this.toString());
        } catch (Exception e) {
            //有错
            LogFacadeLite.errorWithThrowable("DeviceId", "DFData load failed", e);
            mErrorMsg.exceptions.add(e);
            mErrorMsg.stage = "load";
            mErrorMsg.errorCode = "load_failed";
        } finally {
            if (objIn != null) {
                try {
                    objIn.close();
                } catch (IOException e) {
                    LogFacadeLite.errorWithThrowable("DeviceId", "DFData close DFData input stream failed", e);
                }
            }
        }
    }


    /**
     * Returns without writing unless the application context's isDebug() is true. The application
     * context must implement RuntimeMode, and the cast sits outside the try block, so a mismatch
     * throws to the caller.
     */
    public synchronized void save(Context context) {
        RuntimeMode bigoContext = (RuntimeMode) context.getApplicationContext();
        if (!bigoContext.isDebug()) {
            LogFacadeLite.error("DeviceId", "DFData save must be called from service process");
            return;
        }

        LogFacadeLite.info("DeviceId", "DFData save devId=" + devId);
        ObjectOutputStream objOut = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            objOut = new ObjectOutputStream(out);
            // Writes only configVersion, ctime, devId and dfs; the transient context and error
            // holder are skipped.
            objOut.writeObject(this);
            objOut.flush();

            byte[] data = out.toByteArray();
            byte[] keyBytes = genKeyBytesV2(mContext);
            byte[] encryptedData = DFData.encrypt(data, keyBytes);
            // encrypt gives null on most cipher errors; nothing is written then and the old files
            // stay as they are.
            if (encryptedData == null) {
                if (data != null) {
                    LogFacadeLite.error("DeviceId", "DFData network data encrypt failed length=" + data.length);
                } else {
                    LogFacadeLite.error("DeviceId", "DFData network data encrypt failed data is null!");
                }
                return;
            }

            File file = CommonUtils.getFile(mContext, FILE_V2_NAME);
            DeviceIdUtils.writeFileLocked(file, encryptedData);

            // Runs only after the v2 write succeeded, because a throwing write jumps to the catch
            // and keeps the v1 file.
            File old_file = CommonUtils.getFile(mContext, FILE_NAME);
            if (old_file.exists()) {
                old_file.delete();
            }

            DeviceIdUtils.readOrUpdateMessageFile(mContext, getExtraMsg());
        } catch (Exception e) {
            LogFacadeLite.errorWithThrowable("DeviceId", "DFData save failed", e);
        } finally {
            if (objOut != null) {
                try {
                    objOut.close();
                } catch (IOException e) {
                    LogFacadeLite.errorWithThrowable("DFData", "DFData close DFData output stream failed", e);
                }
            }
        }
    }

    /**
     * Only stamps the new version on the record; no fields are migrated.
     */
    private void doUpgrade(int oldVersion, int newVersion) {
        if (oldVersion == newVersion) {
            return;
        }

        this.configVersion = newVersion;
    }

    /**
     * Used only for data read from the v1 file name.
     */
    private static byte[] genKeyBytes(Context context) {
        long installTime = DeviceIdUtils.getFirstInstallTime(context);
        return compose(KEY_BYTES, String.valueOf(installTime).getBytes());
    }

    private static byte[] genKeyBytesV2(Context context) {
        return compose(KEY_BYTES, context.getPackageName().getBytes());
    }

    /**
     * The result has base's length, and byte i is base[i] XOR i; for example, index 3 maps a byte
     * b to b ^ 3.
     */
    private static byte[] compose(byte[] base, byte[] other) {
        byte[] target = new byte[base.length];
        for (int i = 0; i < base.length; i++) {
            target[i] = (byte) (base[i] ^ (byte) i);
        }
        return target;
    }

    @SuppressLint("TrulyRandom")
    public static byte[] encrypt(byte[] data, byte[] keyBytes) {
        byte[] output = null;
        SecretKeySpec kgen = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(IV_BYTES);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, kgen, ivParameterSpec);
            output = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            LogFacade.errorWithThrowable(TAG, "sdk cipher.encrypt failed, no such algorithm", e);
            return data;
        } catch (NoSuchPaddingException e) {
            LogFacade.errorWithThrowable(TAG, "sdk cipher.encrypt failed", e);
        } catch (InvalidKeyException e) {
            LogFacade.errorWithThrowable(TAG, "sdk cipher.encrypt failed", e);
        } catch (InvalidAlgorithmParameterException e) {
            LogFacade.errorWithThrowable(TAG, "sdk cipher.encrypt failed", e);
        } catch (IllegalBlockSizeException e) {
            LogFacade.errorWithThrowable(TAG, "sdk cipher.encrypt failed", e);
        } catch (BadPaddingException e) {
            LogFacade.errorWithThrowable(TAG, "sdk cipher.encrypt failed", e);
        }
        return output;
    }

    @Deprecated
    public static byte[] decrypt(byte[] data, byte[] keyBytes) {
        try {
            return decryptWithoutCatch(data,keyBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 如果解密错误请抛出错误 */
    public static byte[] decryptWithoutCatch(byte[] data, byte[] keyBytes) throws Exception {
        SecretKeySpec kgen = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(IV_BYTES);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, kgen, ivParameterSpec);
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            LogFacade.errorWithThrowable(TAG, "sdk cipher.decrypt new key failed:"
                    + ",input len:" + data.length
                    + ",input data:" + Arrays.toString(data), e);
            return data;
        } catch (Exception e){
            LogFacade.errorWithThrowable(TAG, "sdk cipher.decrypt new key failed:"
                    + ",input len:" + data.length
                    + ",input data:" + Arrays.toString(data), e);
            throw new Exception("decrypt error", e);
        }
    }

    /**
     * Exceptions build up across stages, while stage and errorCode hold only the most recent
     * failure.
     */
    public static class ErrorMessage {
        public final List<Exception> exceptions = new ArrayList<>();
        public String stage;
        public String errorCode;

        public void clear() {
            this.stage = "";
            this.exceptions.clear();
            this.errorCode = "";
        }

        /**
         * Looks only at the exception list, so a set errorCode with no exceptions still counts as
         * no error.
         */
        public boolean hasErrors() {
            return !exceptions.isEmpty();
        }

        /**
         * For each exception, its message (if not empty) comes first, then its stack trace, with a
         * newline between entries.
         */
        public String formatErrors() {
            StringBuffer sb = new StringBuffer();
            for (Exception e : exceptions) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                String msg = e.getMessage();
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);

                if (!TextUtils.isEmpty(msg)) {
                    sb.append(msg).append("\n");
                }
                sb.append(sw.toString());
            }
            return sb.toString();
        }
    }
}
