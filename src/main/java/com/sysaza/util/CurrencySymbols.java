/*
 * Maps a currency code to the symbol shown beside prices. It falls back to "$" when the code is
 * null or not in the table.
 */
package com.sysaza.util;

import java.util.HashMap;

/**
 * Currency Symbols:
 * JPY¥, KRW₩, NTD$, HKD$, MOP$, VND₫, THB฿, IDRRp, MYR$, SGD$, INR₹, USD$, MXN$, COP$, BRL$, ARS$
 */
public class CurrencySymbols 
{
	public static String getCurrencySymbol(String currency)
	{
		String result = "$";

		// The table is rebuilt on every call. Lookup is case-sensitive, so "jpy" gets the "$"
		// default rather than the yen sign.
		HashMap<String, String> currencySymbols = new HashMap<String, String>();
		currencySymbols.put("JPY", "¥");
		currencySymbols.put("KRW", "₩");
		currencySymbols.put("NTD", "$");
		currencySymbols.put("HKD", "$");
		currencySymbols.put("MOP", "$");
		currencySymbols.put("VND", "₫");
		currencySymbols.put("THB", "฿");
		currencySymbols.put("IDR", "Rp");
		currencySymbols.put("MYR", "$");
		currencySymbols.put("SGD", "S$");
		currencySymbols.put("INR", "₹");
		currencySymbols.put("USD", "$");
		currencySymbols.put("MXN", "$");
		currencySymbols.put("COP", "$");
		currencySymbols.put("BRL", "$");
		currencySymbols.put("ARS", "$");

		// For example, "IDR" returns "Rp", "SGD" returns "S$", and "EUR" misses the table and
		// keeps "$".
		String token = currencySymbols.get(currency);
		if (token != null)
		{
			result = token;
		}

		return (result);
	}
}
