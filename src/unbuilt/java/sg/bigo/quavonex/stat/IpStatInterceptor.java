/*
 * Records the server address of the connection in use into the current request trace, then passes
 * the request on unchanged. The address bytes are packed into an int with the first byte in the
 * lowest 8 bits.
 */
package sg.bigo.quavonex.stat;

import java.io.IOException;

import app.httpstat.HttpStatManager;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

//用来获取连接的服务器ip地址
public class IpStatInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        RequestStat trace = HttpStatManager.getInstance().getCurrentTrace();

        if (trace != null) {
            // Each link from the connection to the address is null-checked; when any of them is
            // missing, serverIp keeps whatever value it already had.
            if (chain.connection() != null
                    && chain.connection().route() != null
                    && chain.connection().route().socketAddress() != null
                    && chain.connection().route().socketAddress().getAddress() != null) {
                try {
                    byte[] ipaddress = chain.connection().route().socketAddress().getAddress().getAddress();

                    trace.serverIp = bytesToIpInt(ipaddress);
                } catch (Exception e1) {
                    trace.serverIp = 0;
                }
            }
        }

        Response response = chain.proceed(request);

        return response;
    }

    public static int toUnsignedInt(byte x) {
        // + binds tighter than &, so the mask is 0xFF for negative bytes and 0x7F otherwise; e.g.
        // -64 (0xC0) gives 192, and 10 stays 10.
        return ((int)x) & 0x7F + (x < 0 ? 0x80 : 0);
    }


    /**
     * Reads only bytes 0 to 3, so a shorter array throws and intercept records 0. Example: bytes
     * 10, 0, 0, 1 give 10 | 1 << 24 = 16777226.
     */
    public static int bytesToIpInt(byte[] bytes) {
        int v0 = toUnsignedInt(bytes[0]);   //这里处理后，就成了无符号的Int
        int v1 = toUnsignedInt(bytes[1]);
        int v2 = toUnsignedInt(bytes[2]);
        int v3 = toUnsignedInt(bytes[3]);

        int value = v0 | (v1 << (1 * 8)) | (v2 << (2 * 8)) | (v3 << (3 * 8));
        return value;
    }

}
