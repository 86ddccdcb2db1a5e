/*
 * Gathers device, app and install details into a FlatBuffers payload, posts it compressed to a
 * server, and reads a reply that may carry a new client id. scheduleReport reads a properties file
 * for the report URL, interval and retry delay and stores them in the "pref_tsr" preferences. If
 * no URL is configured, it sets the shared static disabled flag instead; clearSchedule sets that
 * flag too and removes the stored schedule time. postReport builds the payload with buildPayload,
 * compresses it with deflate and sends it in a small header frame; handleResponse checks the same
 * framing on the reply and uses readAndInflate. The channel, channelType, appId and extraParams
 * fields must be set first, and extraParams must not be null.
 */
package com.lanvavik.usage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import cn.shuzilm.core.Main;

import com.lanvavik.protocol.StatsBuilder;
import com.lanvavik.protocol.vector.VectorHelper;
import com.lanvavik.liblausanne.Lausanne;
import com.lanvavik.libzurich.ZurichSdk;
import com.lanvavik.libzurich.utils.SystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

import org.interlaken.common.utils.DeviceInfo;
import org.interlaken.common.utils.HexUtils;
import org.interlaken.common.utils.PackageUtils;
import org.interlaken.common.utils.TelephonyUtils;
import org.interlaken.common.net.NetworkUtils;

/**
 * Report usage.
 */
public final class UsageReporter {
    /**
     * Static, so setting it from any instance or from scheduleReport affects every reporter;
     * volatile makes the write visible to other threads.
     */
    public static volatile boolean disabled = false;
    public final Context context;
    /**
     * Sent as a string in the stats table, while channelType and appId are sent as integers.
     */
    public String channel;
    public int channelType;
    public int appId;
    /**
     * Each array holds a key at index 0 and a value at index 1, and each pair becomes one config
     * entry in the payload.
     */
    public ArrayList<String[]> extraParams;

    public UsageReporter(Context context) {
        this.context = context;
    }

