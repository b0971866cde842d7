/*
 * Checks the text helpers: masking of personal data, two-decimal money, month lengths, email
 * checks and pinyin initials.
 */
package com.rallalix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextRulesTest {
    @Test
    public void masksHideTheMiddleAndKeepEmptyValuesEmpty() {
        // The 18-digit number keeps its first four and last four digits, and the ten in between
        // become stars.
        assertEquals("1101**********1234", Utils.parseIDCard("110101199001011234"));
        assertEquals("张*", Utils.parseRelName("张三"));
        // The phone number keeps three digits in front and four at the end, with four stars in
        // between.
        assertEquals("138****5678", Utils.parseTelPhone("13812345678"));
        // The part before @ becomes its first letter plus four stars, even though only two letters
        // are hidden here.
        assertEquals("a****@qq.com", Utils.parseEmail("abc@qq.com"));
        // SafetyActivity stores the masked values and tests them for emptiness.
        assertEquals("", Utils.parseRelName(""));
        // Empty input must come back empty, not as a string of stars.
        assertEquals("", Utils.parseTelPhone(""));
    }

    @Test
    public void moneyHasTwoDecimalsRoundedHalfUpAndProductsAreExact() {
        assertEquals("1234.50", StringUtils.ReTurnMoney(1234.5));
        // As a double, 1.005 lies just below 1.005, so getting 1.01 shows the rounding works from
        // the decimal value.
        assertEquals("1.01", StringUtils.ReTurnMoney(1.005));
        // A float cannot hold 123456.78 exactly, yet the result must show the digits as written.
        assertEquals("123456.78", StringUtils.ReTurnMoney(Float.parseFloat("123456.78")));
        // Plain double arithmetic gives 0.1 * 3 = 0.30000000000000004, so a delta of 0 demands
        // exactly 0.3.
        assertEquals(0.3, BigDecimalUtil.mul(0.1, 3), 0);
        // 12 % a year over 3 months on 10000, as LiCaiChanPinInfo works it out
        assertEquals("300.00", StringUtils.ReTurnMoney(BigDecimalUtil.mul(BigDecimalUtil.mul(12 / 1200.0, 3), 10000)));
    }

    @Test
    public void lastDayOfMonthTakesMonthsFromOne() {
        // Month 1 is January. 2024 is a leap year, so its February has 29 days.
        assertEquals(31, StringUtils.getLastDayOfMonth(2023, 1));
        assertEquals(28, StringUtils.getLastDayOfMonth(2023, 2));
        assertEquals(29, StringUtils.getLastDayOfMonth(2024, 2));
        assertEquals(30, StringUtils.getLastDayOfMonth(2023, 4));
    }

    @Test
    public void emailCheck() {
        assertTrue(StringUtils.isEmail("zhang.san@qq.com"));
        assertFalse(StringUtils.isEmail("zhangsan"));
        assertFalse(StringUtils.isEmail("zhangsan@qq"));
        assertFalse(StringUtils.isEmail("zhang@@qq.com"));
        assertFalse(StringUtils.isEmail("zhang san@qq.com"));
        // null must give false rather than throw.
        assertFalse(StringUtils.isEmail(null));
    }

    @Test
    public void pinyinInitialsAreUpperCaseLettersForPlaceNames() {
        assertEquals("GZ", CharacterParser.converterToFirstSpell("广州"));
        // polyphonic first characters take their place-name reading
        assertEquals("CQ", CharacterParser.converterToFirstSpell("重庆"));
        // Both 厦 and 长 have another reading, so these cases check the place-name one.
        assertEquals("XM", CharacterParser.converterToFirstSpell("厦门"));
        assertEquals("CS", CharacterParser.converterToFirstSpell("长沙"));
        // rarer characters
        assertEquals("B", CharacterParser.converterToFirstSpell("亳州").substring(0, 1));
        assertEquals("D", CharacterParser.converterToFirstSpell("儋州").substring(0, 1));
        // a name not starting with a Chinese character keeps its own letter
        assertEquals("A", CharacterParser.converterToFirstSpell("aba").substring(0, 1));
    }
}
