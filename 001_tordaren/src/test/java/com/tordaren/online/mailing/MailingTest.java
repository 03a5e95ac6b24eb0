package com.tordaren.online.mailing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordaren.online.delegates.WhatCountsDelegate;
import com.tordaren.online.admin.helpers.BreakingNewsHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Subscribing and breaking-news mailings: the mailing vendor's licence check refuses every session, so each
 * call ends at "Can't open an API session", sends nothing and does not throw.
 */
public class MailingTest {

    private static final String TEMPLATE_ID = "com.tordaren.online.grille.BreakingNewsEmail.TemplateId";
    private static final String LIST_ID = "com.tordaren.online.grille.BreakingNewsEmail.ListId";

    @Test
    public void subscribeAndBreakingNewsStopAtTheRefusedLicence() throws Exception {
        WhatCountsDelegate delegate = new WhatCountsDelegate();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            delegate.subscribe("us", "t5-" + System.nanoTime() + "@example.test", "1980/07/15", 12, false);
            delegate.unsubscribe("t5@example.test", 12);
        } finally {
            System.setOut(out);
        }
        // subscribe, date of birth, unsubscribe print; the country update only logs
        String text = printed.toString();
        assertEquals(text, 3, text.split("Can't open an API session", -1).length - 1);
        assertTrue(text, !text.contains("Session started"));
        assertEquals(-1, delegate.updateUserCountry("t5@example.test", "us"));

        System.setProperty(TEMPLATE_ID, "7");
        System.setProperty(LIST_ID, "12");
        try {
            assertEquals(0, BreakingNewsHelper.sendBreakingNews("Subject", "Body", "http://a.example/1", null));
        } finally {
            System.clearProperty(TEMPLATE_ID);
            System.clearProperty(LIST_ID);
        }
    }
}
