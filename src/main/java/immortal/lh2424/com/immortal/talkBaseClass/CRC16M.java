/*
 * Computes the CRC-16/MODBUS checksum of a byte array one bit at a time.
 */
package immortal.lh2424.com.immortal.talkBaseClass;

/**
 * CRC-16/MODBUS校验(多项式0xA001反序，初值0xFFFF)
 */
public class CRC16M {

    /**
     * 返回两个字节：[0]为高字节，[1]为低字节。
     * SocketDataOperateClass先写[1]再写[0]，所以帧里是低字节在前，与MODBUS的传输顺序一致。
     */
    public static byte[] getCRCByteValue(byte[] data) {
        int crc = 0xFFFF;
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF stops a negative byte from setting the upper bits of crc.
            crc ^= (data[i] & 0xFF);
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x0001) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc = crc >> 1;
                }
            }
        }
        // An empty array returns FF FF, the initial value.
        return new byte[]{(byte) ((crc >> 8) & 0xFF), (byte) (crc & 0xFF)};
    }
}