    public static void scheduleReport(Context context) {
        // 加载dim
        Lausanne.loadLibrary(context, "du");
        // The client id and a non-empty dim id are handed to the loaded component, and any
        // Throwable is swallowed so that reading the schedule still happens.
        String mainKey = org.interlaken.common.utils.ClientIds.getClientId(context);
        String dimId = org.interlaken.common.utils.ClientIds.getDimId(context, null);
        try {
            if (!TextUtils.isEmpty(dimId)) {
                Main.setData("id", dimId);
            }
            Main.go(context, mainKey, null);
        } catch (Throwable e) {}

        // 获取下命令
        Properties prop = new Properties();
        {
            InputStream inputStream = null;
            try {
                // A missing or unreadable properties file leaves prop empty, so url is absent and
                // the else branch disables reporting.
                inputStream = org.interlaken.common.utils.FileUtils.openFile(context, "act_du.prop");
                prop.load(inputStream);
            } catch (Exception e) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        String url = prop.getProperty("url");
        // url为空禁止用户信息上报
        if (!TextUtils.isEmpty(url)) {
            int max = 0;
            try {
                max = Integer.parseInt(prop.getProperty("max", "0"));
            } catch (Exception ignored) {}
            if (max > 1) {
                // With max above 1, the URL is used as a format string and gets a number from 1 to
                // max chosen by the current time; for example max 4 at time 1002 gives 1002 % 4 =
                // 2, so 3 is inserted.
                url = String.format(url, 1 + System.currentTimeMillis() % max);
            }

            long interval = 0;
            try {
                interval = Long.parseLong(prop.getProperty("intv", "0"));
            } catch (Exception ignored) {}
            // 小于1秒时默认10分钟
            if (interval < 1000) {
                // The interval is in milliseconds; a missing, unparsable or under-one-second value
                // becomes 600000 (10 minutes).
                interval = 10 * 60 * 1000L;
            }
            long retry = 0;
            try {
                retry = Long.parseLong(prop.getProperty("retry", "0"));
            } catch (Exception ignored) {}
            // 小于1秒时默认5分钟重试
            if (retry < 1000) {
                // Same rule as the interval: anything under 1000 becomes 300000 (5 minutes).
                retry = 5 * 60 * 1000L;
            }

            // 保存命令
            SharedPreferences.Editor editor = context.getSharedPreferences("pref_tsr", Context.MODE_PRIVATE).edit();
            editor.putString("url", url);
            // "sch" holds an absolute time, the current time plus interval; commit writes it
            // synchronously.
            editor.putLong("sch", System.currentTimeMillis() + interval);
            editor.putLong("retry", retry);
            editor.commit();
        } else {
            // The stored preferences are left untouched here, so a URL and schedule saved by an
            // earlier call remain.
            disabled = true;
        }
    }

    /**
     * Post report to server.
     *
     * @param url server address
     * @return true if succeed
     */
    public final boolean postReport(String url) {
        // Becomes true only when the server answers 2xx and handleResponse accepts the reply; any
        // Throwable along the way leaves it false.
        boolean succeed = false;
        HttpURLConnection conn = null;
        try {
            final URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDefaultUseCaches(false);
            conn.setDoOutput(true);

            // Init headers
            conn.setRequestProperty("User-Agent", org.interlaken.common.net.HttpUtil.getUserAgent());
            conn.setRequestProperty("Content-Type", "application/octet-stream");

            final OutputStream outputStream = conn.getOutputStream();
            final com.google.flatbuffers.FlatBufferBuilder builder = new com.google.flatbuffers.FlatBufferBuilder(0);
            // The boolean that buildPayload returns is ignored.
            buildPayload(builder);

            // Throws if buildPayload did not finish the buffer; the catch below then returns false.
            builder.finished();

            // FlatBuffers fills its backing array from the end toward the start, so the payload
            // begins at position() and runs for offset() bytes. array() exposes the whole backing
            // array, which is why offset and length select the payload.
            final java.nio.ByteBuffer byteBuffer = builder.dataBuffer();
            final byte[] buffer = byteBuffer.array();
            final int offset = byteBuffer.position();
            final int length = builder.offset();

            // 计算crc32
            // 校验
            final CRC32 crc32 = new CRC32();
            crc32.update(buffer, offset, length);
            // The checksum covers the uncompressed payload; masking keeps the low 32 bits, which
            // are written as a 4-byte big-endian int.
            final int cr = (int) (crc32.getValue() & 0xFFFFFFFFL);
            // Raw deflate data without a zlib header; the 16-bit length field below keeps only the
            // low 16 bits of gz.length.
            final byte[] gz = deflate(buffer, offset, length);
            // 数据
            final short gzLen = (short) (gz.length & 0xFFFF);

            final DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            try {
                // The frame is a 0x04 marker, a 2-byte big-endian compressed length, a 4-byte CRC
                // and then the data; for example 300 compressed bytes give 04 01 2C. Write errors
                // are swallowed, and the response code is still requested.
                dataOutputStream.write(0x04);
                dataOutputStream.writeShort(gzLen);
                dataOutputStream.writeInt(cr);
                dataOutputStream.write(gz);
                dataOutputStream.flush();
                dataOutputStream.close();
            } catch (Exception e) {
            }

            final int response = conn.getResponseCode();
            if (response >= 200 && response < 300) {
                succeed = handleResponse(conn.getInputStream());
            }
        } catch (Throwable e) {
        }

        if (conn != null) {
            // Runs on every path once a connection exists, including after a thrown error.
            conn.disconnect();
        }

        return succeed;
    }

    /**
     * Builds the ProcessInfo and Stats tables and an optional extras vector, then a five-slot root
     * table, and finishes the buffer. All strings and child tables are created before startTable,
     * because FlatBuffers does not allow nested object creation inside an open table. Exceptions
     * are not caught here but in postReport.
     */
    private boolean buildPayload(com.google.flatbuffers.FlatBufferBuilder mBuilder) {
        // ProcessInfo
        int itemProcessInfo = 0;
        {
            // 屏幕尺寸
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final Display dis = wm.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            dis.getMetrics(displayMetrics);
            final StringBuilder builder = new StringBuilder();
            // Gives height x width x density, for example "1920x1080x420".
            builder.append(displayMetrics.heightPixels).append('x').append(displayMetrics.widthPixels).append('x')
                    .append(displayMetrics.densityDpi);
            final String screenSize = builder.toString();
            // 最大内存
            long totalMemory = 0;
            {
                final long[] memoryInfo = com.lanvavik.libzurich.utils.HardwareInfo.getMemoryInfo();
                // memoryInfo[0] is divided by 1024 twice, so 4294967296 becomes 4096; the result
                // is cast to int when the table is built.
                totalMemory = memoryInfo[0] / 1024 / 1024;
            }
            // 最大磁盘空间
            long totalStorage = 0;
            {
                totalStorage = com.lanvavik.libzurich.utils.HardwareInfo.getTotalStorage() / 1024 / 1024;
            }

            // The argument order must match the ProcessInfoBuilder signature, because the values
            // are positional.
            itemProcessInfo = com.lanvavik.protocol.ProcessInfoBuilder.createProcessInfo
                    (
                            mBuilder,
                            mBuilder.createString(DeviceInfo.getDeviceId(context)),
                            mBuilder.createString(DeviceInfo.getAndroidId(context)),
                            mBuilder.createString(DeviceInfo.getSerialNumber(context)),
                            mBuilder.createString(ZurichSdk.getInstance(context).info.version),
                            mBuilder.createString(screenSize),
                            mBuilder.createString(Build.MANUFACTURER),
                            mBuilder.createString(Build.MODEL),
                            android.os.Build.VERSION.SDK_INT,
                            mBuilder.createString(Build.VERSION.RELEASE),
                            (short) NetworkUtils.getNetworkType(context),
                            mBuilder.createString(TelephonyUtils.getNetworkOperator(context)),
                            (int) totalMemory,
                            (int) totalStorage,
                            channelType
                    );
        }

        // 统计信息
        int itemStats = 0;
        {
            final String pkg = context.getPackageName();
            final PackageManager packageManager = context.getPackageManager();

            // 是否允许非系统应用市场应用安装
            int denyInstallNotMarketApp = -1;
            // Before API 17 the setting lives in Secure and afterwards in Global. The variable
            // holds the raw INSTALL_NON_MARKET_APPS value, where 1 means such installs are
            // allowed, or -1 if the setting cannot be read.
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    denyInstallNotMarketApp = Settings.Secure.getInt(context.getContentResolver(),
                            Settings.Secure.INSTALL_NON_MARKET_APPS);
                } else {
                    denyInstallNotMarketApp = Settings.Global.getInt(context.getContentResolver(),
                            Settings.Global.INSTALL_NON_MARKET_APPS);
                }
            } catch (Exception e) {
                // 未设置, 保持为-1
            }
            // This is 1 when the app has FLAG_SYSTEM set and 0 otherwise.
            final int isUserApp = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
            final boolean firstRun = org.interlaken.common.utils.RunState.isFirstRun(context);
            // The installer can be null; the offset 0 passed below then leaves that field out.
            final String installer = packageManager.getInstallerPackageName(pkg);
            // The last two values are the Play Store version code as a string and the "device_id"
            // from the "<package>_dna" preferences, which is empty when unset.
            itemStats = StatsBuilder.createStats
                    (
                            mBuilder,
                            mBuilder.createString(pkg),
                            appId,
                            mBuilder.createString(org.interlaken.common.utils.ClientIds.getClientId(context)),
                            mBuilder.createString(org.interlaken.common.utils.ClientIds.getInstallId(context)),
                            PackageUtils.getSelfVersionCode(context),
                            mBuilder.createString(channel),
                            mBuilder.createString(Locale.getDefault().toString()),
                            installer == null ? 0 : mBuilder.createString(installer),
                            SystemUtil.isRooted(),
                            PackageUtils.getFirstInstallTime(packageManager, pkg),
                            PackageUtils.getLastUpdateTime(context, pkg),
                            denyInstallNotMarketApp,
                            mBuilder.createString(HexUtils.encode(PackageUtils.getSignature(context, context.getPackageName()))),
                            isUserApp,
                            mBuilder.createString(String.valueOf(PackageUtils.getVersionCode(context, "com.android.vending"))),
                            mBuilder.createString(firstRun ? "Y" : "N"),
                            mBuilder.createString(context.getSharedPreferences(context.getPackageName() + "_dna", Context
                                    .MODE_PRIVATE).getString(("device_id"), "")
                            )
                    )
            ;
        }

