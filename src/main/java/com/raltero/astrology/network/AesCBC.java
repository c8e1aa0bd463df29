/*
 * Encrypts strings with AES in CBC mode plus Base64, and decrypts Base64 text back to strings,
 * using two fixed keys and one fixed IV held in static fields. Callers go through getInstance,
 * then call encrypt(content) for the default key or decrypt(content, type) to choose a key. Both
 * wrappers catch every exception and return null, while the four-argument methods do the cipher
 * work.
 */
package com.raltero.astrology.network;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCBC {
    public static AesCBC instance;
    public static String ocrKey = "<OCR_AES_KEY>";
    public static String defaultKey = "<DEFAULT_AES_KEY>";
    /**
     * The IV's bytes must number exactly 16, the AES block size, or cipher.init throws and the
     * wrappers return null.
     */
    public static String iv = "0123456789abcdef";// 16位字符串

    /**
     * Creates the shared instance on the first call and returns that same object afterwards; the
     * instance itself holds no state.
     */
    public static AesCBC getInstance() {
        if (instance == null)
            instance = new AesCBC();
        return instance;
    }

    /**
     * 加密数据
     */
    public String encrypt(String content){
        try{
          return encrypt(content,"utf-8",defaultKey,iv);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密数据
     */
    public String decrypt(String content, String type) {
        // Null or empty content returns an empty string before any cipher work. A null or empty
        // type selects defaultKey and "ocr" selects ocrKey; any other type matches neither branch
        // and ends at the final return null.
        if(TextUtils.isEmpty(content))return "";
        try {
            if (TextUtils.isEmpty(type)){
                return decrypt(content, "utf-8", defaultKey, iv);
            }else {
                if (type.equals("ocr")){
                    return decrypt(content, "utf-8", ocrKey, iv);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public String decrypt(String content, String charset, String key, String ivs) {
        try {
            // With NoPadding, the Base64-decoded input must be a whole number of 16-byte blocks,
            // otherwise doFinal throws and null is returned.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");// 获取密码对象cipher
            // The key is read as ASCII here but with the platform default charset in encrypt; its
            // byte count must be 16, 24 or 32 for AES.
            byte[] raw = key.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");// 获取密钥规则
            IvParameterSpec iv = new IvParameterSpec(ivs.getBytes());// 设置偏移量
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);// 将密钥规则、偏移量包裹在cipher中，放入解密模式
            byte[] encrypted1 = new BASE64Decoder().decodeBuffer(content);// 将加密过的数据64解码为byte数组-加密数据
            byte[] original = cipher.doFinal(encrypted1);// 获取明文
            String originalString = new String(original, charset);// 将byte数组的明文转义
            // The cipher strips no padding, so pad bytes stay in the decoded string; trim removes
            // leading and trailing characters up to U+0020, so an 11-byte text followed by five
            // 0x05 pad bytes comes back as the 11 bytes, but real edge spaces are lost too.
            String s = originalString.trim();//移除乱码
            return s;
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * 加密
     */
    public static String encrypt(String content,String charset, String key, String ivs) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // PKCS5Padding always extends the input to the next multiple of 16 bytes, so 20 bytes of
        // content become 32 bytes of ciphertext and 44 Base64 characters.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw = key.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        IvParameterSpec iv = new IvParameterSpec(ivs.getBytes());//使用CBC模式，需要一个向量iv
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(content.getBytes(charset));
        return new BASE64Encoder().encode(encrypted);//此处使用BASE64做转码。


    }

}
