/*
 * Tests the custom field values of content items. SaveUtil.saveProperties reads an edit form's
 * parameters and stores values per field. CustomFieldHelper reads the values back, looks up fields
 * and options, and finds content and franchise ids by option name. publishField copies an item's
 * values from the authoring database to the staging database. Option parameters carry option ids
 * and read back as option text: section "9" reads "movies" and "8" reads "news". Each test works
 * on a fresh content id from newContentId.
 */
package com.tordaren.online.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordaren.host.Host;
import com.tordaren.online.DbRows;
import com.tordaren.online.admin.util.SaveUtil;
import com.tordaren.online.data.beans.dto.FieldOptions;
import com.tordaren.online.data.beans.dto.FieldValue;
import com.tordaren.online.data.beans.impl.SiteBlogItemImpl;
import com.tordaren.online.helpers.CustomFieldHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

/** Custom ("GURU") fields of a content item, saved from the edit form's request and published. */
public class CustomFieldTest {

    @BeforeClass
    public static void host() throws Exception {
        Host.startOnce();
    }

    private static int newContentId() {
        // Adds the remainder of nanoTime modulo one billion to one billion, so the sum stays
        // within int range. For example, a nanoTime of 123456789012 gives 456789012 and the id
        // 1456789012.
        return 1000000000 + (int) (System.nanoTime() % 1000000000L);
    }

