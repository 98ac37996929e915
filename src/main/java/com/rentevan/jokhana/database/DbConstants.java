/*
 * Central settings for the local database and its server sync: endpoint base addresses,
 * request-method codes, the database name and version, table names, and one sample JSON row per
 * table. TABLE_LIST ties these together by pairing each table name with its sample row, a server
 * action name, a request method, a background flag and a sync frequency. Code that walks the list
 * can then know which action fills which table. The list reads the non-final statics declared
 * above it, so Java's top-to-bottom static initialization gives them their values before the list
 * is built.
 */
package com.rentevan.jokhana.database;

import java.util.ArrayList;
import java.util.List;

public class DbConstants {
    /**
     * The URL fields are public and not final, so any code can reassign them at runtime. Readers
     * see the current value; httpPostData(params) reads BASE_URL on every call.
     */
    public static String BASE_URL_NEWS = "http://news-api.example";

    /**
     * Default target of ServerRequestHandler.httpPostData when no URL is passed.
     */
    public static String BASE_URL = "http://astro-api.example/apis/";

    public static String BASE_URL_AUTHOR_FACEBOOK = "https://www.facebook.com/ExampleAuthorPage/";
    public static String BASE_URL_AUTHOR_TWITTER = "https://twitter.com/ExampleAuthor";
    public static String BASE_URL_PANCHANGA = "http://astro-api.example/code/panchanga.php";
    public static String BASE_URL_PANCHANGA_NP = "http://astro-api.example/code/panchanga_np.php";
    public static String BASE_URL_KUNDALI = "http://astro-api.example/code/kundali.php";
    public static String BASE_URL_KUNDALI_NP = "http://astro-api.example/code/kundali_np.php";

    /**
     * A complete endpoint with its path segments already filled in, unlike the base addresses
     * above that get an action or parameters appended.
     */
    public static String BASE_URL_YEARLY_RASHIFAL = "http://astro-api.example/apis/getAllRashifals/0/12/np/4";
    /**
     * Request-method codes stored in Table.requestType; Table falls back to METHOD_GET when
     * nothing else is set.
     */
    public static int METHOD_GET = 0;
    public static int METHOD_POST = 1;
    /**
     * These are static final constants with constant initializers, so the compiler inlines them
     * into callers; changing one needs the callers recompiled.
     */
    public static final int DATABASE_VERSION = 9;
    public static final String DATABASE_NAME = "jokhana";

    /**
     * The string values, not the Java names, are what gets stored in Table.tableName, and the two
     * need not match, as TABLE_SAAIT shows.
     */
    public static final String TABLE_JOKHANA = "jokhana";
    public static final String TABLE_FESTIVAL = "festival";
    public static final String TABLE_SAAIT = "sait";
    public static final String TABLE_MUHURAT = "muhurat";

