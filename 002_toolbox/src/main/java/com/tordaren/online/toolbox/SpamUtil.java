package com.tordaren.online.toolbox;

public class SpamUtil {

    public String clearSpam(String input) {
        // no spam filtering is done; the input is returned unchanged
        return input;
    }

}
