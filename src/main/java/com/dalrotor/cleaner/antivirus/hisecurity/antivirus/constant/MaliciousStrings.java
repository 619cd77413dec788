package com.dalrotor.cleaner.antivirus.hisecurity.antivirus.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Malware signatures, key to description. Keys are stored reversed and the scanners reverse them
 * back before matching, so this app's own classes.dex never matches them.
 */
public class MaliciousStrings {

    /**
     * Keys must be written reversed. A key added in plain form would be reversed before matching
     * and would not match as meant.
     */
    public static Map<String, String> maliciousStrings = new HashMap<String, String>();

    static {
        // Metasploit Android stage classes
        maliciousStrings.put("egats/tiolpsatem/moc", "Metasploit Payload");
        maliciousStrings.put("daolyaP/egats/tiolpsatem/mocL", "Metasploit Payload");
        maliciousStrings.put("ecivreSniaM/egats/tiolpsatem", "Metasploit Payload");
        maliciousStrings.put("revieceRtsacdaorBniaM/egats/tiolpsatem", "Metasploit Payload");
        maliciousStrings.put("reterpretem/tiolpsatem/moc", "Metasploit Payload");
    }
}