        // 其它信息
        int itemExtraArray = 0;
        {
            // With no extras, itemExtraArray stays 0, and addOffset then omits slot 4 because 0
            // equals its default.
            final int size = extraParams.size();
            if (size > 0) {
                final int[] elements = new int[size];
                int ix = 0;
                for (String[] pair: extraParams) {
                    elements[ix++] = com.lanvavik.protocol.ConfigBuilder.createConfig(
                            mBuilder,
                            mBuilder.createString(pair[0]),
                            mBuilder.createString(pair[1])
                    );
                }
                itemExtraArray = com.lanvavik.protocol.vector.IntVectorBuilder.createIntVector(mBuilder, elements);
            }
        }

        final int itemDimId = mBuilder.createString(org.interlaken.common.utils.ClientIds.getDimId(context, null));

        // Slots are 0 timestamp, 1 dim id, 2 process info, 3 stats and 4 extras. A value equal to
        // the given default is not written.
        mBuilder.startTable(5);
        mBuilder.addLong(0, System.currentTimeMillis(), 0L);
        mBuilder.addOffset(1, itemDimId, 0);
        mBuilder.addOffset(2, itemProcessInfo, 0);
        mBuilder.addOffset(3, itemStats, 0);
        mBuilder.addOffset(4, itemExtraArray, 0);
        // Ending and finishing the root table is what lets builder.finished() in postReport pass.
        com.lanvavik.protocol.vector.IntVectorBuilder.finish(mBuilder, com.lanvavik.protocol.vector
                .IntVectorBuilder.endTable(mBuilder));