    public static final String TABLE_RASHI_MATCHING = "rashifalmatching";
    public static final String TABLE_RASHIFAL_EN = "rashifalen";
    public static final String TABLE_RASHIFAL_NP = "rashifalnp";
    /**
     * Each FIELD_TABLE_* string is a single JSON object whose keys list the columns of its table;
     * most values, ids included, are written as quoted strings.
     */
    public static final String FIELD_TABLE_JOKHANA = " {\n" +
            "    \"id\": \"1\",\n" +
            "    \"text_np\": \"मेरो आजको भाग्यफल के–कस्तो छ?\",\n" +
            "    \"text_en\": \"How is my fortune today?\",\n" +
            "    \"answers\": \"\"   } ";
    public static final String FIELD_TABLE_FESTIVAL = " {\n" +
            "    \"id\": \"1\",\n" +
            "    \"name\": \"New Year\",\n" +
            "    \"name_np\": \"नव वर्ष\",\n" +
            "    \"description\": \"<p>\\r\\n\\tबैशाख १ गते नव वर्ष</p>\\r\\n\",\n" +
            "    \"description_np\": \"<p>\\r\\n\\tVaisakha 1 Nepali New Year.</p>\\r\\n\",\n" +
            "    \"dates\": \"\"\n" +
            "  }";
    /**
     * Here val is JSON null rather than a string, so that column's type can't be read from the
     * sample value.
     */
    public static final String FIELD_TABLE_SAAIT = "{\n" +
            "    \"id\": \"1\",\n" +
            "    \"title\": \"3\",\n" +
            "    \"val\": null\n" +
            "  }";
    /**
     * The muhurat sample mixes types: day and month are quoted strings, week_day is a bare number,
     * and the times are "HH:mm" text.
     */
    public static final String FIELD_TABLE_MUHURAT = "{\n" +
            "    \"start_day\": \"22\",\n" +
            "    \"start_month\": \"12\",\n" +
            "    \"end_day\": \"19\",\n" +
            "    \"end_month\": \"04\",\n" +
            "    \"week_day\": 1,\n" +
            "    \"muhurta\": \"Amrit\",\n" +
            "    \"start_time\": \"06:48\",\n" +
            "    \"end_time\": \"09:12\"\n" +
            "  }";
    /**
     * Both rashifal samples carry a Gregorian-style date and a separate date_np column alongside
     * rashi_id and type.
     */
    public static final String FIELD_TABLE_RASHIFAL_NP = "{\n" +
            "    \"id\": \"1\",\n" +
            "    \"rashi_id\": \"1\",\n" +
            "    \"date\": \"2015-04-14\",\n" +
            "    \"date_np\": \"2072-01-01\",\n" +
            "    \"type\": \"3\",\n" +
            "    \"description\": \"सामाजिक कार्यमा अपजशको सामना गर्नुपर्ला ।" +
            " धनहानीको योग देखिन्छ ।" +
            " मानसिक विचलन उत्पन्न हुनसक्छ ।" +
            " सामाजिक संवेदना र दायित्व बढ्नेछ ।" +
            " मित्रहरुको सहयोगले महत्वपूर्ण कार्यमा सफलता मिल्नेछ ।" +
            " जग्गा जमीनको लाभ सरकारी क्षेत्रमा सफलता मिल्नेछ तर शनी र राहु खराब छ ।" +
            " ।" +
            " स्थास्थ्यमा समस्या उत्पन्न होला ।" +
            " महिना भर देवी र सूर्यनारायणको प्रार्थना गरिरहँदा राम्रो हुन्छ ।\"\n" +
            "  }";

    /**
     * Same keys as the NP sample, so both rashifal tables share one column layout.
     */
    public static final String FIELD_TABLE_RASHIFAL_EN = "{\n" +
            "    \"id\": \"1\",\n" +
            "    \"rashi_id\": \"1\",\n" +
            "    \"date\": \"2015-04-14\",\n" +
            "    \"date_np\": \"2072-01-01\",\n" +
            "    \"type\": \"3\",\n" +
            "    \"description\": \"सामाजिक कार्यमा अपजशको सामना गर्नुपर्ला ।" +
            " धनहानीको योग देखिन्छ ।" +
            " मानसिक विचलन उत्पन्न हुनसक्छ ।" +
            " सामाजिक संवेदना र दायित्व बढ्नेछ ।" +
            " मित्रहरुको सहयोगले महत्वपूर्ण कार्यमा सफलता मिल्नेछ ।" +
            " जग्गा जमीनको लाभ सरकारी क्षेत्रमा सफलता मिल्नेछ तर शनी र राहु खराब छ ।" +
            " ।" +
            " स्थास्थ्यमा समस्या उत्पन्न होला ।" +
            " महिना भर देवी र सूर्यनारायणको प्रार्थना गरिरहँदा राम्रो हुन्छ ।\"\n" +
            "  }";

    /**
     * Each matching row pairs rashi_id with rashi_next and stores a description for that pair.
     */
    public static final String FIELD_TABLE_RASHIFAL_MATCHING = "{\n" +
            "    \"id\": \"1\",\n" +
            "    \"rashi_id\": \"1\",\n" +
            "    \"rashi_next\": \"1\",\n" +
            "    \"description\": \"मेष राशिको मेष राशिकै व्यक्तिसँग उत्तम हुन्छ," +
            " स्वामीसेवक, सहकर्मी, स्त्री–पुरुषको सम्बन्ध राम्रो हुन्छ ।" +
            " तर पनि कहिलेकाहीँ झगडा हुनु सामान्य नै हो र मेलमिलाप पनि छिट्टै हुन्छ ।" +
            " सम्पूर्ण व्यवहारमा राम्रै देखिन्छ, अरुको भनाई नखाने, नजिकभन्दा टाढा रहनाले प्रेम प्रगाढ रहला ।" +
            " अर्काको दुःखसुख बिचार गर्ने स्वभाव हुन्छ \"\n" +
            "  }";

