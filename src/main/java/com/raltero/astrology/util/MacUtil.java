/*
 * Finds a device MAC address by several routes: WifiManager connection info, the wlan0 and eth0
 * sysfs files, Java NetworkInterface hardware addresses and busybox ifconfig output. getMacAddress
 * picks among them by Android API level. The static helpers feed one another: getLocalMacAddress
 * looks up its interface through getLocalInetAddress, getWlan0Mac falls back to readFile and
 * readAll, getBusyboxMac scans output through runCommandForLine, and getInterfaceMac formats bytes
 * with formatMac. Most routes swallow failures and return null, a fixed placeholder address or a
 * fixed message instead of throwing.
 */
package com.raltero.astrology.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.socks.library.KLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

public class MacUtil {
    //通过WifiManager获取
    @SuppressLint("HardwareIds")
    public static String getWifiMac(Context context) {
        // Returns the placeholder address when the wifi service is missing, but null when
        // connection info can't be read. A non-empty address is upper-cased with the English
        // locale so that hex letters don't depend on the device locale.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null == wifi) {
            return "02:00:00:00:00:00";
        }
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
        }
        if (null == info) {
            return null;
        }
        String macAddress = info.getMacAddress();
        if (!TextUtils.isEmpty(macAddress)) {
            macAddress = macAddress.toUpperCase(Locale.ENGLISH);
        }
        return macAddress;
    }

    //通过busybox ifconfig的HWaddr行获取
    public static String getBusyboxMac() {
        // runCommandForLine returns the first line that contains HWaddr, or null when none
        // appears, and null becomes a fixed message string rather than an address.
        String line = runCommandForLine("busybox ifconfig", "HWaddr");
        if (line == null) {
            return "网络异常";
        }
        if (line.length() <= 0 || !line.contains("HWaddr")) {
            return line;
        }
        // Takes the text after the six-character HWaddr token, up to but not including the line's
        // last character; e.g. "eth0 ... HWaddr 00:11:22:33:44:55 " yields " 00:11:22:33:44:55"
        // with its leading space.
        return line.substring(line.indexOf("HWaddr") + 6, line.length() - 1);
    }

    public static String getLocalMacAddress() {
        String mac = null;
        try {
            // Uses the first non-loopback IPv4 address to find its owning interface; a null
            // address, missing interface or null hardware address raises an exception that is
            // caught, so null is returned.
            InetAddress inetAddress = getLocalInetAddress();
            //根据ip地址获取mac地址
            NetworkInterface ne = NetworkInterface.getByInetAddress(inetAddress);
            StringBuffer sb = new StringBuffer();
            byte[] macByte = ne.getHardwareAddress();
            for (int i = 0; i < macByte.length; i++) {
                if (i != 0) {
                    sb.append(':');
                }
                // Masking with 0xFF maps the signed byte to 0..255, e.g. -16 becomes 240 and
                // prints "f0"; a one-digit result is padded because 0 + s concatenates, so "a"
                // becomes "0a".
                String s = Integer.toHexString(macByte[i] & 0xFF);
                sb.append(s.length() == 1 ? 0 + s : s);
            }
            mac = sb.toString().toUpperCase();
        } catch(Exception e) {
        }
        return mac;
    }
    public static String getWlan0Mac() {
        // Starts from the placeholder, so a failed exec or read returns it unchanged.
        String macSerial = "02:00:00:00:00:00";
        String str = "";
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // Reads only the first line of output, trimmed; when nothing is printed the
            // placeholder stays.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (Exception ex) {
            KLog.e("getMacAddress:"+ex.toString());
        }
        //如果读到的MAC地址为空，则通过系统文件获取。
        if (macSerial == null || "".equals(macSerial)) {
            try {
                // Keeps 17 characters, the length of six two-digit hex groups joined by colons,
                // which drops a trailing newline; a shorter or missing file throws and the empty
                // value is returned.
                return readFile("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
                KLog.e("getMacAddress:"+e.toString());
                return macSerial;
            }
        }

        return macSerial;
    }
    public static String getInterfaceMac() {
        Enumeration<NetworkInterface> interfaces = null;
        try {
            // Returns the formatted address of the first interface, in enumeration order, that
            // reports one; if listing fails, null is returned.
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        if (null == interfaces) {
            return null;
        }
        while (interfaces.hasMoreElements()) {
            NetworkInterface ni = interfaces.nextElement();
            try {
                String address = formatMac(ni.getHardwareAddress());
                if (null == address) {
                    continue;
                }
                return address;
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    public static String getLocalIpAddress(){
        try {
            // Returns the text of the first non-loopback address found, which unlike
            // getLocalInetAddress may be IPv6.
            for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for(Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        }catch (SocketException e){
            e.printStackTrace();
        }
        return null;
    }

    public static String getMacAddress(Context ctx) {
        //6.0以下基本上用第一种方法可以区分enp、eth、wlan
        //若非需要区分这几类设备可以直接通过NetworkInterface获取第一个非空的Mac地址返回
        int sdkVersion = Build.VERSION.SDK_INT;
        // API 23 and below 24 read the wlan0 file, lower levels use WifiManager, and API 24 and up
        // try the NetworkInterface routes before busybox.
        if (sdkVersion < Build.VERSION_CODES.M) {
            return getWifiMac(ctx);
        } else {
            if (sdkVersion < Build.VERSION_CODES.N) {
                return getWlan0Mac();
            } else {
                // Each candidate is computed twice, once for the emptiness test and once for the
                // return value.
                if (!TextUtils.isEmpty(MacUtil.getLocalMacAddress())) {
                    return MacUtil.getLocalMacAddress();
                } else if (!TextUtils.isEmpty(MacUtil.getInterfaceMac())) {
                    return MacUtil.getInterfaceMac();
                } else {
                    return MacUtil.getBusyboxMac();
                }
            }
        }
    }

    /**
     * 从文件中读取数据
     *
     * @param path 文件路径
     * @return 文件的内容
     */
    public static String readFile(String path) throws IOException {
        FileReader file = new FileReader(path);
        String result = readAll(file);
        file.close();
        return result;
    }

    /**
     * 从一个流中全部读取数据
     *
     * @param stream 输入流
     * @return 读出的内容
     */
    public static String readAll(Reader stream) throws IOException {
        StringBuilder builder = new StringBuilder();
        char ch[] = new char[4096];  // 每次读4kb
        // Reads chunks of up to 4096 characters until read returns -1.
        int count = stream.read(ch);
        while (count >= 0) {
            builder.append(ch, 0, count);
            count = stream.read(ch);
        }
        return builder.toString();
    }
    /**
     * 获取移动设备本地IP
     */
    public static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            // 列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {// 是否还有元素
                NetworkInterface ni = en_netInterface.nextElement();// 得到下一个元素
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();// 得到一个ip地址的列举
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }
    public static String formatMac(byte[] mac) {
        // Null or empty input returns null, which getInterfaceMac uses to skip an interface.
        if (null == mac || mac.length == 0) {
            return null;
        }
        StringBuilder macAddress = new StringBuilder();

        //这里用到的是格式化转换中的格式化转换符
        for (byte m : mac) {
            // Prints each byte as two upper-case hex digits and a colon, then the last colon is
            // removed; e.g. bytes 0x00 and 0x1A give "00:1A:" and then "00:1A".
            macAddress.append(String.format("%02X:", m));
        }
        if (macAddress.length() > 0) {
            macAddress.deleteCharAt(macAddress.length() - 1);
        }
        return macAddress.toString();
    }
    /**
     * 执行一行命令，返回第一行包含target的输出；没有则返回null，出错时返回已读到的内容
     *
     * @param cmd 命令
     * @param target 要查找的字符串
     */
    public static String runCommandForLine(String cmd, String target) {
        String str = "";
        String macSerial = "";
        try {
            Process pp = Runtime.getRuntime().exec(
                    cmd);

            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            BufferedReader input = new BufferedReader(ir);
            // Returns the first line containing target, or null once output ends without one;
            // earlier lines build up in macSerial, which is returned only if an exception stops
            // the reading.
            for (; null != str; ) {
                str = input.readLine();
                if (str == null || str.contains(target)) {
                    return str;
                }
                macSerial = macSerial+str;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }
}
