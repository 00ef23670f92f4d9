/*
 * Splits a byte stream into frames with a resumable state machine. The state, position, length and
 * last counter live in fields between calls to parsing, so a frame may be split across several
 * buffers. Frames that start A5 5A 02 carry a counter byte and 13 payload bytes; the payload is
 * copied with the counter appended and passed to the listener as fourteen bytes. Frames that start
 * A5 5C carry a length, a command byte and that many data bytes, which are consumed without
 * notifying the listener. Counter gaps are tallied in p2_count_err.
 */
package com.pelrinex.brainlink_dual;

/**
 * Byte-stream parser driven by a state machine; complete data packets are passed to the listener.
 */
public class Parse {

    private byte parsing_command;
    private int parsing_datapos;
    private int parsing_length;
    /**
     * Last counter value seen (0 to 255), or -1 before the first data frame, which turns off the
     * gap check once.
     */
    private int pre_count_no = -1;
    private final int P2_PARSING_COMMAND = 7;
    private final int P2_PARSING_COMMANDDATA = 8;
    private final int P2_PARSING_COUNT = 3;
    private final int P2_PARSING_DATA = 4;
    private final int P2_PARSING_LENGTH = 6;
    private final int P2_PARSING_SWITCH = 5;
    private final int P2_PARSING_SYNC1 = 0;
    private final int P2_PARSING_SYNC2 = 1;
    private final int P2_PARSING_VERSION = 2;
    private int parsing_state = 0;
    private byte[] parsing_data = new byte[512];
    /**
     * Only ever incremented here, once per data frame whose counter does not follow the previous
     * one.
     */
    public int p2_count_err = 0;
    private PareseDataListenner mPareseDataListenner;

    public Parse(PareseDataListenner pareseDataListenner) {
        mPareseDataListenner = pareseDataListenner;
    }

    public void parsing(byte[] data) {
        parsing(data, data.length);
    }

    /**
     * Only the first data_len bytes of data are read. A partial frame left at the end resumes on
     * the next call.
     */
    public void parsing(byte[] data, int data_len) {
        for (int index = 0; index < data_len; index++) {

            switch (parsing_state) {
                case P2_PARSING_SYNC1:
                    if ((data[index] & 0xFF) == 0xA5)
                        parsing_state = P2_PARSING_SYNC2;
                    break;

                case P2_PARSING_SYNC2:
                    if ((data[index] & 0xFF) == 0x5A) {
                        parsing_state = P2_PARSING_VERSION;
                    } else if ((data[index] & 0xFF) == 0x5C) {
                        parsing_state = P2_PARSING_LENGTH;
                    } else {
                        parsing_state = P2_PARSING_SYNC1;
                    }
                    break;

                case P2_PARSING_VERSION:
                    if ((data[index] & 0xFF) == 0x02)
                        parsing_state = P2_PARSING_COUNT;
                    else
                        parsing_state = P2_PARSING_SYNC1;
                    break;

                case P2_PARSING_COUNT:
                    // packet counter: count packets that do not follow the previous number; the
                    // first packet (pre_count_no still -1) has nothing to follow
                    if (pre_count_no >= 0) {

                        // The expected counter wraps after 255. A previous value of 255 expects 0,
                        // and receiving 3 after 1 counts one error.
                        pre_count_no++;
                        if (pre_count_no >= 256) {
                            pre_count_no = 0;
                        }
                        if ((data[index]&0xFF) != pre_count_no) {
                            p2_count_err++;

                        }
                    }
                    // Stores the received value rather than the expected one, so the count resyncs
                    // after a gap. Counters 5, 8, 9 give one error, not two.
                    pre_count_no = data[index] & 0xFF;
                    parsing_datapos = 0;
                    // Data frames have a fixed size. Twelve bytes are taken here and the
                    // thirteenth in the switch state, filling positions 0 to 12.
                    parsing_length = 12;

                    parsing_state = P2_PARSING_DATA;
                    break;

                case P2_PARSING_DATA:
                    parsing_data[parsing_datapos] = data[index];
                    parsing_datapos++;
                    if (parsing_datapos >= parsing_length) {
                        parsing_state = P2_PARSING_SWITCH;
                    }
                    break;

                case P2_PARSING_SWITCH:
                    parsing_data[parsing_datapos] = data[index];
                    parsing_datapos++;
                    // Position 13 holds the frame's counter, which the listener receives as
                    // countNo.
                    parsing_data[parsing_datapos] = (byte) pre_count_no;
                    parsing_state = P2_PARSING_SYNC1;
                    if (mPareseDataListenner != null) { 
                        mPareseDataListenner.onRecive(parsing_data[0], parsing_data[1], parsing_data[2], parsing_data[3],
                                parsing_data[4], parsing_data[5], parsing_data[6], parsing_data[7], parsing_data[8], parsing_data[9],
                                parsing_data[10], parsing_data[11], parsing_data[12], parsing_data[13]);
                    }
                    break;

                case P2_PARSING_LENGTH:
                    // Read unsigned, so the length ranges from 0 to 255.
                    parsing_length = data[index] & 0xFF;
                    parsing_state = P2_PARSING_COMMAND;
                    break;

                case P2_PARSING_COMMAND:
                    parsing_command = data[index];
                    parsing_datapos = 0;
                    // A length of zero goes straight back to sync.
                    if (parsing_length > 0)
                        parsing_state = P2_PARSING_COMMANDDATA;
                    else
                        parsing_state = P2_PARSING_SYNC1;
                    break;
                case P2_PARSING_COMMANDDATA:
                    // Writes stop below index 511, but the position still advances so the full
                    // length is consumed.
                    if (parsing_datapos < 512 - 1)
                        parsing_data[parsing_datapos] = data[index];
                    parsing_datapos++;
                    if (parsing_datapos >= parsing_length)
                        parsing_state = P2_PARSING_SYNC1;
                    break;

            }
        }
    }

    /**
     * Each argument is one buffer position, 0 to 13, in frame order. The last one is the frame
     * counter.
     */
    public interface PareseDataListenner {
         void onRecive(byte poorSignalLevel, byte attention, byte meditation,
                               byte deltaH, byte deltaL, byte thetaH, byte thetaL, byte lowAlphaH, byte lowAlphaL,
                               byte highAlphaH, byte highAlphaL, byte lowBetaH, byte lowBetaL, byte countNo);

    }
}
