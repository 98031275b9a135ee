/*
 * Pretty-prints a compact JSON string one character at a time, adding newlines after braces,
 * brackets and commas and indenting each line with one tab per nesting level.
 */
package com.util;

public class JSONTool {

    /**
     * For example, {"a":1,"b":[]} becomes "{", then a tab and "a": 1, then a tab and "b": [], then
     * "}" on its own line.
     */
    public static String stringToJSON(String strJson) {  
        StringBuffer jsonStr = new StringBuffer();
        int indent = 0;
        char lastC = 0;
        for (int i = 0; i < strJson.length(); i++) {
            char c = strJson.charAt(i);
            if (c == '{') {
            	indent++;
                jsonStr.append(c+"\n");
                jsonStr.append(getSpaceOrTab(indent));
            } else if (c == '}') {
            	indent--;
                jsonStr.append("\n");
                jsonStr.append(getSpaceOrTab(indent));
                jsonStr.append(c);
            } else if (c == ','){
            	jsonStr.append(c+"\n");
                jsonStr.append(getSpaceOrTab(indent));
            } else if (c == ':') {
            	jsonStr.append(c + " ");
            } else if (c == '['){
            	indent++;
            	if(strJson.charAt(i+1) == ']'){//空的数组，不需要换行
            		jsonStr.append(c);
            	}else{
            		jsonStr.append(c+"\n");
                    jsonStr.append(getSpaceOrTab(indent));
            	}
            } else if(c == ']'){
            	// The decrement also runs for an empty array, which balances the increment made at
            	// its '['.
            	indent--;
            	if(lastC == '['){//空的数组，不需要换行
            		jsonStr.append(c);
            	}else{
            		jsonStr.append("\n"+getSpaceOrTab(indent)+c);
            	}
            } else{
            	jsonStr.append(c);
            }
            lastC = c;
        }
        return jsonStr.toString();
    }
	
	/**
	 * Builds one tab per level; zero or a negative indent gives an empty string.
	 */
	private static String getSpaceOrTab(int indent) {  
        StringBuffer sb=new StringBuffer();
        for (int i = 0; i < indent; i++) {  
            sb.append('\t');
        }  
        return sb.toString();
    }
}
