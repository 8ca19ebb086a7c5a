/*
 * Static helpers for hex encoding, SHA-256 hashing, Base64 decoding and email format checks;
 * encryptSha256 feeds its digest through byte2hex.
 */
package com.mivevo.sdk;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.regex.Pattern;

public class GameSDKUtil 
{
	/**
	 * 将 byte data 转为十六进制字串
	 * @param data byte[] 原始資料
	 * @return String 小寫的十六进制字串
	 */
	public static String byte2hex(byte[] data)
	{
        String hs="";
        String tmp="";
        for (byte b : data) 
        {
            // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
            // "ffffffff"; a single digit such as "a" is padded to "0a".
            tmp=(Integer.toHexString(b & 0XFF));
            if(tmp.length()==1)
            {
                hs=hs+"0";
            }
            hs=hs+tmp;
        }
        // 只使用小寫編碼
        return hs.toLowerCase();
	}

	/**
	 * 传入需要编码的字串，回传sha-256编码
	 * @param input 需要编码的字串
	 * @return 编码后的sha-256字串，失败时为空字串
	 */
	public static String encryptSha256(String input)
	{
		try
		{
			// 初始化 sha-256 编码参数
		    MessageDigest sha = MessageDigest.getInstance("SHA-256"); 
		    // getBytes uses the platform default charset; the 32-byte digest becomes 64 hex
		    // characters.
		    sha.update(input.getBytes());
		    byte[] data = sha.digest();
		    return byte2hex(data);			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return "";		
	}
	
	/**
	 * 将服务器回应的 Base64 字串解码
	 * @param response Base64 编码的回应
	 * @return 解码后的字串；回应不是 Base64 时（例如错误页）为空字串，调用端的 JSON 解析会当作解析失败
	 */
	public static String decodeBase64(String response)
	{
		try
		{
			return new String(Base64.decode(response, Base64.DEFAULT));
		}
		catch(IllegalArgumentException ex)
		{
			return "";
		}
	}

	/**
	 * 传入email字串, 确定是否符合email格式
	 * @param strEmail 需确认的email字串
	 * @return 确认的结果
	 */
    public static boolean isEmailValid(String strEmail) 
    {
        Pattern s_Pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
        if(s_Pattern.matcher(strEmail).matches())
        {
       		return true;
        }
        else
        {
        	return false;
        }
    }
}
