/*
 * Checks that MapUtil reads a nested value whether it is stored as a map or as JSON text, and that
 * getBoolean also accepts the string "true". A missing map or key, empty text, or a value of the
 * wrong type gives an empty map, an empty string, an empty list or false rather than null.
 */
package com.jalravel.module.webview.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MapUtilTest {

    @Test
    public void readsMapsFromMapsOrJsonText() {
        // The style value is JSON text that gets parsed, so the header and optBtn levels below
        // come back as maps.
        Map<String, Object> style = MapUtil.getMap(Collections.singletonMap("style",
                "{\"header\":{\"hide\":true,\"optBtn\":{\"actionBtns\":[{\"text\":\"a\"}]}}}"), "style");
        Map<String, Object> header = MapUtil.getMap(style, "header");
        assertTrue(MapUtil.getBoolean(header, "hide"));
        assertEquals(1, MapUtil.getList(MapUtil.getMap(header, "optBtn"), "actionBtns").size());
        assertTrue(MapUtil.getBoolean(Collections.singletonMap("hide", "true"), "hide"));
    }

    @Test
    public void missingMapsAndKeysGiveEmptyValues() {
        Map<String, Object> none = MapUtil.getMap(null, "header");
        assertTrue(none.isEmpty());
        // An empty string under the key counts as no map rather than failing to parse.
        assertTrue(MapUtil.getMap(Collections.singletonMap("style", ""), "style").isEmpty());
        assertEquals("", MapUtil.getString(none, "text"));
        assertTrue(MapUtil.getList(none, "actionBtns").isEmpty());
        assertFalse(MapUtil.getBoolean(none, "hide"));
        // A string where a list is expected gives an empty list, not an error.
        List<Object> list = MapUtil.getList(Collections.singletonMap("actionBtns", "x"), "actionBtns");
        assertTrue(list.isEmpty());
    }
}
