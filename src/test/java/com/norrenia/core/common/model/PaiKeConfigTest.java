/*
 * Checks that fastjson binds both snake_case keys of PaiKeConfig by their exact names, and that
 * with no keys present the duration is 0 and the text is null.
 */
package com.norrenia.core.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

public class PaiKeConfigTest {

    @Test
    public void bindsBothKeysByNameAndLeavesAnAbsentDurationAtZero() {
        PaiKeConfig config = JSON.parseObject("{\"video_upload_duration\":60,\"activity_alert_text\":\"Live now\"}", PaiKeConfig.class);
        assertEquals(60, config.getVideo_upload_duration());
        assertEquals("Live now", config.getActivity_alert_text());

        // Empty JSON sets nothing, so both fields keep their Java defaults.
        PaiKeConfig empty = JSON.parseObject("{}", PaiKeConfig.class);
        assertEquals(0, empty.getVideo_upload_duration());
        assertNull(empty.getActivity_alert_text());
    }
}
