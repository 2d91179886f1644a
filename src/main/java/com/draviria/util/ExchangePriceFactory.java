/*
 * Converts US-dollar prices, held as whole cents, into local-currency prices and formats them with
 * a currency symbol. All state is static: getInstance or getInstanceNew picks the country (forced
 * to US on Amazon builds), derives the currency code and symbol, then fills the cents-to-price map
 * once. Later factory calls return the same instance and ignore their arguments. Lookups and
 * formatting read that map, so a factory must run first. disposeOnFinish clears everything so the
 * next factory call rebuilds it.
 */
package com.draviria.util;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ExchangePriceFactory 
{
	private static String countryCode;
	private static String currencyCode;
	private static String currencySymbol;
	/**
	 * Keyed by dollar price in cents; the value is the dollar price for the US, otherwise the
	 * local price parsed from the config string, or null when that string has no entry for the
	 * currency.
	 */
	private static Map<Integer, Float> dollarCurrecyPriceMap;
	/**
	 * Only marks that initialisation has happened; the instance itself holds no fields.
	 */
	private static ExchangePriceFactory exchangePriceFactory;
	
	private static final String COUNTRY_CODE_US = "US";
		
	private ExchangePriceFactory() 
	{
	}
	
		
	public static ExchangePriceFactory getInstance(Map<Integer, String> priceMap,String CountryCodefromconfig) {
		if (exchangePriceFactory == null) {
			synchronized (ExchangePriceFactory.class)
			{
				// Checked again under the lock so two threads that both passed the outer check do
				// not both initialise.
				if (exchangePriceFactory == null)
				{
					exchangePriceFactory = new ExchangePriceFactory();
					if(Config.APPSTORE_BUILDTYPE == Config.EAPPSTORE_BUILD.AMAZON){
						countryCode = COUNTRY_CODE_US;
					}else{
						countryCode = CountryCodefromconfig;
					}
					currencyCode = getCurrencyCode();
					currencySymbol = getCurrencySymbol();
					initializeVariables(priceMap);
				}
			}
		}
		return exchangePriceFactory;
	}
	
	/**
	 * Same as getInstance but derives the currency with the caching variants, which fall back to
	 * US dollars and show the rupee sign as Rs.
	 */
	public static ExchangePriceFactory getInstanceNew(Map<Integer, String> priceMap,String CountryCodefromconfig) {
		if (exchangePriceFactory == null) {
			synchronized (ExchangePriceFactory.class)
			{
				if (exchangePriceFactory == null)
				{
					exchangePriceFactory = new ExchangePriceFactory();
					if(Config.APPSTORE_BUILDTYPE == Config.EAPPSTORE_BUILD.AMAZON){
						countryCode = COUNTRY_CODE_US;
					}else{
						countryCode = CountryCodefromconfig;
					}
					currencyCode = getCurrencyCodeNew();
					currencySymbol = getCurrencySymbolNew();
					initializeVariables(priceMap);
				}
			}
		}
		return exchangePriceFactory;
	}
	
	private static void initializeVariables(Map<Integer, String> priceMap) {
		
		if (dollarCurrecyPriceMap == null)
			dollarCurrecyPriceMap = new HashMap<Integer, Float>();
				
		// Without a price map or a country the map stays empty, so every price counts as
		// unavailable.
		if (priceMap != null && countryCode != null)
		{
			for (Map.Entry<Integer, String> entry : priceMap.entrySet()) {
			    Integer key = entry.getKey();
			    String value = entry.getValue();
			    
			    // Example: key 199 becomes 1.99, which is kept as is for the US.
			    Float key1 = entry.getKey() / 100.0f;			
			    if(!countryCode.equals(COUNTRY_CODE_US)){
			    	// For other countries the value string is searched, e.g. "EUR:1.79,GBP:1.59"
			    	// gives 1.79 when the currency code is EUR, or null when no entry matches.
			    	key1 = getPriceInLocalCurrency(value);
			    }
				dollarCurrecyPriceMap.put(key, key1);
			} 
		}
	}
	
	public static String getCurrencyCodeNew() {
		if (currencyCode == null) {
			// Currency.getInstance returns null for a region without its own currency; that and a
			// missing country both fall back to the US dollar, and the result stays cached until
			// disposeOnFinish.
			if (countryCode != null && !countryCode.isEmpty())
				currencyCode = ((Currency.getInstance(new Locale("", countryCode)) == null) ? null
						: Currency.getInstance(new Locale("", countryCode)).getCurrencyCode());

			if (currencyCode == null)
				currencyCode = Currency.getInstance(Locale.US).getCurrencyCode();
		}

		return currencyCode;
	}

	public static String getCurrencySymbolNew() {
		if (currencySymbol == null) {
			if (countryCode != null && !countryCode.isEmpty())
				currencySymbol = ((Currency.getInstance(new Locale("", countryCode)) == null) ? null
						: Currency.getInstance(new Locale("", countryCode)).getSymbol());

			if (currencySymbol == null)
				currencySymbol = Currency.getInstance(Locale.US).getSymbol();
		}

		if("\u20B9".equals(currencySymbol))
			currencySymbol="Rs";
		
		return currencySymbol;
	}
	
	// Looks up the current currency in a comma separated list of CODE:price entries
	private static Float getPriceInLocalCurrency(String currencyPriceInfo)
	{
		if (currencyPriceInfo == null || currencyPriceInfo == "")
			return null;
			
		String currencyPrice[] = currencyPriceInfo.split(",");
		
		for (String str: currencyPrice)
		{
			 String currencydetails[] = str.split(":");
			 
			 // Only a part with exactly two pieces whose code matches, ignoring case, is used; a
			 // malformed number makes parseFloat throw NumberFormatException.
			 if (currencydetails[0].equalsIgnoreCase(currencyCode) && currencydetails.length == 2)
			 {
				return Float.parseFloat(currencydetails[1]); 
			 }
		}
			
			return null;
	}
	
	public static boolean isPriceAvailableForCountry(float key) 
	{
		// The float is turned back into cents through round, e.g. 1.99 gives 199, to match the
		// map's integer keys.
		int i = round(key*100.0f);
		if (dollarCurrecyPriceMap != null && dollarCurrecyPriceMap.containsKey(i))
				return dollarCurrecyPriceMap.containsKey(i);
			else
				return false;		
	}
	
	/**
	 * Falls back to the dollar price both when the price is not in the map and when its local
	 * value is null.
	 */
	public Float getPriceInLocalCurrency(Float pricedollar)
	{
		int i = round(pricedollar * 100);
		if(isPriceAvailableForCountry(pricedollar))
		{
			if(dollarCurrecyPriceMap.get(i) == null )
			{
				return pricedollar;
			}
			else
			{
				return dollarCurrecyPriceMap.get(i);
			}			
		}
		else
		{
			return pricedollar;
		}		
	}
	
	public static String getCurrencyCode() {
		
		// Unlike getCurrencyCodeNew this neither caches nor falls back, returning null when no
		// country is set.
		if (countryCode != null && !countryCode.isEmpty())
			return Currency.getInstance(new Locale("", countryCode)).getCurrencyCode(); 
		
		return null;
	}
		
	public static String getCurrencySymbol() {
		
		// Only the five currencies in CurrencySymbol get their own symbol; any other or null code
		// shows the dollar sign.
		if(isCurrencySymbolAvailable()) {
			return CurrencySymbol.valueOf(currencyCode).getCurrencySymbol();
		}
		return CurrencySymbol.USD.getCurrencySymbol();
	}
	
	public String getFormattedCostInLocalCurrency(float cost) 
	{
		if(isPriceAvailableForCountry(cost))
		{
			Float price = getPriceInLocalCurrency(cost);
			// The symbol is prefixed to a two-decimal number, e.g. $ and 1.99 give $1.99, with the
			// decimal separator taken from the default locale; a cost without a map entry gives
			// null.
			return String.format(currencySymbol + "%.2f", price);
		}
		else
		{
			return null;
		}
	}
	
	public static boolean isCurrencySymbolAvailable() {
		
		CurrencySymbol[] currencySymbol =  CurrencySymbol.values();		
		for(CurrencySymbol symbol : currencySymbol) {
			if (symbol.name().equals(currencyCode))
				return true;					
		}
		return false;
	}
	
	/**
	 * Rounds to two decimals half up from the float's decimal text, then intValue drops the
	 * fraction: 198.996 gives 199, 198.994 gives 198, 2.5 gives 2.
	 */
	public static int round(float d) {	    
	    return new BigDecimal(Float.toString(d)).setScale(2, BigDecimal.ROUND_HALF_UP).intValue();    
	}
	
	public static void disposeOnFinish()
	{
		if (dollarCurrecyPriceMap != null)
		{
			dollarCurrecyPriceMap.clear();
			dollarCurrecyPriceMap = null;
		}

		if (exchangePriceFactory != null)
		{
			exchangePriceFactory = null;
		}
	
		// Resetting these lets the caching currency getters compute afresh on the next factory
		// call.
		countryCode = null;
		currencyCode = null;
		currencySymbol = null;
	}
	
	/**
	 * Looked up by matching the constant name to the currency code.
	 */
	public enum CurrencySymbol {
		EUR("\u20AC"),
		GBP("\u00A3"),
		CAD("C$"),
		AUD("A$"),
		USD("$");
		
		private String currencySymbol;
		
		CurrencySymbol(String currencySymbol) {
			this.currencySymbol = currencySymbol;
		}
		
		public String getCurrencySymbol() {
			return this.currencySymbol;
		}
	}
}
