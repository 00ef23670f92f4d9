/*
 * Feeds Parse a data frame split in two, a command frame whose payload holds a frame header, and
 * frames with a jump in the counter. It then checks which data frames come out and how many
 * counter errors are counted.
 */
package com.pelrinex.brainlink_dual;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ParseTest {

    @Test
    public void framesSurviveSplitsCommandsAndCounterGaps() {
        List<int[]> got = new ArrayList<>();
        Parse parse = new Parse((d0, d1, d2, d3, d4, d5, d6, d7, d8, d9, d10, d11, d12, d13) ->
                got.add(new int[]{d0 & 0xFF, d12 & 0xFF, d13 & 0xFF}));
        byte[] first = frame(1, 0x11);
        byte[] head = new byte[7];
        byte[] tail = new byte[first.length - 7];
        System.arraycopy(first, 0, head, 0, 7);
        System.arraycopy(first, 7, tail, 0, tail.length);
        parse.parsing(head);
        // Seven bytes are not a full frame, so nothing is delivered until the tail arrives.
        assertEquals(0, got.size());
        parse.parsing(tail);
        // 命令帧: 长度 4, 命令 0x01, 数据里的 A5 5A 不算帧头
        parse.parsing(new byte[]{(byte) 0xA5, 0x5C, 4, 0x01, (byte) 0xA5, 0x5A, 0x02, 0x03});
        parse.parsing(frame(2, 0x22));
        parse.parsing(frame(7, 0x77));
        parse.parsing(frame(8, 0x88));

        assertEquals(4, got.size());
        assertEquals(0x11, got.get(0)[0]);
        assertEquals(0x22, got.get(1)[0]);
        // Frame 7 is still delivered even though counters 3 to 6 are missing.
        assertEquals(7, got.get(2)[2]);
        assertEquals(0x5F, got.get(3)[1]);
        // Only the jump from 2 to 7 is counted; 7 to 8 is in sequence.
        assertEquals(1, parse.p2_count_err);
    }

    private static byte[] frame(int count, int firstData) {
        byte[] f = new byte[17];
        f[0] = (byte) 0xA5;
        f[1] = 0x5A;
        f[2] = 0x02;
        f[3] = (byte) count;
        f[4] = (byte) firstData;
        f[16] = 0x5F;
        return f;
    }
}
