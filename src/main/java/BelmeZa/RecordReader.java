/*
 * Reads lengths and the parts of a LOB descriptor from an InputBuffer, and a signed 16-bit value
 * from a raw array.
 */
package BelmeZa;

/**
 * readItems与readItem解析记录时用到的辅助读取方法。
 */
final class RecordReader {

    /**
     * 读取ValueCodec.writeVarLength写入的长度：0xF5以内为长度本身，0xF6后跟2字节，0xF7后跟4字节。
     */
    public static int readLength(InputBuffer input) throws Exception {
        int indicator = input.readUnsignedByte();
        // For example, an indicator of 0x20 gives 32. An indicator of 0xF6 takes the next two
        // bytes as the length, and 0xF8 through 0xFF throw.
        if (indicator == 0xF6) {
            return input.readShort();
        } else if (indicator == 0xF7) {
            return input.readInt();
        } else if (indicator > 0xF5) {
            throw new Exception("Unexpected length indicator: " + indicator);
        }
        return indicator;
    }

    public static int readShort(byte[] data, int offset) {
        // Because of the cast, the bytes 0xFF 0xFF give -1 rather than 65535.
        return (short) BinaryReader.readUnsignedShort(data, offset);
    }

    // LOB描述符取最简形式：实体ID为8字节整数，选项为1个标志字节，变长整数与readLength的长度格式相同。
    public static long readVarLong(InputBuffer input) throws Exception {
        return readLength(input);
    }

    public static long readEntityId(InputBuffer input) {
        return input.readLong();
    }

    public static int readOptions(InputBuffer input) {
        return input.readUnsignedByte();
    }
}
