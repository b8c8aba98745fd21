/*
 * Converts between bytes and Base64 text using the standard alphabet (A to Z, a to z, 0 to 9, '+',
 * '/') with '=' padding, through two lookup tables filled once in the static block. encode packs
 * every 3 input bytes into 4 characters and pads a final group of 1 or 2 bytes. decode drops
 * spaces, tabs and line breaks, then reverses this 4 characters at a time. decode returns null for
 * any length, character or padding it rejects, and both methods return null for null input.
 */
package com.xy.mtp.util;

/**
 * Base64 encoder and decoder using the standard alphabet.
 */
public final class Base64Codec {
	
	/**
	 * Only character codes below 128 can index DECODE_TABLE, so this bounds every decode lookup.
	 */
	private static final int ASCII_SIZE = 128;
	private static final int BYTE_BITS = 8;
	private static final int TWO_BYTE_BITS = 16;
	private static final int TRIPLET_BITS = 24;
    private static final int SIX_BIT_TABLE_SIZE = 64;
    private static final int QUAD_CHARS = 4;
    private static final int SIGN_BIT_MASK = -128;
    private static final char PAD_CHAR = '=';  
    private static final boolean FLAG_DEFAULT = false;
	
	/**
	 * These four characters are ignored anywhere in the text by decode; any other non-alphabet
	 * character makes decode fail.
	 */
	private static boolean isWhitespace(char c) {
		return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
	}
	
	private static boolean isPadding(char c) {
		return (c == PAD_CHAR);
	}
	
	private static boolean isBase64Char(char c) {
		// The range check runs first so a character at or above 128 never indexes past
		// DECODE_TABLE; '=' maps to -1 and so does not count as a Base64 character.
		return (	(c < ASCII_SIZE) && (DECODE_TABLE[c] != -1)	);    	 
	}
	
	public static String encode(byte[] input) {
		
		if (input == null) {
            return null;
        }

        // The input must stay under 2^28 bytes so this bit count fits in an int.
        int inBits = input.length * BYTE_BITS;
        
        if (inBits == 0) {
            return "";
        }
        
        int extraBits = (inBits % TRIPLET_BITS);
        int tripletCount = (inBits / TRIPLET_BITS);
        // This gives ceil(length / 3) * 4. For example, 4 bytes give 32 bits, which is 1 triplet
        // with 8 bits left over, so the output is 2 * 4 = 8 characters.
        int outChars = ((tripletCount + ((extraBits == 0)?0:1)) * QUAD_CHARS);
        
        char[] output = new char[outChars];
        int inPos = 0;
        int outPos = 0;
        
        // convert to char array, 3bytes to 4chars;
        // xxxxxxxx,xxxxxxxx,xxxxxxxx -> 4 * 6 bits 
        for (int i =0; i < tripletCount; i++) {
        	byte data8bits1 = input[inPos++];
        	byte data8bits2 = input[inPos++];
        	byte data8bits3 = input[inPos++];
        	
        	byte data6bits1 = (byte)(data8bits2 & 0x0F);
        	byte data6bits2 = (byte)(data8bits1 & 0x03);       	
        	// Shifting a negative byte copies the sign bit into the top bits, and the XOR clears
        	// the two that land in the low byte so the index stays within 0 to 63. For 0xFF: -1 >>
        	// 2 is still all ones, and the low byte 0xFF ^ 0xC0 gives 0x3F, which is 63. The next
        	// two lines do the same for shifts of 4 and 6.
        	byte data6bits3 = (byte)((data8bits1 & ~0x7F) == 0 ? (data8bits1 >> 2) : (data8bits1 >> 2) ^ 0xC0);
        	byte data6bits4 = (byte)((data8bits2 & ~0x7F) == 0 ? (data8bits2 >> 4) : (data8bits2 >> 4) ^ 0xF0);
        	byte data6bits5 = (byte)((data8bits3 & ~0x7F) == 0 ? (data8bits3 >> 6) : (data8bits3 >> 6) ^ 0xFC);
        	
        	// Worked example for "Man" (0x4D 0x61 0x6E): 0x4D >> 2 = 19 gives 'T'; (1 << 4) | 6 =
        	// 22 gives 'W'; (1 << 2) | 1 = 5 gives 'F'; 0x6E & 0x3F = 46 gives 'u'. The result is
        	// "TWFu".
        	int encoderIndex = data6bits3;        	
        	output[outPos++] = ENCODE_TABLE[encoderIndex];
        	
        	// Second 6 bits
        	encoderIndex = data6bits4 | ( data6bits2 << 4);        	
        	output[outPos++] = ENCODE_TABLE[encoderIndex];
        	
        	// Third 6 bits
        	encoderIndex = data6bits5 | ( data6bits1 << 2);        	
        	output[outPos++] = ENCODE_TABLE[encoderIndex];
        	
        	// Fourth 6 bits
        	encoderIndex = data8bits3 & 0x3f;        	
        	output[outPos++] = ENCODE_TABLE[encoderIndex];        	
        }
        
        // 1 byte remains, xxxxxxxx => CC==
        if (extraBits == BYTE_BITS) {
        	// For "M" (0x4D) this yields 19 ('T') and (1 << 4) = 16 ('Q'), so the output is
        	// "TQ==".
        	byte data8bits1 = input[inPos];
            
        	byte data6bits1 = (byte)(data8bits1 & 0x03);
        	byte data6bits2 = (byte)((data8bits1 & ~0x7F) == 0 ? (data8bits1 >> 2) : (data8bits1 >> 2) ^ 0xC0);
            
            int encoderIndex = data6bits2 ;
            output[outPos++] = ENCODE_TABLE[encoderIndex];

            encoderIndex = (int)  (data6bits1 << 4);           
            output[outPos++] = ENCODE_TABLE[encoderIndex];

            output[outPos++] = PAD_CHAR;
            output[outPos++] = PAD_CHAR;
        } else if(extraBits == TWO_BYTE_BITS) {  // 2 bytes remain, xxxxyyyy,zzzzwwww  =>  CCC=
        	
        	byte data8bits1 = input[inPos];
            byte data8bits2 = input[inPos + 1];
            
            byte data6bits1 = (byte)(data8bits2 & 0x0F);
            byte data6bits2 = (byte)(data8bits1 & 0x03);            
            byte data6bits3 = (byte)((data8bits1 & ~0x7F) == 0 ? (data8bits1 >> 2) : (data8bits1 >> 2) ^ 0xC0);
            byte data6bits4 = (byte)((data8bits2 & ~0x7F) == 0 ? (data8bits2 >> 4) : (data8bits2 >> 4) ^ 0xF0);
            
            int encoderIndex = data6bits3;            
            output[outPos++] = ENCODE_TABLE[encoderIndex];

            encoderIndex = data6bits4 | ( data6bits2 << 4);            
            output[outPos++] = ENCODE_TABLE[encoderIndex];

            // For "Ma" the last index is (0x61 & 0x0F) << 2 = 4, which gives 'E', so the output is
            // "TWE=".
            encoderIndex = (int)  (data6bits1 << 2);           
            output[outPos++] = ENCODE_TABLE[encoderIndex];
            
            output[outPos++] = PAD_CHAR;
        }
        
        return new String(output);  
	}
	
