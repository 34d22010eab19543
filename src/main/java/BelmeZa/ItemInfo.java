/*
 * Mutable holder that readItem fills and JdbcStatement then reads; offset and length locate a
 * value within the reply bytes, and unset ints stay 0 and the locator data null.
 */
package BelmeZa;

/**
 * readItem解析出的一个数据项：在数据中的偏移与长度，LOB项还有定位符ID与定位符数据。
 */
public class ItemInfo {
    private int offset;
    private int length;
    private int locatorId;
    /**
     * Kept as given, with no copy, so later changes to the array show through.
     */
    private byte[] locatorData;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLocatorId() {
        return locatorId;
    }

    public void setLocatorId(int locatorId) {
        this.locatorId = locatorId;
    }

    public byte[] getLocatorData() {
        return locatorData;
    }

    public void setLocatorData(byte[] locatorData) {
        this.locatorData = locatorData;
    }
}
