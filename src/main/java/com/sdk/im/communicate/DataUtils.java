/*
 * Converts between ints and 4-byte big-endian arrays, reads four ASCII digits as a number, and
 * writes space-padded strings for fixed-width fields.
 */
package com.sdk.im.communicate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DataUtils {
	
	static final byte zeroByte = (byte)0x30;
	static final byte oneByte = (byte)0x31;
	static final byte nStrByte = (byte)0x20;
	static final byte nullByte = (byte)0x00;

	
	
	/**
	 * Writes the most significant byte first, so 258 becomes {0, 0, 1, 2}.
	 */
	public static byte[] int2byte(int num){
		 byte[] byte_num = new byte[4];
		 for(int i=0;i<byte_num.length;i++)
		 {
		 int offset = (byte_num.length-1-i)*8;
		 byte_num[i] = (byte) ((num>>>offset)&0xff);
		 }
		 return byte_num;
	}

	/**
	 * Reverses int2byte; each byte is masked so sign extension of bytes above 0x7F does not spill
	 * into higher bits.
	 */
	public static int byte2int(byte[] fourChar) {
		return ((fourChar[0] << 24) & ~0xffffff 
				| (fourChar[1] << 16) & 0xff0000 
				| (fourChar[2] << 8) & 0xff00 
                | (fourChar[3] << 0) & 0xff);
	}
	
	/**
	 * Reads buffer[beg..beg+3] as ASCII digits, so "0123" gives 123.
	 */
	public static int getIntfString4(byte[] buffer,int beg){
		return (buffer[beg] - zeroByte) * 1000 + (buffer[beg+1] - zeroByte) * 100 + (buffer[beg+2] - zeroByte) * 10 + (buffer[beg+3] - zeroByte) * 1;
	}

	/**
	 * Writes the string's default-charset bytes, then spaces up to maxlen; a longer string is
	 * written whole, not cut.
	 */
	public static void rightPadding(ByteArrayOutputStream bos, String str,int maxlen) throws IOException {
		byte[] strBytes = str.getBytes();
		bos.write(strBytes);
		if(strBytes.length<maxlen){
			for(int i=0 ; i< maxlen-strBytes.length; i++){
				bos.write(nStrByte);
			}
		}
	}
	
}
