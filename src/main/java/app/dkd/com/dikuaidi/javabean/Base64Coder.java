/*
 * Wraps Android's Base64 with DEFAULT flags, which adds line breaks and padding to the encoded
 * text.
 */
package app.dkd.com.dikuaidi.javabean;

import android.util.Base64;

/**
 * 功能描述：Base64编码，上传图片时把JPEG字节转成文本
 */
public class Base64Coder {

    /**
     * 编码成分行的Base64文本（每76个字符换行）
     */
    public static String encodeLines(byte[] in) {
        return Base64.encodeToString(in, Base64.DEFAULT);
    }
}
