package com.quadeza.people;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineMemberTest extends MineTestBase {

    @Test
    public void memberCardShowsTheLoggedInMember() {
        hyzActivity card = start(hyzActivity.class, dy("1"));
        assertEquals("张三", text(card, R.id.hyzName));
        assertEquals("会员证号：HY2024001", text(card, R.id.hyzNumber));
    }

    @Test
    public void memberInfoShowsTheRecordFromTheServer() {
        MineActivity_member info = start(MineActivity_member.class, dy("1"));
        Waits.until(() -> text(info, R.id.titleValue24).equals("HY2024001"));
        assertEquals("张三", text(info, R.id.titleValue0));
        assertEquals("13800000000", text(info, R.id.titleValue));
        assertEquals("男", text(info, R.id.titleValue3));
        assertEquals("1980-01-01", text(info, R.id.titleValue6));
        assertEquals("大学本科", text(info, R.id.titleValue8));
        assertEquals("成都市", text(info, R.id.titleValue13));
        assertEquals("2024-01-15", text(info, R.id.titleValue23));
    }
}
