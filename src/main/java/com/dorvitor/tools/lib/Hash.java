/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.dorvitor.tools.lib;

import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class Hash {

    public static String md5(String string) {
        byte[] hash = DigestUtils.md5(string.getBytes(Charset.forName("UTF-8")));
        return new String(Hex.encodeHex(hash));
    }

}
