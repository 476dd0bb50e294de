/*
 * Matches Hangul text against a query of initial consonants and marks the match for display.
 * matchChoseong slides the query over the text, comparing a query consonant with the initial
 * consonant of the syllable under it and any other character literally, and it stores matched
 * characters in the static matchedChars. highlight reads that shared list, so it must follow a
 * matchChoseong call.
 */
package unnamed;

import java.util.ArrayList;

public class SearchHighlighter {

	// characters of the last successful match
	public static ArrayList<String> matchedChars = new ArrayList<String>();
	
	
	// 초성을 한줄로 나열.
	public final static char[] CHOSEONG_TABLE = { 'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ' };
	
    public static boolean isHangulSyllable(char c) {
       return '\uAC00' <= c && c <= '\uD7A3';
    }
    
    public static boolean isChoseong(char c) {
           for (char ch : CHOSEONG_TABLE)
                 if (ch == c) return true;
           
           return false;
    }

    
    public static char getChoseong(char c) {
           final int BASE = 0xAC00;   // unicode의 한글 시작
           final int NUMCHAR = 588;   // 21개의 중성 * 28개의 종성
           
           // Each initial consonant covers 588 syllables, so the offset from 0xAC00 divided by 588
           // is the table index. For '나' (U+B098) the offset is 1176, and 1176 / 588 = 2 selects
           // 'ㄴ'. Callers must pass a syllable, or the index falls outside the table.
           int index = (c - BASE) / NUMCHAR;
           return CHOSEONG_TABLE[index];
    }
    
    
	public static boolean matchChoseong(String data, String target) {
    	   // Cleared once per call, not once per window, so characters from a failed partial
    	   // window stay ahead of the final match. For data "나가나다" and target "ㄴㄷ", the list ends
    	   // as 나, 나, 다.
    	   matchedChars.clear();
           int last = data.length() - target.length();
           int targetLength = target.length();
                    
           if (last < 0) return false;     // target이 더 길다.              
           int i = 0;
                  
           for (; i <= last; i++) {
        	   int j = 0;
                  
                  for (; j < targetLength; j++) {
                         if (isChoseong(target.charAt(j))
                               && isHangulSyllable(data.charAt(i + j))) {
                                if (getChoseong(data.charAt(i + j)) != target.charAt(j)){
                                  break;
                                }else {
                                	matchedChars.add(""+data.charAt(i + j));
                                }
                         }else {
                               if ( data.charAt(i + j) != target.charAt(j)){
                                     break;
                               }else {
                            	   matchedChars.add(""+data.charAt(i + j));
                               }
                         }
                  }
                  if (j == targetLength) {
                         return true;
                  }
           }
           return false;
    }

	/**
	 * Wraps the text matched by the last {@link #matchChoseong} call in a colored font tag.
	 * @param val
	 * @param str
	 * @return
	 */
	public static String highlight(String val, String str) {
		String b4 = "";
		String highlight = "";
		String after = "";
		
		for(int i=0; i< matchedChars.size(); i++) {
			
			b4 +=matchedChars.get(i);
		}
		String tmp = val;
		
		// Keeps only the last str.length() characters, which come from the winning window; for the
		// list 나, 나, 다 and str "ㄴㄷ" this leaves "나다".
		if(val.length() > str.length()) {
			
			int len = str.length();
			int last = b4.length() - len;
			String last_str = "";
			
			for(int i=0; i<b4.length(); i++) {
				
				if(i >= last) {
					last_str += b4.charAt(i);
				}
			}
			b4 = last_str;
		}
		
		// For example, after matching "ㄴ" in "가나다", b4 is "나" at index 1, so the result is 가, then
		// 나 inside the font tag, then 다.
		int aIndex = val.indexOf(b4);
		
		if(aIndex == 0 || aIndex == -1) {

			if(aIndex == 0) {
				highlight = tmp.substring(0, b4.length());
				val = "";
				if (b4.length() + aIndex < tmp.length())
				     after = tmp.substring(aIndex + b4.length());
			}else {
				val = "";
			    highlight = "";
			    after = "";
			}
		}else{

			val = val.substring(0, aIndex);
		    highlight = tmp.substring(aIndex, aIndex + b4.length());

		    if (b4.length() + aIndex < tmp.length())
		      after = tmp.substring(aIndex + b4.length());
			
		}

		return val + "<Font color=#4f91f2>" 
				+ highlight + "</FONT>" 
				+ after;
	}
}
