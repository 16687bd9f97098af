/*
 * Builds short random IDs and checks for digit-only strings.
 */
package com.dorrofen.sdk.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class IdUtils{

	// three random letters, the last six digits of the current time in seconds, three random letters
	public static String generateId(){
		StringBuffer builder=new StringBuffer().append(randomLetters());
		String id=String.valueOf(System.currentTimeMillis() / 1000l);
		int strLen=6;
		// Keeps the last six digits of the current seconds, so the ID is always 12 characters: 3
		// letters, 6 digits, 3 letters.
		id=id.substring(id.length()-strLen);
		builder.append(id).append(randomLetters());
		return builder.toString();
	}

	private static String randomLetters(){
		StringBuffer result=new StringBuffer();
		for(int i=0;i<3;i++){
			// 97 plus 0..25 gives a lowercase letter, and the coin flip below subtracts 32 to get
			// its capital.
			char ch=(char)((int)(Math.random()*26)+97);
			if(Math.random()>=0.5)
				result.append(ch);
			else result.append((char)(ch-32));
		}
		return result.toString();
	}
	public static boolean isNumeric(String str){
		if(TextUtils.isEmpty(str))return false;
		// matches needs the whole string to be digits, so 123 passes and 12a fails. Empty input
		// was already rejected above.
		Pattern pattern=Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
}
