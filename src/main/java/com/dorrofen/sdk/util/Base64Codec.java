/*
 * Converts between bytes and BASE-64 text with the standard alphabet. encode turns each 3-byte
 * group into 4 characters, writing '=' for missing bytes. decode sizes its output from the count
 * of alphabet characters, then streams 6-bit values through a bit buffer.
 */
package com.dorrofen.sdk.util;

/**
 * BASE-64 encoder and decoder working on char and byte arrays.
 */
public final class Base64Codec{

	//A-Za-z0-9+/ and '=' as padding at index 64
	private static char[] alphabet=
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
			.toCharArray();
	//maps a character to its 6-bit value, -1 for characters outside the alphabet
	private static byte[] decodeTable=new byte[256];

	static {
		// Every slot starts at -1, so '=' and any other non-alphabet character are skipped by
		// decode. The loops below map A–Z to 0–25, a–z to 26–51 and digits to 52–61.
		for(int i=0;i<256;i++)
			decodeTable[i]=-1;
		for(int i='A';i<='Z';i++)
			decodeTable[i]=(byte)(i-'A');
		for(int i='a';i<='z';i++)
			decodeTable[i]=(byte)(i+26-'a');
		for(int i='0';i<='9';i++)
			decodeTable[i]=(byte)(i+52-'0');
		decodeTable['+']=62;
		decodeTable['/']=63;
	}
	/**
	 * Encodes all bytes into BASE-64 characters, padded with '='.
	 *
	 * @param in the bytes to encode
	 * @return the encoded characters
	 */
	public static char[] encode(byte[] in){
		int iLen =in.length;

		// Rounds up to whole groups: 4 input bytes give (6/3)*4 = 8 characters, the last two being
		// '='.
		int iLength=((iLen + 2) /3)* 4; // length of output
		char[] out=new char[iLength];
		int ip = 0;
		int op = 0;
		while(ip< iLen){
			int i0=in[ip++]&0xff;
			boolean hasSecond=ip < iLen;
			int i1=hasSecond ? in[ip++]&0xff: 0;
			boolean hasThird=ip < iLen;
			int i2=hasThird ? in[ip++]& 0xff : 0;

			// split 3 bytes into 4 groups of 6 bits
			int o0=i0 >>> 2;
			int o1=(( i0 & 3)<< 4)|(i1>>> 4);
			int o2=((i1 & 0xf)<< 2)|(i2>>> 6);
			int o3=i2 & 0x3f;

			out[op++]=alphabet[o0];
			out[op++]=alphabet[o1];
			// missing input bytes are written as '='
			out[op++]=hasSecond? alphabet[o2]:'=';
			out[op++]=hasThird? alphabet[o3]:'=';
		}
		return out;
	}
	/**
	 * Decodes BASE-64 characters back into bytes. Characters outside the
	 * alphabet are skipped.
	 *
	 * @param in the characters to decode
	 * @return the decoded bytes
	 */
	public static byte[] decode(char[] in){
		// every alphabet character gives 6 bits, and each whole 8 of them a byte
		int iLen =0;
		for(int ip=0;ip<in.length;ip++)
			if(decodeTable[in[ip]&0xff]>=0)iLen++;
		// Only whole bytes count: 3 alphabet characters give 18 bits, and 18/8 = 2 bytes, with the
		// leftover bits dropped.
		iLen=iLen*6/8;
		byte[] out=new byte[iLen ];
		int op=0;
		// collected bits and how many of them are not yet written
		int buffer=0;
		int bitCount=0;

		for(int ip=0;ip<in.length;ip++){
			byte value=decodeTable[in[ip]&0xff];
			if(value>=0){
				bitCount+=6;
				buffer=(buffer<<6)|value;
				if(bitCount>=8){
					bitCount-=8;
					// bitCount now holds the number of bits below the finished byte, so shifting
					// by it brings the oldest 8 bits to the bottom.
					out[op++]=(byte)((buffer>>bitCount)&0xff);
				}
			}
		}
		if(op !=out.length)
			throw new Error("miscalculated data length!");
		return out;
	}
}
