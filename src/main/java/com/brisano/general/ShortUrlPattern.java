/*
 * Returns the configured pattern-server URL with TO_BE_REPLACED swapped for name, or returns it
 * unchanged when name is null or the placeholder is absent.
 */
package com.brisano.general;

public class ShortUrlPattern {
    public static String get(String name) {
        String patternServer = EbeeConstantsF.get("patternserver", "http://www.shortlinks.example/p/TO_BE_REPLACED");
        if(patternServer!=null && patternServer.indexOf("TO_BE_REPLACED")!=-1 && name!=null)
            patternServer=patternServer.replace("TO_BE_REPLACED",name);
        return patternServer;
    }
}
