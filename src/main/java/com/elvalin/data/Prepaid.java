/*
 * Fixed operator table in which each entry carries a name, a code and a numeric id, with lookups
 * between them. The list is filled once in a static block and scanned in insertion order. Name and
 * code lookups return "" for an absent id, and getOperatorId returns -1 when neither a name nor a
 * code matches. isShowSpecialRecharge tests an id against its own fixed set rather than against
 * the table.
 */
package com.elvalin.data;

import java.util.ArrayList;

public class Prepaid {
    public static final String PRODUCT_TYPE = "V";  
    /**
     * Entry order here is the order in which getKeys lists names. Ids are neither sequential nor
     * sorted.
     */
    private static final ArrayList<FCMap> Operators = new ArrayList<FCMap>();
    
    static {
    	Operators.add(new FCMap("Airtel", "Airtel", 2));
    	Operators.add(new FCMap("Vodafone", "Vodafone", 14));
    	Operators.add(new FCMap("Idea", "Idea", 6));
    	Operators.add(new FCMap("Tata Docomo GSM", "Tata Docomo GSM", 5));
    	Operators.add(new FCMap("Reliance GSM", "Reliance-GSM", 11));
    	Operators.add(new FCMap("Aircel", "Aircel", 1));
    	Operators.add(new FCMap("BSNL", "BSNL", 3));
    	Operators.add(new FCMap("Uninor", "Uninor", 13));
    	Operators.add(new FCMap("Reliance CDMA", "Reliance-CDMA", 10));
    	Operators.add(new FCMap("Indicom Walky", "Indicom-Walky", 7));    	
    	Operators.add(new FCMap("Loop Mobile", "Loop", 8));
    	Operators.add(new FCMap("MTNL Delhi", "MTNL Delhi", 9));
    	Operators.add(new FCMap("Tata Indicom", "Tata Indicom", 12));
    	Operators.add(new FCMap("MTS", "MTS", 22));
    	Operators.add(new FCMap("Videocon Mobile", "Videocon Mobile", 24));
    	Operators.add(new FCMap("Virgin GSM", "Virgin GSM", 30));
    	Operators.add(new FCMap("Virgin CDMA", "Virgin CDMA", 31));
    	Operators.add(new FCMap("Tata Docomo CDMA", "Tata Docomo CDMA", 42));
    	Operators.add(new FCMap("T24", "T24", 43));
    	Operators.add(new FCMap("MTNL Mumbai", "MTNL Mumbai", 54));
    }
    
    public static String getOperatorName(int id) {
    	for (FCMap op: Operators)
    		if (op.id == id) return op.name;
    	
    	return "";
    }
    
    public static String getOperatorCode(int id) {
    	for (FCMap op: Operators)
    		if (op.id == id) return op.code;
    	
    	return "";
    }
    
    /**
     * Matches the name or the code, ignoring case, and the first entry in list order wins. For
     * example, the code of id 11 written in lower case still returns 11. A null argument matches
     * nothing and gives -1.
     */
    public static int getOperatorId(String nameOrCode) {
    	for (FCMap op: Operators)
    		if (op.name.equalsIgnoreCase(nameOrCode) || op.code.equalsIgnoreCase(nameOrCode)) return op.id;
    	
    	return -1;
    }
    
    /**
     * Builds a new list of names on each call, in table order.
     */
    public static ArrayList<String> getKeys() {
    	ArrayList<String> listing = new ArrayList<String>();
    	for (FCMap op: Operators)
    		listing.add(op.name);
    	
    	return listing;
    }
    
    /**
     * The eight ids are compared directly and not looked up in the table, so adding an operator to
     * the table does not change this answer.
     */
    public static boolean isShowSpecialRecharge(int operatorId) {
    	return (operatorId == 3 || operatorId == 5 || operatorId == 9 || operatorId == 13 || operatorId == 24 || operatorId == 30 || operatorId == 43 || operatorId == 54);
    }
}