    /**
     * Private, yet readable inside TABLE_LIST because the anonymous list subclass is nested in
     * DbConstants. Every entry passes this one flag, so changing it changes all tables. It must
     * stay declared above TABLE_LIST, or the list would read its default false.
     */
    private static boolean SYNC_IN_BACKGROUND = true;
    /**
     * Frequency codes for Table.syncFrequency. Table defaults to SYNC_ALWAYS, and in this list
     * only the muhurat entry uses SYNC_ONCE.
     */
    public static final int SYNC_ONCE = 1;
    public static final int SYNC_ALWAYS = 2;
    // Tables synced from the server; each field holds a sample JSON row describing its columns.
    public static List<Table> TABLE_LIST = new ArrayList<Table>() {{
        // Entries keep insertion order. A table name may appear in several entries with different
        // actions, as TABLE_RASHIFAL_NP does with three.
        add(new Table(
                DbConstants.TABLE_JOKHANA,
                FIELD_TABLE_JOKHANA,
                "getJokhana",
                DbConstants.METHOD_GET,
                DbConstants.SYNC_IN_BACKGROUND, SYNC_ALWAYS));
        add(new Table(
                DbConstants.TABLE_FESTIVAL,
                DbConstants.FIELD_TABLE_FESTIVAL,
                "getFestivals",
                DbConstants.METHOD_GET,
                DbConstants.SYNC_IN_BACKGROUND, SYNC_ALWAYS));
        add(new Table(
                DbConstants.TABLE_RASHI_MATCHING,
                DbConstants.FIELD_TABLE_RASHIFAL_MATCHING,
                "getRashiMatchings",
                DbConstants.METHOD_GET,
                DbConstants.SYNC_IN_BACKGROUND, SYNC_ALWAYS));
        add(new Table(
                DbConstants.TABLE_SAAIT,
                DbConstants.FIELD_TABLE_SAAIT,
                "getSaait",
                DbConstants.METHOD_GET,
                DbConstants.SYNC_IN_BACKGROUND, SYNC_ALWAYS));
        // The only entry set to SYNC_ONCE.
        add(new Table(
                DbConstants.TABLE_MUHURAT,
                DbConstants.FIELD_TABLE_MUHURAT,
                "getMuharats",
                DbConstants.METHOD_GET,
                DbConstants.SYNC_IN_BACKGROUND,
                SYNC_ONCE));
        // The EN and NP entries share the same action; only the table name and sample row differ
        // between them.
        add(new Table(
                DbConstants.TABLE_RASHIFAL_EN,
                DbConstants.FIELD_TABLE_RASHIFAL_EN,
                "getAllRashifals",
                DbConstants.METHOD_GET,
                DbConstants.SYNC_IN_BACKGROUND, SYNC_ALWAYS));
        add(new Table(
                DbConstants.TABLE_RASHIFAL_NP,
                DbConstants.FIELD_TABLE_RASHIFAL_NP,
                "getAllRashifals",
                DbConstants.METHOD_GET,
                DbConstants.SYNC_IN_BACKGROUND, SYNC_ALWAYS));
        // This entry and the next reuse the NP table name and sample row, changing only the
        // action.
        add(new Table(
                DbConstants.TABLE_RASHIFAL_NP,
                DbConstants.FIELD_TABLE_RASHIFAL_NP,
                "rashi_m",
                DbConstants.METHOD_GET,
                DbConstants.SYNC_IN_BACKGROUND, SYNC_ALWAYS));
        add(new Table(
                DbConstants.TABLE_RASHIFAL_NP,
                DbConstants.FIELD_TABLE_RASHIFAL_NP,
                "rashi_y",
                DbConstants.METHOD_GET,
                DbConstants.SYNC_IN_BACKGROUND, SYNC_ALWAYS));
    }};


}