    /** The edit form's request: only its parameters are read. */
    private static HttpServletRequest form(final Map<String, String[]> params) {
        return (HttpServletRequest) Proxy.newProxyInstance(CustomFieldTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, new InvocationHandler() {
                    // The map is looked up by the first argument before the method name is
                    // checked. getParameter returns the first value, getParameterValues returns
                    // the whole array, and any other method throws.
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        String[] v = params.get(args[0]);
                        if (m.getName().equals("getParameter")) {
                            return v == null ? null : v[0];
                        }
                        if (m.getName().equals("getParameterValues")) {
                            return v;
                        }
                        throw new UnsupportedOperationException(m.getName());
                    }
                });
    }

    /**
     * Joins the text values of one field with commas, in the order returned, and gives "" when the
     * item has no value for that field.
     */
    private static String texts(int contentId, String field) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Object fv : CustomFieldHelper.getFieldValues(contentId, field)) {
            sb.append(sb.length() > 0 ? "," : "").append(((FieldValue) fv).getTextValue());
        }
        return sb.toString();
    }

    /**
     * movieGradeOption "2" stores editorialrating as option id 2, which reads "B"; mediaType "11"
     * reads "movie". The saved item therefore gets four values: title, rating, section and media
     * type.
     */
    private static int saveForm(String title, String section) throws Exception {
        int id = newContentId();
        Map<String, String[]> p = new HashMap<String, String[]>();
        p.put("movieTitle", new String[] {title});
        p.put("movieGradeOption", new String[] {"2"});
        p.put("section", new String[] {section});
        p.put("mediaType", new String[] {"11"});
        SaveUtil.saveProperties(form(p), id);
        return id;
    }

    /** Saved values read back through the values path; a second save replaces each field's values. */
    @Test
    public void saveValuesFromFormAndReplaceThem() throws Exception {
        String title = "T3 movie " + System.nanoTime();
        int id = saveForm(title, "9");
        assertEquals(title, texts(id, "movietitle"));
        assertEquals("B", texts(id, "editorialrating"));
        assertEquals("movies", texts(id, "section"));
        assertEquals("movie", texts(id, "mediatype"));
        assertEquals(Integer.valueOf(2), ((FieldValue) CustomFieldHelper.getFieldValues(id, "editorialrating").get(0)).getFieldOptionsID());

        Map<String, String[]> p = new HashMap<String, String[]>();
        p.put("movieTitle", new String[] {title + " v2"});
        p.put("mediaType", new String[] {"6"}); // neither video nor movie: video is added
        SaveUtil.saveProperties(form(p), id);
        assertEquals(title + " v2", texts(id, "movietitle"));
        // A field missing from the second form ends up with no values, as section shows here.
        assertEquals("", texts(id, "section"));
        assertEquals("flash,video", texts(id, "mediatype"));
        // A content id that was never saved reads as empty.
        assertEquals("", texts(newContentId(), "movietitle"));
    }

    /** A value the database refuses fails the save and leaves the stored values as they were. */
    @Test
    public void refusedValueFailsTheSaveAndKeepsTheOldValues() throws Exception {
        String title = "T3 kept " + System.nanoTime();
        int id = saveForm(title, "9");
        // A title long enough for the database to refuse.
        char[] tooLong = new char[4001];
        java.util.Arrays.fill(tooLong, 't');
        Map<String, String[]> p = new HashMap<String, String[]>();
        p.put("movieTitle", new String[] {new String(tooLong)});
        try {
            SaveUtil.saveProperties(form(p), id);
            fail("a refused value was reported as saved");
        } catch (Exception expected) {
        }
        // The title and section are both unchanged, so the failed save removed none of the earlier
        // values.
        assertEquals(title, texts(id, "movietitle"));
        assertEquals("movies", texts(id, "section"));

        // the site bean's setter reports it too
        SiteBlogItemImpl item = new SiteBlogItemImpl();
        item.setId(id);
        FieldValue v = new FieldValue();
        v.setField(CustomFieldHelper.getFieldByName("movietitle"));
        v.setTextValue(new String(tooLong));
        try {
            item.setProperty("movietitle", java.util.Collections.singletonList(v));
            fail("a refused value was reported as saved");
        } catch (RuntimeException expected) {
        }
        assertEquals(title, texts(id, "movietitle"));
    }

    /** A new option of a field is saved and read back by id and by name. */
    @Test
    public void saveFieldOption() throws Exception {
        FieldOptions o = new FieldOptions();
        // Field 9 is the one that the by-name lookup below reaches as vizrtTitle.
        o.setFieldID(9);
        o.setOptions("t3opt" + System.nanoTime());
        o.setStatus(FieldOptions.STATUS_ACTIVE);
        Integer id = CustomFieldHelper.saveFieldOption(o);
        assertEquals(o.getOptions(), CustomFieldHelper.getFieldOptionById(id).getOptions());
        assertEquals(id, CustomFieldHelper.getFieldOptionByFieldNameAndOptionName("vizrtTitle", o.getOptions()).getFieldOptionsID());
    }

    /** Fields, options, and content/franchise ids by option name (exact and partial). */
    @Test
    public void fieldsOptionsAndIdsByOption() throws Exception {
        // The lookup by name ignores case: "SECTION" finds field 7, which the other tests use as
        // section.
        assertEquals(Integer.valueOf(7), CustomFieldHelper.getFieldByName("SECTION").getFieldID());
        assertEquals("mediaformat", CustomFieldHelper.getFieldById(5).getLabel());
        List<FieldOptions> formats = CustomFieldHelper.getFieldOptionsByFieldName("mediaformat");
        // mediaformat has two options, and flash comes first.
        assertEquals(2, formats.size());
        assertEquals("flash", formats.get(0).getOptions());
        assertEquals(Integer.valueOf(9), CustomFieldHelper.getFieldOptionByFieldAndOptionName(7, "movies").getFieldOptionsID());
        assertTrue(CustomFieldHelper.getFieldOptionsByFieldName("nosuchfield").isEmpty());
        assertNull(CustomFieldHelper.getFieldOptionByFieldNameAndOptionName("nosuchfield", "movies"));

        int id = saveForm("T3 ids " + System.nanoTime(), "9");
        assertTrue(CustomFieldHelper.getContentIdsByFieldNameAndOptionName("section", new String[] {"movies"}).contains(id));
        // "OVIE" matches "movies", so the partial match ignores case, and the empty first entry
        // does not stop the match.
        assertTrue(CustomFieldHelper.getContentIdsByFieldNameAndPartialOptionName("section", new String[] {"", "OVIE"}).contains(id));
        assertTrue(!CustomFieldHelper.getContentIdsByFieldNameAndOptionName("section", new String[] {"news"}).contains(id));

        int franchiseId = newContentId();
        // A franchise value for field 7 with option 8 is inserted directly; it is found by "news"
        // and not by "movies".
        DbRows.update("tordaren_author", "insert into franchise_value (franchiseID, fieldID, fieldoptionsid) values (?, 7, 8)", franchiseId);
        assertTrue(CustomFieldHelper.getFranchiseIdsByFieldNameAndOptionName("section", new String[] {"news"}).contains(franchiseId));
        assertTrue(!CustomFieldHelper.getFranchiseIdsByFieldNameAndOptionName("section", new String[] {"movies"}).contains(franchiseId));
    }

    /** Publishing replaces the item's staging values with its authoring ones. */
    @Test
    public void publishCopiesValuesToStaging() throws Exception {
        String title = "T3 publish " + System.nanoTime();
        int id = saveForm(title, "8");
        // A stale staging row for field 2 shows that publishing replaces the staging values rather
        // than adding to them.
        DbRows.update("tordaren_staging", "insert into field_value (fieldID, contentID, textValue) values (2, ?, 'stale')", id);

        CustomFieldHelper.publishField(id);

        // Four rows: the four values from saveForm, with the stale row gone.
        assertEquals(4L, ((Number) DbRows.one("tordaren_staging", "select count(*) from field_value where contentID = ?", id)).longValue());
        assertEquals(title, DbRows.one("tordaren_staging", "select textValue from field_value where contentID = ? and fieldID = 2", id));
        assertEquals("news", DbRows.one("tordaren_staging", "select textValue from field_value where contentID = ? and fieldID = 7", id));
    }
}