        return true;
    }

    /**
     * Uses raw deflate (nowrap) at best compression, matching the nowrap Inflater in
     * readAndInflate. A write error is swallowed, so the result may be empty or partial.
     */
    private static byte[] deflate(byte[] data, int offset, int length) {
        final ByteArrayOutputStream destination = new ByteArrayOutputStream();
        final Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        final DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(destination, deflater);
        try {
            deflaterOutputStream.write(data, offset, length);
        } catch (Exception e) {
        }
        try {
            deflaterOutputStream.finish();
            deflaterOutputStream.flush();
            deflaterOutputStream.close();
        } catch (IOException e) {
        }
        return destination.toByteArray();
    }

    private static byte[] readAndInflate(InputStream inputStream, int length) {
        try {
            final byte[] buffer = new byte[length];
            int dataLength = 0;
            int tmp = 0;
            // Loops because read may return fewer bytes than asked. At end of stream, -1 is added
            // before the loop exits; for example, length 10 with reads of 6 and then -1 gives 5,
            // so the method returns null.
            while (tmp >= 0 && dataLength < length) {
                tmp = inputStream.read(buffer, dataLength, length - dataLength);
                dataLength += tmp;
            }
            if (dataLength != length) {
                // 数据异常
                return null;
            }
            final Inflater inflater = new Inflater(true);
            inflater.setInput(buffer);
            byte[] result = null;
            {
                final ByteArrayOutputStream destination = new ByteArrayOutputStream();
                try {
                    final byte[] tmpBuf = new byte[1024];
                    // Stops when inflate produces nothing, for example when more input is needed,
                    // so truncated data gives a partial result rather than an error.
                    while (!inflater.finished()) {
                        final int infLen = inflater.inflate(tmpBuf);
                        if (infLen > 0) {
                            destination.write(tmpBuf, 0, infLen);
                        } else {
                            break;
                        }
                    }
                    result = destination.toByteArray();
                } catch (Exception exception) {
                } finally {
                    // end releases the inflater's native memory whether or not inflating
                    // succeeded.
                    inflater.end();
                    try {
                        destination.close();
                    } catch (Exception e) {
                    }
                }
            }

            return result;
        } catch (Exception e) {
            // 其他错误
        }
        return null;
    }

    /**
     * The reply uses the same framing as the request. Any mismatch or error returns false,
     * including a null from readAndInflate, which makes crc32.update throw.
     */
    private boolean handleResponse(InputStream inputStream) {
        boolean success = false;
        // 文件开始头
        try {
            final int ID = inputStream.read();
            if (ID == 0x04) {
                final DataInputStream dataInputStream = new DataInputStream(inputStream);
                final int dataLen = dataInputStream.readUnsignedShort();
                // 校验
                long cr = 0;
                // The two unsigned shorts are combined into an unsigned 32-bit big-endian value;
                // for example 0x1234 and 0xABCD give 0x1234ABCD, comparable with CRC32.getValue().
                cr = ((long) dataInputStream.readUnsignedShort() << 16) | dataInputStream.readUnsignedShort();
                // 开始读取数据
                final byte[] data = readAndInflate(inputStream, dataLen);
                final CRC32 crc32 = new CRC32();
                crc32.update(data);
                if (crc32.getValue() == cr) {
                    final ByteBuffer byteBuffer = ByteBuffer.wrap(data);
                    // FlatBuffers data is little-endian, so the order must be set before reading
                    // the root.
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    final VectorHelper vectorHelper = VectorHelper.getRootAsVectorHelper(byteBuffer);
                    // A missing retCode reads as 0, which counts as success below.
                    final int retCode = vectorHelper.retCode();
                    final String newId = vectorHelper.newId();

                    // 保存新的ID
                    if (!TextUtils.isEmpty(newId)) {
                        // The new id is saved before retCode is checked, so it is kept even when
                        // the call reports failure.
                        org.interlaken.common.utils.ClientIds.updateId(context, newId);
                    }

                    if (0 == retCode) {
                        success = true;
                    }
                }
            }
        } catch (Exception e) {
            // Do nothing.
        }

        return success;
    }

    public final void clearSchedule() {
        // The flag is set before the preferences are touched, so it holds even if that write
        // fails. Only "sch" is removed; "url" and "retry" stay stored.
        disabled = true;
        try {
            final SharedPreferences.Editor editor = context.getSharedPreferences("pref_tsr", Context.MODE_PRIVATE).edit();
            editor.remove("sch");
            editor.commit();
        } catch (Exception ignored) {}
    }
}
