/*
 * Checks PollHelper reads of polls by id and by type against two polls inserted in class setup,
 * one of the custom type and one of the rate-it type. Both questions carry MARK, and passing MARK
 * to getPolls limits the results to this run's polls, so exact counts can be asserted.
 */
package com.tordaren.online.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.enetworks.eol.site.beans.PollBean;
import com.tordaren.online.DbRows;
import com.tordaren.online.helpers.PollHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Polls through PollHelper and the platform's NewClientSessionEJB/remote. */
public class PollTest {

    private static final String MARK = "t5poll" + System.nanoTime();
    private static int customPollId;

    @BeforeClass
    public static void host() throws Exception {
        com.tordaren.host.Host.startOnce();
        String insert = "insert into polls (poll_type_id, question) values (?, ?)";
        // The poll type ids are strings on PollHelper, so they are parsed for the insert. The
        // custom poll's id returned by the insert is kept for the lookups.
        customPollId = (int) DbRows.update("tordaren_eol", insert, Integer.parseInt(PollHelper.CUSTOM_POLL_ID), "Which? " + MARK);
        DbRows.update("tordaren_eol", insert, Integer.parseInt(PollHelper.RATE_IT_POLL_ID), "Rate it " + MARK);
    }

    private static List<Integer> ids(List<PollBean> polls) {
        List<Integer> ids = new ArrayList<Integer>();
        for (PollBean p : polls) {
            ids.add(p.getId());
        }
        return ids;
    }

    @Test
    public void pollById() {
        PollBean poll = PollHelper.getPollForId(customPollId);
        assertEquals("Which? " + MARK, poll.getQuestion());
        // The custom type reads back as type id 4, and an id with no poll gives null rather than
        // an exception.
        assertEquals(Integer.valueOf(4), poll.getTypeId());
        assertNull(PollHelper.getPollForId(Integer.MAX_VALUE));
    }

    @Test
    public void pollsByTypeHoldOnlyThatType() {
        List<PollBean> custom = PollHelper.getPolls(Integer.valueOf(PollHelper.CUSTOM_POLL_ID), MARK);
        // With the MARK filter, each type yields exactly this run's one poll.
        assertEquals(1, custom.size());
        assertEquals(Integer.valueOf(customPollId), custom.get(0).getId());
        assertEquals(1, PollHelper.getPolls(Integer.valueOf(PollHelper.RATE_IT_POLL_ID), MARK).size());
        // Without the filter, polls from other runs are listed too, so this part checks only that
        // the list contains this poll and that every entry has the custom type.
        List<PollBean> allCustom = PollHelper.getPolls(Integer.valueOf(PollHelper.CUSTOM_POLL_ID));
        assertTrue(ids(allCustom).contains(customPollId));
        for (PollBean p : allCustom) {
            assertEquals(Integer.valueOf(4), p.getTypeId());
        }
    }
}
