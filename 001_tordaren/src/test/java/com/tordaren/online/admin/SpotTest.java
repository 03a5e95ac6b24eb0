/*
 * Exercises saving, ordering, publishing and status changes of spots against a running host.
 * Assertions read the spot table directly in the authoring and staging databases, so they check
 * what was stored rather than what a bean reports. Each test builds spots with spot(), saves them
 * through SpotHelper and moves them on through BlogPublishHelper. Titles go through
 * AdminData.unique so that the tests can share one database across runs.
 */
package com.tordaren.online.admin;

import static com.tordaren.online.DbRows.one;
import static com.tordaren.online.admin.AdminData.AUTHOR;
import static com.tordaren.online.admin.AdminData.STAGING;
import static com.tordaren.online.admin.AdminData.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tordaren.host.Host;
import com.tordaren.online.admin.helpers.BlogPublishHelper;
import com.tordaren.online.data.beans.impl.SpotBeanImpl;
import com.tordaren.online.helpers.EditionHelper;
import com.tordaren.online.helpers.SpotHelper;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** Saving a spot and the spot order; publishing a spot or the order; hiding and deleting a spot. */
public class SpotTest {

    @BeforeClass
    public static void host() throws Exception {
        // The host must be running before any helper or database call in these tests.
        Host.startOnce();
    }

    /**
     * The spot has no id, so saveSpotEntry stores it as a new row and returns a fresh id. It is
     * placed in the "us" edition with the type looked up by the name "spot".
     */
    private static SpotBeanImpl spot(String title) throws Exception {
        SpotBeanImpl s = new SpotBeanImpl();
        s.setTitle(title);
        s.setAuthor("T2 Author");
        s.setHeading("heading");
        s.setEdition(EditionHelper.getEdition("us"));
        s.setSpotType(SpotHelper.getSpotType("spot"));
        return s;
    }

    /**
     * The column name is concatenated into the SQL, so only fixed names from these tests go there;
     * the id is bound as a parameter.
     */
    private static Object col(String db, String column, Integer id) throws Exception {
        return one(db, "select " + column + " from spot where spotid = ?", id);
    }

    @Test
    public void saveEditAndOrderSpots() throws Exception {
        Integer a = SpotHelper.saveSpotEntry(spot(AdminData.unique("t2 spot a ")));
        Integer b = SpotHelper.saveSpotEntry(spot(AdminData.unique("t2 spot b ")));
        assertEquals("draft", col(AUTHOR, "status", a));
        // The "spot" type is stored as spottypeid 1, and a new spot starts in status draft.
        assertEquals(1, ((Number) col(AUTHOR, "spottypeid", a)).intValue());

        SpotBeanImpl edit = spot("t2 spot a edited");
        edit.setId(a);
        // A bean that carries an existing id updates that row and returns the same id, and the
        // status moves from draft to edited.
        assertEquals(a, SpotHelper.saveSpotEntry(edit));
        assertEquals("t2 spot a edited", col(AUTHOR, "title", a));
        assertEquals("edited", col(AUTHOR, "status", a));

        // The list position becomes spotOrder: b at index 0 gets 0 and a at index 1 gets 1.
        SpotHelper.saveSpotOrder(Arrays.asList(b, a));
        assertEquals(0, ((Number) col(AUTHOR, "spotOrder", b)).intValue());
        assertEquals(1, ((Number) col(AUTHOR, "spotOrder", a)).intValue());
    }

    @Test
    public void publishSpotThenHideIt() throws Exception {
        Integer id = SpotHelper.saveSpotEntry(spot(AdminData.unique("t2 pubspot ")));
        BlogPublishHelper.publishSpot(id.toString(), "true");
        assertEquals("published", col(AUTHOR, "status", id));
        assertEquals("published", col(STAGING, "status", id));
        // Publishing with "true" is expected to set isUsingUS in the staging copy.
        assertEquals(true, col(STAGING, "isUsingUS", id));
        assertNotNull(col(STAGING, "publishDate", id));

        // Hiding removes the staging row but keeps the authoring row with status hidden.
        BlogPublishHelper.updateSpotStatus(id.toString(), "hide");
        assertEquals(0, count(STAGING, "from spot where spotid = ?", id));
        assertEquals("hidden", col(AUTHOR, "status", id));
        assertEquals("hidden", SpotHelper.getSpotEntryById(id).getStatus()); // the site's read, through the cache
    }

    @Test
    public void publishOrderPutsEverySpotInStagingInOrder() throws Exception {
        Integer a = SpotHelper.saveSpotEntry(spot(AdminData.unique("t2 ord a ")));
        Integer b = SpotHelper.saveSpotEntry(spot(AdminData.unique("t2 ord b ")));
        SpotHelper.saveSpotOrder(Arrays.asList(b, a));
        // The order is saved in authoring first, then publishSpotOrder puts both spots into
        // staging with the same positions, although neither spot was published on its own.
        BlogPublishHelper.publishSpotOrder(Arrays.asList(b, a));
        assertEquals(0, ((Number) col(STAGING, "spotOrder", b)).intValue());
        assertEquals(1, ((Number) col(STAGING, "spotOrder", a)).intValue());
    }

    @Test
    public void deletingADraftSpotRemovesIt() throws Exception {
        Integer id = SpotHelper.saveSpotEntry(spot(AdminData.unique("t2 delspot ")));
        // Deleting a draft removes its authoring row rather than setting a status.
        BlogPublishHelper.updateSpotStatus(id.toString(), "delete");
        assertEquals(0, count(AUTHOR, "from spot where spotid = ?", id));
    }
}
