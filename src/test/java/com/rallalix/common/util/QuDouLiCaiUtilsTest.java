/*
 * Checks GetsourceTypeName's labels for two known source codes, and its fallback label 其它 for a
 * code it does not know.
 */
package com.rallalix.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuDouLiCaiUtilsTest {
    @Test
    public void sourceCodesGiveTheirLabelsAndUnknownGivesOther() {
        assertEquals("注册活动赠送", QuDouLiCaiUtils.GetsourceTypeName("register"));
        assertEquals("投标活动(针对第一次投标)", QuDouLiCaiUtils.GetsourceTypeName("first_tender"));
        assertEquals("其它", QuDouLiCaiUtils.GetsourceTypeName("bonus"));
    }
}
