/*
 * Exercises the property helpers across the authoring store and the tordaren_staging database. A
 * property is saved, read back by name, id and partial name, published, edited and deleted, and
 * its staging row is checked after each step by a direct SQL read. Each test builds a fresh row
 * through property() whose name is made unique with System.nanoTime(), so a rerun does not meet an
 * earlier test's rows.
 */
package com.tordaren.online.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tordaren.host.Host;
import com.tordaren.online.DbRows;
import com.tordaren.properties.admin.helpers.PropertyHelper;
import com.tordaren.properties.beans.data.Property;
import com.tordaren.properties.ejb.remote.SessionFinder;

import org.junit.BeforeClass;
import org.junit.Test;

/** Database-backed site properties. */
public class PropertyTest {

    @BeforeClass
    public static void host() throws Exception {
        Host.startOnce();
    }

    /**
     * Every test property starts as a draft with value "v1". The publishable flag decides whether
     * publishProperty copies it to staging: true in the first test, false in the second.
     */
    private static Property property(String name, boolean publishable) {
        Property p = new Property();
        p.setName(name);
        p.setValue("v1");
        p.setStatus("draft");
        p.setIsPublishable(publishable);
        return p;
    }

    /**
     * Joins status and value as "status|value", e.g. "published|v1", so one query checks both. It
     * returns null when staging has no row for the id.
     */
    private static Object staged(Integer id) throws Exception {
        return DbRows.one("tordaren_staging", "select concat(status, '|', propvalue) from properties where propertyid = ?", id);
    }

    /** Save, read, publish, edit (status "edited", staging keeps the published value), delete from both. */
    @Test
    public void saveReadPublishEditDelete() throws Exception {
        // The partial-name search below uses name.substring(3), which drops the three-character
        // "t3." prefix, so the search must match text inside the name and not only at its start.
        String name = "t3.prop." + System.nanoTime();
        Property saved = PropertyHelper.saveProperty(property(name, true));
        assertEquals("draft", saved.getStatus());
        Integer id = saved.getId();
        assertEquals("v1", PropertyHelper.getPropertyByName(name).getValue());
        assertEquals(name, SessionFinder.getPropertiesSession().getPropertiesByPartialName(name.substring(3)).get(0).getName());
        assertNull(staged(id));

        PropertyHelper.publishProperty(id);
        assertEquals("published|v1", staged(id));
        assertEquals("published", PropertyHelper.getPropertyById(id).getStatus());

        Property edit = PropertyHelper.getPropertyById(id);
        edit.setValue("v2");
        PropertyHelper.saveProperty(edit);
        // After publishing, saving a changed value sets the status to "edited". Staging still
        // holds "published|v1" until the property is published again.
        assertEquals("edited", SessionFinder.getPropertiesSession().getPropertyById(id).getStatus());
        assertEquals("published|v1", staged(id));

        PropertyHelper.deleteProperty(id);
        assertNull(PropertyHelper.getPropertyById(id));
        assertNull(staged(id));
        PropertyHelper.deleteProperty(id); // unknown id: only logged
    }

    /** A property that is not publishable never reaches staging; the public bean deletes it. */
    @Test
    public void unpublishablePropertyStaysInAuthoring() throws Exception {
        Property saved = PropertyHelper.saveProperty(property("t3.local." + System.nanoTime(), false));
        PropertyHelper.publishProperty(saved.getId());
        assertNull(staged(saved.getId()));
        // The |= accumulates over the whole list, so the check passes if any listed property has
        // the saved id and the value "v1".
        boolean listed = false;
        for (Property p : SessionFinder.getPropertiesSession().getAllProperties()) {
            listed |= saved.getId().equals(p.getId()) && "v1".equals(p.getValue());
        }
        assertTrue(listed);

        SessionFinder.getPropertiesSession().deleteProperty(saved);
        assertNull(SessionFinder.getPropertiesSession().getPropertyById(saved.getId()));
    }
}
