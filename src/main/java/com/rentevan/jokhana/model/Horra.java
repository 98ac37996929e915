/*
 * Holds a fixed table of seven entries, each pairing a Nepali and an English name with a Nepali
 * and an English description. The table lives in a public static list filled once, when the class
 * is first loaded. It is shared by every caller. Positions 0 to 6 follow the order Sun, Moon,
 * Mars, Mercury, Jupiter, Venus, Saturn, so code that reads an entry by index depends on that
 * order.
 */
package com.rentevan.jokhana.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class holding information about a hour
 */
public class Horra {

    /**
     * Double-brace initialization creates an anonymous ArrayList subclass and runs the add calls
     * in its instance initializer. Each add(index, item) uses the current size as its index, so it
     * works like a plain append; an index larger than the size would throw
     * IndexOutOfBoundsException. The list is mutable, so any caller that adds, removes or reorders
     * items changes the table for all code using it.
     */
    public static List<Horra> horraList = new ArrayList<Horra>() {
        {
            add(0, new Horra("सूर्य", "Sun",
                    "सरकारीकार्य, राज्यभिषेक, प्रशासनिककार्य, सुनकोकार्य, गाईखरिद गर्न राम्रो साइत",
                    "Auspicious for all political work, dealing with and meeting politicians, leaders and government officials, applying for jobs, court related dealings, for buying and selling, and for adventurous undertakings."));

            add(1, new Horra("चन्द्र", "Moon",
                    "कृषिकाम, नवीन लुगा, मोती, आभूषण, नवीन योजना, डिजाइन, कला, शिक्षा, खेत, चाँदी वस्तुहरु बनाउन र सबै कार्यको लागि राम्रो साइत |",
                    "Auspicious for joining service, to meet elders, for change of place and residence, travelling, to undertake house and property related matters, for buying and selling of textiles and apparels, all water related works and creative and artistic works."));

            add(2, new Horra("मंगल", "Mars",
                    "युद्ध, बहस, गुप्तचर काम, लडाई, साहसिक, खानी सञ्चालन सर्जरी, व्यायाम, यात्रा, उधारो लिन राम्रो साइत |",
                    "Auspicious for dealing with land and agriculture related matters, buying and selling of vehicles, electrical and engineering works, adventurous undertakings and sports, for giving and taking loans, for physical exercises and martial arts."));

            add(3, new Horra("बुध", "Mercury",
                    "कोष संकलन, नवीन व्यापार, खेल, अन्न संग्रह, सार्वजनिक सम्बन्ध, लेख लेखन, पुस्तक प्रकाशन, पत्र, आवेदन दिन राम्रो साइत |",
                    "Auspicious for trade and business related matters, for all types of work related to medicines, for learning and teaching, for studying scriptures, astrology, writing, printing and publishing related works, all types of accounts work, for telecommunication and computer related matters."));

            add(4, new Horra("गुरु", "jupiter",
                    "धार्मिक काम, विवाह-सम्बन्धित कार्य, गृह शान्ती, अनुष्ठान, दान, शुभ कार्य, देव प्रतिष्ठा, न्यायिक काम, वाहन बिक्रीको लागि राम्रो साइत |",
                    "Auspicious for all auspicious undertakings. It is auspicious for joining a job, to start business, to meet the elders, to start a new course or learning, for court related matters, for all religious undertakings, for marriage talks and for journeys and pilgrimages."));

            add(5, new Horra("शुक्र", "Venus",
                    "यात्रा, आभूषण, नृत्य संगीत, स्त्री सम्बन्ध, प्रेम, व्यवहार, प्रेम भेला, उत्सव, लक्ष्मी पूजा, फिलिम उत्पादन, व्यापार, कृषि, कार्यहरूको लागि राम्रो साइत |",
                    "Auspicious for love and marriage related matters, for buying and selling of ornaments and cloths, for recreation and entertainment related matters, to buy or use new vehicles and for dance and music related matters."));

            add(6, new Horra("शनि", "Saturn",
                    "भूमि, आवास निर्माण, सेवक कार्यहरु, सेवा सम्बन्धित, पैसा संकलन मशीनरी, कारखाना सुरु, स्थिर काम गर्न शुभ साइत |",
                    "Only suitable to deal with labor related matters, for oil and iron related businesses. It is inauspicious for all other matters."));

        }
    };

    /**
     * The arguments come Nepali first, then English, for both the name and the description, while
     * the fields below store them under separate names. Keep this order when adding entries,
     * because swapping two arguments would silently mislabel the language.
     */
    public Horra(String name_np, String name_en, String desc_np, String desc_en) {
        super();
        this.name_en = name_en;
        this.name_np = name_np;
        this.desc_en = desc_en;
        this.desc_np = desc_np;
    }

    /**
     * These empty-string defaults run before the constructor body, so the constructor's arguments
     * always replace them, including with null if a null is passed.
     */
    public String name_np = "";
    public String name_en = "";
    public String desc_en = "";
    public String desc_np = "";

}
