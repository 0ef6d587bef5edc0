/*
 * Encrypts and decrypts with DES in ECB mode with PKCS5 padding, either short strings turned into
 * Base64 text through HReaderBASE64 or whole files streamed through cipher streams. Every
 * operation first builds its key with generateKey: the string methods use the class's fixed key,
 * while the file methods take a key from the caller. The string methods hand back their input
 * unchanged when anything fails. The file methods return the output path on success and null on
 * failure.
 */
package com.torlaro.utils;

import com.torlaro.httputils.HReaderBASE64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESUtil {
    //编码格式
    private static final String CHARSET = "utf-8";
    // 密钥
    private static final String DESKEY = "YOUR_DES_KEY";
    //偏移量
    private static final String IV_PARAMETER = "";

    //加密方式
    private static final String ALGORITHM = "DES";
    //加密算法/加密模式/填充方式
    private static final String CIPHER_ALGORITHM = "DES/ECB/PKCS5Padding";

    /**
     * DESKeySpec keeps only the first 8 bytes of the string, so "abcdefgh1" and "abcdefgh2" give
     * the same key, and a string shorter than 8 bytes throws InvalidKeyException.
     */
    private static Key generateKey(String key) throws Exception {
        DESKeySpec dks = new DESKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        Key originKey = keyFactory.generateSecret(dks);
        return originKey;
    }

    //加密
    public static String encrypt(String content) {
        // A null input returns null before any key or cipher is built.
        if (content == null)
            return null;

        try {
            Key old = generateKey(DESKEY);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, old);
            // PKCS5 padding always adds 1 to 8 bytes, so a 5-byte input gives 8 bytes of
            // ciphertext and an 8-byte input gives 16.
            byte[] encode = cipher.doFinal(content.getBytes());
            return new String(HReaderBASE64.encode(encode));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On any failure the plain text goes back to the caller instead of an exception.
        return content;
    }

    //解密
    public static String decrypt(String content) {
        if (content == null)
            return null;
        try {
            Key old = generateKey(DESKEY);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, old);
            // A wrong key or corrupted text usually fails the padding check here, and the caught
            // exception makes the method return the encrypted input as it was given.
            byte[] decode = cipher.doFinal(HReaderBASE64.decode(content));
            return new String(decode, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    /***
     * 文件加密
     * @param key key不能小于8位
     * @param encryptPath 加密源路径
     * @param decryptPath 加密文件输出路径
     */
    public static String encryptFile(String key, String encryptPath,
                                     String decryptPath) {
        // This check sits outside the try, so a short or null key throws to the caller rather than
        // producing a null return.
        if (key == null || key.length() < 8) {
            throw new RuntimeException("加密失败，key不能小于8位");
        }

        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, generateKey(key));
            // CipherInputStream encrypts as it is read and emits the padded final block only at
            // end of input. The three streams close in reverse order of opening.
            try (InputStream is = new FileInputStream(encryptPath);
                 OutputStream out = new FileOutputStream(decryptPath);
                 CipherInputStream cis = new CipherInputStream(is, cipher)) {
                byte[] buffer = new byte[1024];
                int r;
                while ((r = cis.read(buffer)) > 0) {
                    out.write(buffer, 0, r);
                }
            }
            return decryptPath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /***
     * 文件解密
     *
     * @param key
     *            key不能小于8位
     * @param encryptPath
     *            加密文件源路径
     * @param decryptPath
     *            解密文件输出路径
     */
    public static String decryptFile(String key, String encryptPath,
                                     String decryptPath) {
        if (key == null || key.length() < 8) {
            throw new RuntimeException("加密失败，key不能小于8位");
        }

        try {
            // getParentFile is null for a bare file name, so mkdirs then throws, and the catch
            // turns that into a null return.
            File file = new File(decryptPath);
            // 若路径上的文件不存在，则创建文件
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, generateKey(key));
            try (InputStream is = new FileInputStream(encryptPath);
                 OutputStream out = new FileOutputStream(decryptPath);
                 CipherOutputStream cos = new CipherOutputStream(out, cipher)) {
                byte[] buffer = new byte[1024];
                int r;
                // A read of zero bytes writes nothing, and only -1 ends the loop.
                while ((r = is.read(buffer)) >= 0) {
                    cos.write(buffer, 0, r);
                }
            }
            return decryptPath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