	public static byte[] decode(String encoded) {  
		
        if (encoded == null) {
            return null;
        }
        
        // The array is a copy of the string's characters, and stripWhitespace compacts it in
        // place.
        char[] base64Data = encoded.toCharArray();
        
        // remove white spaces
        int len = stripWhitespace(base64Data);

        // The text must be whole groups of 4 once whitespace is removed; for example, "TQ="
        // returns null.
        if (len % QUAD_CHARS != 0) {
            return null;
        }

        if (len == 0) {
            return new byte[0];
        }

        int numberQuadruple = (len / QUAD_CHARS);
        // Three bytes are allocated per group; a padded last group swaps in a shorter array below.
        byte[] decodedData = new byte[(numberQuadruple) * 3];

        char d1 = 0;
        char d2 = 0;
        char d3 = 0;
        char d4 = 0;

        int i = 0;
        int encodedIndex = 0;
        int dataIndex = 0;
        
        // Only the last group may hold padding, so this loop handles all groups but that one, and
        // a '=' inside them fails isBase64Char. i is declared outside the loop, so it equals
        // numberQuadruple - 1 afterwards.
        for (i = 0; i < numberQuadruple - 1; i++) {

            if (!isBase64Char(d1 = base64Data[dataIndex++]) || !isBase64Char(d2 = base64Data[dataIndex++])
                    || !isBase64Char(d3 = base64Data[dataIndex++]) || !isBase64Char(d4 = base64Data[dataIndex++])) {
                return null;
            }

            byte d8bits1 = (byte) DECODE_TABLE[d1];
            byte d8bits2 = (byte) DECODE_TABLE[d2];
            byte d8bits3 = (byte) DECODE_TABLE[d3];
            byte d8bits4 = (byte) DECODE_TABLE[d4];
            
            // The bytes are rebuilt as 6+2, 4+4 and 2+6 bits. The byte cast drops bits shifted
            // above bit 7, as in d8bits3 << 6.
            decodedData[encodedIndex++] = (byte)(d8bits1  << 2 | d8bits2 >> 4);
            decodedData[encodedIndex++] = (byte)( (d8bits2 & 0x0F) << 4 | (d8bits3>>2) & 0x0F) ;
            decodedData[encodedIndex++] = (byte)(d8bits3 << 6 | d8bits4);
        }

        if (!isBase64Char(d1 = base64Data[dataIndex++]) || !isBase64Char(d2 = base64Data[dataIndex++])) {
            return null;//if found "no data" just return null
        }

        // last four
        byte d8bits1 = (byte) DECODE_TABLE[d1];
        byte d8bits2 = (byte) DECODE_TABLE[d2];
        
        d3 = base64Data[dataIndex++];
        d4 = base64Data[dataIndex++];
        
        // Any non-alphabet character in the last two places must be padding; the cases are two
        // '=', one trailing '=', or an outright rejection.
        if (!isBase64Char(d3) || !isBase64Char(d4)) {// Check if they are PAD characters
            if (isPadding(d3) && isPadding(d4)) {// Two PAD e.g. "3c[Pad][Pad]" 
            	// The low 4 bits of d2 must be zero
            	if ( (d8bits2 & 0x0F) == 0) {
            		// Here encodedIndex equals i * 3. For "TQ==": d1 = 19, d2 = 16, and 16 & 0x0F
            		// = 0, so the byte is (19 << 2) | 1 = 77, which is 'M'. "TR==" leaves bits set
            		// and returns null.
            		byte[] result = new byte[i * 3 + 1];
                    System.arraycopy(decodedData, 0, result, 0, i * 3);
                    result[encodedIndex] = (byte)(d8bits1  << 2 | d8bits2 >> 4);
                    decodedData = result;
            	} else {
            		return null;
            	}                
            } else if (isBase64Char(d3) && isPadding(d4)) {
                // One PAD e.g. "m2c[Pad]"               
                byte d8bits3 = (byte) DECODE_TABLE[d3];
                // The low 2 bits of d3 must be zero
                if ( (d8bits3 & 0x03) == 0) {
                	// For "TWE=": d1 = 19, d2 = 22, d3 = 4, and 4 & 3 = 0, giving the bytes 77
                	// ('M') and (6 << 4) | 1 = 97 ('a').
                	byte[] result = new byte[i * 3 + 2];
                    System.arraycopy(decodedData, 0, result, 0, i * 3);
                    result[encodedIndex++] = (byte)(d8bits1  << 2 | d8bits2 >> 4);
                    result[encodedIndex]   = (byte)( (d8bits2 & 0x0F) << 4 | (d8bits3>>2) & 0x0F) ;
                    decodedData = result;
                } else {
                	// An invalid Base64 character value was detected, so the Base64 data is invalid
                	return null;
                }
            } else {
            	// Reached by '=' followed by an alphabet character, or by any other character
            	// outside the alphabet.
            	return null;
            }
        } else {// No PAD e.g 3cQl
            // With no padding, the last group fills the array exactly.
            byte d8bits3 = (byte) DECODE_TABLE[d3];
            byte d8bits4 = (byte) DECODE_TABLE[d4];
            decodedData[encodedIndex++] = (byte)(d8bits1  << 2 | d8bits2 >> 4);
            decodedData[encodedIndex++] = (byte)( (d8bits2 & 0x0F) << 4 | (d8bits3>>2) & 0x0F) ;
            decodedData[encodedIndex++] = (byte)(d8bits3 << 6 | d8bits4);
        }

        return decodedData;
    }
	
	
	
