package com.rentevan.jokhana.utils;

import androidx.core.util.Pair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The currencies the converter offers and the USD-based rates it converts with.
 */
public class CurrencyManager {
    private static final Map<String, String> CURRENCIES = new LinkedHashMap<String, String>() {{
        put("USD", "US Dollar");
        put("NPR", "Nepalese Rupee");
        put("INR", "Indian Rupee");
        put("EUR", "Euro");
        put("GBP", "Pound Sterling");
        put("AUD", "Australian Dollar");
        put("CAD", "Canadian Dollar");
        put("JPY", "Japanese Yen");
        put("CNY", "Chinese Yuan");
        put("AED", "UAE Dirham");
        put("QAR", "Qatari Riyal");
        put("SAR", "Saudi Riyal");
        put("MYR", "Malaysian Ringgit");
        put("KRW", "South Korean Won");
    }};

    /** Units of each currency for one US dollar. */
    private final Map<String, Double> rates = new HashMap<>();

    public List<String> getCurrencyName() {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, String> e : CURRENCIES.entrySet()) {
            names.add(e.getValue() + " (" + e.getKey() + ")");
        }
        return names;
    }

    public void parse(JSONObject usdRates) {
        rates.clear();
        rates.put("USD", 1.0);
        Iterator<String> keys = usdRates.keys();
        while (keys.hasNext()) {
            String code = keys.next();
            rates.put(code, usdRates.optDouble(code));
        }
    }

    /**
     * Converts from.second units of the currency from.first into the currency to; a currency
     * without a rate throws.
     */
    public double convert(Pair<String, Double> from, String to) {
        return from.second / rates.get(from.first) * rates.get(to);
    }
}
