package com.gardenia.androidabk.abkAdapter;

/**
 * Is supposed to be thrown whenever the config that should be linked to the session
 * is not known by the ABK.
 */
public class UnknownConfigException extends Exception {
    UnknownConfigException(String configName) {
        // A null name is left out, giving "configuration is not known".
        super("Looks like the configuration "+((configName==null)?"":("("+configName+")"))+"is not known to AndroidAbk.");
    }
}
