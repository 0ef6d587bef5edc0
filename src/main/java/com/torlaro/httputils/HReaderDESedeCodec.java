/*
 * Encrypts and decrypts text with Triple DES (ECB, PKCS5 padding), passing keys and ciphertext as
 * BASE64 strings through HReaderBASE64. Each encrypt or decrypt call decodes a key string, builds
 * a SecretKey through toKey, creates a fresh Cipher and runs one doFinal, so no state is shared
 * between calls. The one-argument pair uses the DESKEY constant with UTF-8, while the
 * three-argument pair takes the key and charset from the caller. generatorKey returns a new key in
 * the same BASE64 form that the other methods accept.
 */
package com.torlaro.httputils;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 *     3DES是加密方式 加密强度更强 比DES更加安全
 *    如果想要更加安全的加密可以用3DES
 *    java默认已经支持了3DES加密 只需要KeyGenerator对象指定加密方式即可，
 *    也已经支持AES，指定"AES"即可。
 */
public class HReaderDESedeCodec {

	
    public static final String KEY_ALGORITHM = "DESede";

    public static final String CIPHER_ALGORITHM = "DESede/ECB/PKCS5Padding";
	
	/**
	 *    固定密钥（BASE64编码），一般根据项目不同，需要修改密钥，每个项目密钥唯一
	 */
    public static final  String DESKEY="YOUR_BASE64_DESEDE_KEY";
    
   
	/**
	 *   随机生成168位3DES密钥，返回BASE64编码
	 */
	public static String generatorKey() throws NoSuchAlgorithmException{
		 KeyGenerator keyGenerator = KeyGenerator.getInstance(KEY_ALGORITHM);  
		 // A 168-bit size gives a three-key 3DES key whose encoded form is 24 bytes, the length
		 // toKey needs.
		 keyGenerator.init(168);  
		 String keyStr = HReaderBASE64.encode(keyGenerator.generateKey().getEncoded());  
		 return keyStr;
	}
    
    
    
    /** 
     * 获得秘密密钥 
     * @param key 密钥字节
     * @return 3DES密钥
     * @throws Exception 
     */ 
    private static Key toKey(byte[] key) throws Exception{ 
        // DESedeKeySpec reads the first 24 bytes of the array and throws InvalidKeyException if
        // fewer are given.
        DESedeKeySpec dks = new DESedeKeySpec(key); 
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_ALGORITHM); 
        SecretKey secretKey = keyFactory.generateSecret(dks); 
         
        return secretKey; 
    } 
     
    /** 
     * 3DES加密 （使用固定密钥）
     * @param data 明文
     * @return BASE64编码的密文
     * @throws Exception 
     */ 
    public static String encrypt(String data) throws Exception{ 
         
        Key k = toKey(HReaderBASE64.decode(DESKEY)); 

        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM); 
        cipher.init(Cipher.ENCRYPT_MODE, k); 

        // PKCS5 pads to 8-byte blocks, so 5 UTF-8 bytes become 8, and exactly 8 bytes become 16
        // because a full padding block is added.
        return HReaderBASE64.encode(cipher.doFinal(data.getBytes("utf-8"))); 
         
    } 
     
    /** 
     * 3DES解密 （使用固定密钥）
     * @param data BASE64编码的密文
     * @return 明文
     * @throws Exception 
     */ 
    public static String decrypt(String data) throws Exception{ 
         
        Key k = toKey(HReaderBASE64.decode(DESKEY)); 
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM); 
        cipher.init(Cipher.DECRYPT_MODE, k); 
        // The key must match the one used to encrypt; a wrong key or altered ciphertext typically
        // fails the padding check inside doFinal.
        return  new String(cipher.doFinal(HReaderBASE64.decode(data)), "utf-8"); 
         
    } 
    
    /** 
     * 3DES加密  
     * @param data 明文
     * @return BASE64编码的密文
     * @throws Exception 
     */ 
    public static String encrypt(String data,String DESKEY,String charset) throws Exception{ 
         
        // This DESKEY parameter hides the class constant, so this overload uses only the caller's
        // key.
        Key k = toKey(HReaderBASE64.decode(DESKEY)); 

        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM); 
        cipher.init(Cipher.ENCRYPT_MODE, k); 

        return HReaderBASE64.encode(cipher.doFinal(data.getBytes(charset))); 
         
    } 
     
    /** 
     * 3DES解密  
     * @param data BASE64编码的密文
     * @return 明文
     * @throws Exception 
     */ 
    public static String decrypt(String data,String DESKEY,String charset) throws Exception{ 
         
        Key k = toKey(HReaderBASE64.decode(DESKEY)); 
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM); 
        cipher.init(Cipher.DECRYPT_MODE, k); 
        return  new String(cipher.doFinal(HReaderBASE64.decode(data)), charset); 
         
    } 
}