	   /**
	    * Both tables are filled by the static block during class initialization, which completes
	    * before any method of the class can run.
	    */
	   private static final byte[] DECODE_TABLE = new byte[ASCII_SIZE];
       private static final char[] ENCODE_TABLE = new char[SIX_BIT_TABLE_SIZE];
      
       static {  

    	   int i = 0;
    	   int j = 0;
    	 
    	   for (i = 0; i < ASCII_SIZE; i++) {
    		   // Every entry starts at -1, so only the characters mapped below count as valid.
    		   DECODE_TABLE[i] = -1;
    	   }
    	   
           for (i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
           }
           
           for (i = 'z'; i>= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
           }

           for (i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
           }

           
           DECODE_TABLE['+'] = 62;
           DECODE_TABLE['/'] = 63;    
           

           for (i = 0; i <= 25; i++) {
               ENCODE_TABLE[i] = (char) ('A' + i);
           }

           for (i = 26, j = 0; i <= 51; i++, j++) {
               ENCODE_TABLE[i] = (char) ('a' + j);
           }

           for (i = 52, j = 0; i <= 61; i++, j++) {
               ENCODE_TABLE[i] = (char) ('0' + j);
           }            

           ENCODE_TABLE[62] = '+';
           ENCODE_TABLE[63] = '/';
       }
    
       /**
        * Moves the non-whitespace characters to the front of the same array and returns how many
        * there are. Characters past that count are leftovers, which decode ignores by using only
        * the returned length. A null array gives 0.
        */
       private static int stripWhitespace(char[] chars) {
           if (chars == null) {
               return 0;
           }
           int dataLen = 0;
           int count = chars.length;
           int idx = 0;
           for (idx = 0; idx < count; idx++) {
               if (!isWhitespace(chars[idx])) {
                   chars[dataLen++] = chars[idx];
               }
           }
           return dataLen;
       }
 
}
